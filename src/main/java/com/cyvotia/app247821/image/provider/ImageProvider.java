/*
 * Decodes a downloaded image stream into a Bitmap and records the outcome in the
 * ImageProviderResult that createResult supplies to the UrlDataProvider base. Downloads go to the
 * cache reference's own file, and that file is kept afterwards.
 */
package com.cyvotia.app247821.image.provider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvotia.app247821.cache.Result;
import com.cyvotia.app247821.error.ErrorHandler;
import com.cyvotia.app247821.image.cache.ImageCacheRef;
import com.cyvotia.app247821.io.PatchInputStream;
import com.cyvotia.app247821.net.IDownloader;
import com.cyvotia.app247821.provider.UrlDataProvider;

import java.io.File;
import java.io.InputStream;

public class ImageProvider extends UrlDataProvider<Bitmap, ImageCacheRef, ImageProviderResult>
{
	public ImageProvider(IDownloader downloader)
	{
		super(downloader);
	}
	
	@Override
	public ImageProviderResult createResult()
	{
		return new ImageProviderResult();
	}
	
	@Override
	public void loadFromStream(Context context, ImageProviderResult result, ImageCacheRef cacheRef, InputStream stream) throws Exception
	{
		final String url = cacheRef.getUrl();
		// The check is on the lowercased URL's ending. So "A.JPG" goes through PatchInputStream,
		// while "a.jpeg" is decoded directly.
		final String loweredUrl = url.toLowerCase();
		
		try
		{
			Bitmap bmp;
			if (loweredUrl.endsWith("jpg"))	//..jpg streams are decoded through PatchInputStream
			{
				bmp = BitmapFactory.decodeStream(new PatchInputStream(stream));
			}	
			else
			{
				bmp = BitmapFactory.decodeStream(stream);
			}
			
			// A null bitmap means the stream could not be decoded, and it is reported as not
			// found; exceptions other than OutOfMemoryError propagate to the caller.
			if (bmp != null)
			{
				result.setData(bmp);
				result.setResult(Result.RESULT_SUCCESS);
			}
			else
			{
				result.setResult(Result.RESULT_FAIL_NOT_FOUND);
			}
		}
		catch (OutOfMemoryError e)
		{
			// Running out of memory while decoding becomes a failure status instead of ending the
			// load.
			ErrorHandler.handleException(e);
			result.setResult(Result.RESULT_FAIL_OUT_OF_MEMORY);
		}
	}
	
	@Override
	public File getLocalTempFileForDownload(Context context, ImageCacheRef cacheRef)
	{
		return cacheRef.getFile(context);
	}
	
	@Override
	public boolean isRemoveTempFileAfterDownload()
	{
		return false;
	}
}
