package com.cyvotia.app247821.ads;

/**
 * This callback can be implemented so we can listen to the state changes
 * when an ad is loading.
 * 
 */
public interface IAdUpdateCallback {
	/**
	 * Called when the ad has loaded.
	 */
	void onAdUpdateSucceeded();

	/**
	 * 
	 * @param errorCode The error code
	 * @param message The error message
	 */
	void onAdUpdateFailed(final int errorCode, final String message);
}
