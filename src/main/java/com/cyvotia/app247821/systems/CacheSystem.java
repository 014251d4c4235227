/*
 * Builds the image pipeline on creation. An HTTP-client downloader, with a URL-connection
 * downloader as fallback, feeds an ImageProvider that the ImageCache uses. Cache contents are
 * restored from the store named "image.cache" and saved back on destroy. The cache is paused and
 * resumed with the app. Settings come from the SystemConfig singleton, which ConfigSystem
 * initializes.
 */
package com.cyvotia.app247821.systems;

import android.content.Context;

import com.cyvotia.app247821.cache.store.AndroidCacheStore;
import com.cyvotia.app247821.config.SystemConfig;
import com.cyvotia.app247821.image.cache.ImageCache;
import com.cyvotia.app247821.image.cache.ImageCacheRef;
import com.cyvotia.app247821.image.cache.ImageCacheRefFactory;
import com.cyvotia.app247821.image.provider.ImageProvider;
import com.cyvotia.app247821.net.FallbackDownloader;
import com.cyvotia.app247821.net.HttpClientDownloader;
import com.cyvotia.app247821.net.IDownloader;
import com.cyvotia.app247821.net.URLDownloader;

public class CacheSystem extends BaseSystem
{
	private IDownloader imageDownloader;
	private ImageProvider imageProvider;
	private ImageCache imageCache;
	private AndroidCacheStore<String, ImageCacheRef, ImageCache> imageStore;

	@Override
	protected synchronized boolean doOnCreate(Context context) throws Exception
	{
		HttpClientDownloader imageHttpDownloader = new HttpClientDownloader(context);
		URLDownloader imageUrlDownloader = new URLDownloader(context);

		// The default of 5242880 bytes is 5 × 1024 × 1024 (5 MiB); the URL downloader copies the
		// HTTP value, so both paths enforce one limit.
		imageHttpDownloader.setMaxDataSizeBytes(SystemConfig.getInstance().getLongProperty("image.provider.maxDataSizeBytes", 5242880L));
		imageUrlDownloader.setMaxDataSizeBytes(imageHttpDownloader.getMaxDataSizeBytes());

		imageDownloader = new FallbackDownloader(imageHttpDownloader, imageUrlDownloader);
		imageDownloader.init(context);

		imageProvider = new ImageProvider(imageDownloader);

		imageCache = new ImageCache(context);

		imageCache.setImageProvider(imageProvider);
		imageCache.setObjectFactory(new ImageCacheRefFactory(imageCache));
		
		// Defaults to 5 attempts when image.cache.maxAttempts is not set.
		imageCache.setMaxAttempts(SystemConfig.getInstance().getIntProperty("image.cache.maxAttempts", 5));
		// init runs only after the provider and the object factory are set on the cache.
		imageCache.init(context);

		imageStore = new AndroidCacheStore<String, ImageCacheRef, ImageCache>("image.cache");
		// Restores into the cache only after it is initialized; a throw here propagates, so the
		// system is not marked created.
		restore(context);

		return true;
	}

	@Override
	protected void doOnDestroy(Context context) throws Exception
	{
		// save and restore use imageStore, so they need doOnCreate to have run first.
		save(context);
	}

	@Override
	public void onPause(Context context) throws Exception
	{
		// The null check covers pause or resume arriving before creation.
		if (imageCache != null)
		{
			imageCache.pause();
		}

		super.onPause(context);
	}

	@Override
	public void onResume(Context context) throws Exception
	{
		if (imageCache != null)
		{
			imageCache.resume();
		}

		super.onResume(context);
	}

	public ImageCache getImageCache()
	{
		return imageCache;
	}

	public void save(Context context) throws Exception
	{
		imageStore.save(context, imageCache);
	}

	public void restore(Context context) throws Exception
	{
		imageStore.restore(context, imageCache);
	}

	/**
	 * Separate from doOnDestroy, which only saves, so callers must call this to release the cache
	 * and provider; each part is skipped if it was never created.
	 */
	public void destroy(Context context) throws Exception
	{
		if (imageCache != null)
		{
			imageCache.destroy(context);
		}

		if (imageProvider != null)
		{
			imageProvider.destroy(context);
		}
	}
}
