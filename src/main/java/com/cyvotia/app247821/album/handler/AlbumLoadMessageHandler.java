/*
 * Shows an album image once a message arrives. It fetches the image for its URL from the image
 * cache and puts it, with the caption, into the views. It then flips the ViewFlipper to the image
 * page, or to the error page when no drawable bitmap exists. dispose frees that bitmap afterwards.
 */
package com.cyvotia.app247821.album.handler;

import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app247821.SystemManager;
import com.cyvotia.app247821.activity.BaseActivity;
import com.cyvotia.app247821.image.cache.ImageCacheRef;
import com.cyvotia.app247821.message.IMessageHandler;
import com.cyvotia.app247821.systems.LogSystem;
import com.cyvotia.app247821.ui.SafeBitmapDrawable;

public class AlbumLoadMessageHandler implements IMessageHandler {
	private static final int VIEW_IMAGE = 1;
	private static final int VIEW_ERROR = 2;

	/**
	 * This field is static, so every instance shares it: dispose on any handler recycles the image
	 * most recently set by any of them.
	 */
	private static SafeBitmapDrawable image;

	private ViewFlipper flipper;
	private ImageView imageView;
	private TextView captionView;
	private String caption;

	private String url;

	public AlbumLoadMessageHandler(ViewFlipper flipper, ImageView imageView, TextView captionView, String url, String caption) {
		this.flipper = flipper;
		this.imageView = imageView;
		this.captionView = captionView;
		this.url = url;
		this.caption = caption;
	}

	@Override
	public void handleMessage(BaseActivity activity, Message msg) {

	    // These are flipper child indices, 1 for the image and 2 for the error page, so the
	    // layout's children must follow this order.
	    int destination = VIEW_IMAGE;

	    LogSystem.getLogger().info("Image [" + url + "] loaded");
	    ImageCacheRef temp = SystemManager.getInstance().getCacheSystem().getImageCache().get(url);
	    // When the cache has no entry, there is no image, and the error page shows.
	    if(temp != null){
		image = temp.getImage(activity);
	    } else {
		image = null;
	    }
	    // A recycled bitmap cannot be drawn, so it is treated as missing.
	    if(image != null && !image.isRecycled()){
		imageView.setImageDrawable(image);
		// The caption view is optional; without it the caption is dropped.
		if(captionView != null)
			captionView.setText(caption);
	    }else{
	        LogSystem.getLogger().error("No valid reference for image [" + url + "]");
		destination = VIEW_ERROR;
	    }

	    flipper.setDisplayedChild(destination);
	    
	}

	public void dispose() {
	    if(image != null){
	    	// If the cache later returns this same drawable, the isRecycled check above sends it
	    	// to the error page.
	    	image.getBitmap().recycle();
	    	System.gc();
	    }
	    
	}

}
