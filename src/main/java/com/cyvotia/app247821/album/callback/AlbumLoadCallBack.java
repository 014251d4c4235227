/*
 * Album load callback that, on immediate completion, sends an empty message through the activity's
 * message handler when its context is a BaseActivity. Errors go to ErrorHandler.
 */
package com.cyvotia.app247821.album.callback;

import android.content.Context;

import com.cyvotia.app247821.activity.BaseActivity;
import com.cyvotia.app247821.error.ErrorHandler;
import com.cyvotia.app247821.event.ICallback;
import com.cyvotia.app247821.image.cache.ImageCacheRef;

public class AlbumLoadCallBack implements ICallback<ImageCacheRef> {
	private Context source;
	
	
	public AlbumLoadCallBack(Context source){
		this.source = source;
	}

	@Override
	public void onCompleteImmediate(ImageCacheRef object, Integer result) {
	    // For any other Context, nothing is sent.
	    if(source instanceof BaseActivity)
		    ((BaseActivity)source).getMessageHandler().sendEmptyMessage(10005);
		
	}

	@Override
	public void onCompleteUI(ImageCacheRef object, Integer result) {
		
	}

	@Override
	public final void onMessage(String message) {
	}

	@Override
	public void onError(Exception e, Integer result) {
		// onMessage is final and empty, so only ErrorHandler records the failure.
		onMessage("Error");
        ErrorHandler.handleException(e);
		
	}
}
