/*
 * Supplies a placeholder ad: an ImageView showing a bundled banner drawable, with no network
 * request. triggerAdUpdate does no loading and reports success at once, letting the calling flow
 * run as if an ad had loaded.
 */
package com.cyvotia.app247821.ads.debug;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.cyvotia.app247821.R;
import com.cyvotia.app247821.ads.IAdUpdateCallback;
import com.cyvotia.app247821.ads.IAdViewFactory;

/**
 * A view factory for a debug ad
 * 
 */
public class DebugAdViewFactory implements IAdViewFactory<Object, ImageView> {

	/*
	 * (non-Javadoc)
	 * @see com.cyvotia.app247821.ads.IAdViewFactory#createAdView(android.app.Activity, android.view.View)
	 */
	@Override
	public ImageView createAdView(final Activity parentActivity, final View parentView) {
		ImageView imgView = new ImageView(parentActivity);
		imgView.setImageResource(R.drawable.banner);
		
		
		return imgView;
	}

	/*
	 * (non-Javadoc)
	 * @see com.cyvotia.app247821.ads.IAdViewFactory#triggerAdUpdate(android.view.View, com.cyvotia.app247821.ads.IAdUpdateCallback)
	 */
	@Override
	public void triggerAdUpdate(final ImageView AdView, final IAdUpdateCallback callback) {
		// The view argument is not used, and the callback fires synchronously inside this call,
		// before it returns.
		if (callback != null) {
			callback.onAdUpdateSucceeded();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.cyvotia.app247821.ads.IAdViewFactory#isSupported()
	 */
	@Override
	public boolean isSupported() {
		return true;
	}
}
