/*
 * Sets up feed loading. An HTTP-client downloader with a URL-connection fallback, both capped at
 * the same size, is used by a FeedUrlProvider that parses with CyvoTiaFeedReader. Feeds are stored
 * in a database-backed store, which setFeedStore can replace. Destroy releases only the
 * downloader.
 */
package com.cyvotia.app247821.systems;

import android.content.Context;

import com.cyvotia.app247821.config.SystemConfig;
import com.cyvotia.app247821.feed.IFeedStore;
import com.cyvotia.app247821.feed.provider.FeedUrlProvider;
import com.cyvotia.app247821.feed.reader.CyvoTiaFeedReader;
import com.cyvotia.app247821.net.FallbackDownloader;
import com.cyvotia.app247821.net.HttpClientDownloader;
import com.cyvotia.app247821.net.IDownloader;
import com.cyvotia.app247821.net.URLDownloader;
import com.cyvotia.app247821.orm.DBFeedStore;

public class FeedSystem extends BaseSystem
{
	private IDownloader feedDownloader;
	private IFeedStore feedStore;
	private FeedUrlProvider provider;
	
	@Override
	protected boolean doOnCreate(Context context) throws Exception
	{
		HttpClientDownloader feedHttpDownloader = new HttpClientDownloader(context);
		URLDownloader feedUrlDownloader = new URLDownloader(context);

		// The default of 5242880 bytes is 5 MiB; the URL downloader copies this value so both
		// download paths share the limit.
		feedHttpDownloader.setMaxDataSizeBytes(SystemConfig.getInstance().getLongProperty("feed.provider.maxDataSizeBytes", 5242880));
		feedUrlDownloader.setMaxDataSizeBytes(feedHttpDownloader.getMaxDataSizeBytes());
		
		feedDownloader = new FallbackDownloader(feedHttpDownloader, feedUrlDownloader);
		feedDownloader.init(context);
		
		provider = new FeedUrlProvider(new CyvoTiaFeedReader(), feedDownloader);
		feedStore = new DBFeedStore(context);
		
		return true;
	}
	

	
	@SuppressWarnings("unchecked")
	public <S extends IFeedStore> S getFeedStore()
	{
		// The cast is unchecked, so asking for the wrong store type fails with a
		// ClassCastException at the caller's assignment, not here.
		return (S) feedStore;
	}
	
	public void setFeedStore(IFeedStore feedStore)
	{
		this.feedStore = feedStore;
	}
	
	public final IDownloader getFeedDownloader()
	{
		return feedDownloader;
	}
	
	public final FeedUrlProvider getProvider()
	{
		return provider;
	}
	
	@Override
	protected void doOnDestroy(Context context) throws Exception
	{
		if(feedDownloader != null)
		{
			feedDownloader.destroy(context);
		}
		
		super.doOnDestroy(context);
	}

}
