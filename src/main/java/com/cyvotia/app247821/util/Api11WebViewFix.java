package com.cyvotia.app247821.util;

import android.webkit.WebView;

/**
 * Chosen by WebViewFixer when SDK_INT is at least 11.
 */
public class Api11WebViewFix implements IWebViewFix
{
	//api 11+: render the web view with a software layer
	@Override
	public void fix(WebView view) 
	{	
		// The null paint gives the layer the default paint.
		view.setLayerType(android.view.View.LAYER_TYPE_SOFTWARE, null);
	}
}
