/*
 * Picks the software-layer fix on API 11 and above, else a no-op, once at class load.
 */
package com.cyvotia.app247821.util;

import android.os.Build;
import android.webkit.WebView;

public class WebViewFixer 
{
  static IWebViewFix fixer;
  static 
  {  
	  if(Build.VERSION.SDK_INT >= 11)
	  {
		  fixer = new Api11WebViewFix();
	  }
	  else
	  {
		  fixer = new Api7WebViewFix();
	  }
  }

  public static void fix(WebView webView) 
  { 
    fixer.fix(webView);
  }

}
