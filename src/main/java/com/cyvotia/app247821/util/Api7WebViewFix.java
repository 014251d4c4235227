/*
 * Web view fix that leaves the view unchanged.
 */
package com.cyvotia.app247821.util;

import android.webkit.WebView;

//noop
public class Api7WebViewFix implements IWebViewFix
{
	@Override
	public void fix(WebView view) 
	{	
		//noop
	}
}
