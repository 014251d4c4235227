/*
 * Creates JavaScript-enabled WebViews and loads a fixed ad page bundled in the app's assets into
 * them. When a callback is given, triggerAdUpdate attaches a CustomAdViewClient, so the callback
 * learns the outcome from the page load.
 */
package com.cyvotia.app247821.ads.custom;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvotia.app247821.ads.IAdUpdateCallback;
import com.cyvotia.app247821.ads.IAdViewFactory;
import com.cyvotia.app247821.util.WebViewFixer;

import java.security.InvalidParameterException;

public class CustomAdViewFactory implements IAdViewFactory<Object, WebView> {

	public static final String CUSTOM_AD_URL = "file:///android_asset/custom_ad_tag.html";
	
	@Override
	public WebView createAdView(Activity parentActivity, View parentView) {
		if (parentActivity == null) {
			throw new InvalidParameterException ();
		}
		
		WebView view =  new WebView(parentActivity);
		
		WebViewFixer.fix(view);
		
		view.getSettings().setJavaScriptEnabled(true);
		
		return view;
	}

	@Override
	public void triggerAdUpdate(WebView AdView, IAdUpdateCallback callback) {
		// Unlike the AdUpon factory, a null view is rejected with an exception here rather than
		// silently skipped.
		if (AdView == null) {
			throw new InvalidParameterException ();
		}
		
		if (callback != null) {
			WebViewClient presetClient = new CustomAdViewClient(callback, AdView.getContext());
			AdView.setWebViewClient(presetClient);
		}
		
		AdView.loadUrl(CUSTOM_AD_URL);
	}

	@Override
	public boolean isSupported() {
		return true;
	}

}
