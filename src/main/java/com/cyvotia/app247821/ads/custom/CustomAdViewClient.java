/*
 * Bridges WebView page events to an IAdUpdateCallback and sends clicked links out of the ad view.
 * The isBasicDataLoaded flag means only the first of onPageFinished or onReceivedError is
 * reported, so the callback gets at most one result per client.
 */
package com.cyvotia.app247821.ads.custom;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvotia.app247821.ads.IAdUpdateCallback;

public class CustomAdViewClient extends WebViewClient {

	private final Context activityContext;
	private final IAdUpdateCallback callback;
	/**
	 * Set by whichever handler fires first; any later page finish or error is ignored.
	 */
	boolean isBasicDataLoaded = false;
	
	public CustomAdViewClient(IAdUpdateCallback callback, Context activityContext) {
		this.callback = callback;
		this.activityContext = activityContext;
	}
	
	@Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// The URL is opened by an external activity, so the WebView doesn't handle it.
		Intent intentToPass = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Returning true stops the WebView from navigating itself, so the ad stays in place while
		// the link opens elsewhere.
		activityContext.startActivity(intentToPass);
		return true;
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {		
		if (!isBasicDataLoaded) {
			isBasicDataLoaded = true;
			callback.onAdUpdateSucceeded();
		}
    }
	
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		if (!isBasicDataLoaded) {
			isBasicDataLoaded = true;
			callback.onAdUpdateFailed(errorCode, description);
		}
	}
}
