/*
 * Load callback that posts an empty message to its activity's handler as soon as an image load
 * completes. The UI-thread hook is empty, and errors pass to ErrorHandler.
 */
package com.cyvotia.app247821.album.callback;

import com.cyvotia.app247821.activity.BaseActivity;
import com.cyvotia.app247821.error.ErrorHandler;
import com.cyvotia.app247821.event.ICallback;
import com.cyvotia.app247821.image.cache.ImageCacheRef;

public class ImageLoadCallback implements ICallback<ImageCacheRef> {
	private BaseActivity source;
	
	
	public ImageLoadCallback(BaseActivity source){
		this.source = source;
	}

	@Override
	public void onCompleteImmediate(ImageCacheRef object, Integer result) {
	    // There is no null or type check, so source must be set. The same code is sent for every
	    // result, success or failure.
	    source.getMessageHandler().sendEmptyMessage(10002);
	}

	@Override
	public void onCompleteUI(ImageCacheRef object, Integer result) {
		
	}

	@Override
	public final void onMessage(String message) {
	}

	@Override
	public void onError(Exception e, Integer result) {
		onMessage("Error");
        ErrorHandler.handleException(e);
		
	}
}
