// Stand-in for the PhoneGap library (com.phonegap): only what this app calls.
package com.phonegap;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Activity that shows a web page in a full-screen WebView. No native bridge in this stand-in.
 */
public class DroidGap extends Activity {

	protected WebView appView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/** Shows the url; the WebView is made and set as content on the first call. */
	public void loadUrl(String url) {
		if (appView == null) {
			appView = new WebView(this);
			appView.getSettings().setJavaScriptEnabled(true);
			appView.setWebViewClient(new WebViewClient());
			setContentView(appView);
		}
		appView.loadUrl(url);
	}

	@Override
	protected void onDestroy() {
		if (appView != null) {
			appView.destroy();
			appView = null;
		}
		super.onDestroy();
	}
}
