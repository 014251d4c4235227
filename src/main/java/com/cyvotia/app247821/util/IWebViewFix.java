/*
 * Adjusts a WebView in a way chosen per API level.
 */
package com.cyvotia.app247821.util;

import android.webkit.WebView;

public interface IWebViewFix 
{
	public void fix(WebView view);
}
