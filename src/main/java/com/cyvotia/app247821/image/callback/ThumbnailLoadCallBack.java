/*
 * Callback for thumbnail loads that posts an empty message to a BaseActivity's handler on
 * immediate completion. UI-thread completion and onMessage do nothing, and errors are passed to
 * ErrorHandler.
 */
package com.cyvotia.app247821.image.callback;

import android.content.Context;

import com.cyvotia.app247821.activity.BaseActivity;
import com.cyvotia.app247821.error.ErrorHandler;
import com.cyvotia.app247821.event.ICallback;
import com.cyvotia.app247821.image.cache.ImageCacheRef;

public class ThumbnailLoadCallBack implements ICallback<ImageCacheRef>
{
    private Context source;
    
    public ThumbnailLoadCallBack(final Context source) {
        this.source = source;
    }

    public void onCompleteUI(ImageCacheRef object, Integer result) {
    }

    @Override
    public final void onMessage(String message)
    {
        
    }
    
    public void onError(final Exception e, final Integer status) {
        // onMessage is empty and final, so only the ErrorHandler call has any effect.
        this.onMessage("Error");
        ErrorHandler.handleException(e);
    }
    
    public void onCompleteImmediate(final ImageCacheRef obj, final Integer status) {
        // Other Context types get no notification, and the message code is sent without any
        // payload.
        if (this.source instanceof BaseActivity) {
            ((BaseActivity)this.source).getMessageHandler().sendEmptyMessage(10004);
        }
    }
}
