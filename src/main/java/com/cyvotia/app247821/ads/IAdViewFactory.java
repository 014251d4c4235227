package com.cyvotia.app247821.ads;

import android.app.Activity;
import android.view.View;

/**
 * An implementation will be able to create a specific type of ad view.
 * Also you can trigger the ad to load itself and get a callback for the state of it.
 * 
 * @param <T> Specifies the "Extras" class.
 * @param <V> Specifies the AdView that will be created
 */
public interface IAdViewFactory<T, V extends View> {
	/**
	 * Call this method to create a new ad view
	 */
	V createAdView(final Activity parentActivity, final View parentView);
	
	/**
	 * Starts loading the ad content into the given view.
	 * 
	 *  @param AdView The instance that needs to be loaded
	 *  @param callback Can be used to monitor failures and successful loads. 
	 */
	void triggerAdUpdate(final V AdView, final IAdUpdateCallback callback);

	/**
	 * Returns whether the current ad implementation is supported. <br/>
	 * For example: If the current ad network doesn't support the current device API level.
	 */
	boolean isSupported();
}
