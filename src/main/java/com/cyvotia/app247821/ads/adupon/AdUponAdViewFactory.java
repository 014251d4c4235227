/*
 * Creates JavaScript-enabled WebViews for ads and fills them with content from a URL built by
 * AdUponUrlBuilder. Each triggerAdUpdate call rebuilds the URL and stores it in the url field. It
 * can attach a CustomAdViewClient to report the outcome, then either embeds the URL as a script
 * tag or loads it directly, depending on the app config's display type. The same display-type test
 * appears in AdUponUrlBuilder, so the URL path segment and the loading mode stay matched.
 */
package com.cyvotia.app247821.ads.adupon;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvotia.app247821.SystemManager;
import com.cyvotia.app247821.ads.IAdUpdateCallback;
import com.cyvotia.app247821.ads.IAdViewFactory;
import com.cyvotia.app247821.ads.custom.CustomAdViewClient;
import com.cyvotia.app247821.systems.LogSystem;
import com.cyvotia.app247821.util.WebViewFixer;
import com.cyvotia.app247821.util.StringUtils;

import java.security.InvalidParameterException;

/**
 * A view factory for AdUpon ads
 * 
 */
public class AdUponAdViewFactory implements IAdViewFactory<Void, WebView> {
	private final AdUponUrlBuilder builder = new AdUponUrlBuilder();
	
	/**
	 * Holds the URL from the most recent triggerAdUpdate call; it is null when that call got a
	 * null view or the builder returned null.
	 */
	String url = null;

	/*
	 * (non-Javadoc)
	 * @see com.cyvotia.app247821.ads.IAdViewFactory#createAdView(android.app.Activity, android.view.View)
	 */
	@Override
	public WebView createAdView(final Activity parentActivity, final View parentView) {
		if (parentActivity == null) {
			throw new InvalidParameterException ();
		}

		WebView view =  new WebView(parentActivity);
		
		WebViewFixer.fix(view);
		
		view.getSettings().setJavaScriptEnabled(true);
	
		return view;
	}

	/*
	 * (non-Javadoc)
	 * @see com.cyvotia.app247821.ads.IAdViewFactory#triggerAdUpdate(android.view.View, com.cyvotia.app247821.ads.IAdUpdateCallback)
	 */
	@Override
	public void triggerAdUpdate(final WebView AdView, final IAdUpdateCallback callback) {
		WebViewClient presetClient;
		
		// The builder needs the view's Context to read the device ID, so no URL is built without a
		// view.
		this.url = (AdView != null) ? builder.buildUrl(AdView.getContext()) : null;

		if (AdView != null && this.url != null) {
			if (LogSystem.getLogger().isDebugEnabled()) {
				LogSystem.getLogger().debug("Loading adupon url [" + url + "]");
			}
			
			// Without a callback the view keeps whichever WebViewClient it already had.
			if (callback != null) {
				presetClient = new CustomAdViewClient(callback, AdView.getContext());
				AdView.setWebViewClient(presetClient);
			}
			
			String adUponDisplayType = SystemManager.getInstance().getConfigSystem().getAppConfig().getAdUponDisplayType();
			
			// An empty or "JS" display type means the URL returns script, so it is wrapped in a
			// minimal centered page with zero margins. Any other value loads the URL as a page.
			// This choice must match the builder's j/ or f/ segment.
			if (StringUtils.isEmpty(adUponDisplayType) || adUponDisplayType.equalsIgnoreCase("JS")) {
				AdView.loadDataWithBaseURL("", "<html><body style=\"margin:0px;padding:0px\"><div align=\"center\" style=\"margin:0px;padding:0px\">" +
						"<script src=\"" + url + "\"></script>" +
						"</div></body></html>", "text/html", "utf-8", null);
			}
			else {
				// Load the actual AdUpon url
				AdView.loadUrl(url);
			}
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
