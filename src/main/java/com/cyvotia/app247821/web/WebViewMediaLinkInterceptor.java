package com.cyvotia.app247821.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Allows an application to link to other forms of media (audio / video / maps) through a standard link. This will allow a customer to
 * interact with the item by performing a standard click on the link.
 *
 */
public class WebViewMediaLinkInterceptor extends WebViewClient{

   private MediaLinkInterceptorHandler audioHandler;
   private MediaLinkInterceptorHandler videoHandler;
   private MediaLinkInterceptorHandler mapHandler;
   private MediaLinkInterceptorHandler linkHandler;


   public WebViewMediaLinkInterceptor(MediaLinkInterceptorHandler audioHandler, MediaLinkInterceptorHandler videoHandler, MediaLinkInterceptorHandler mapHandler, MediaLinkInterceptorHandler linkHandler) {
      this.audioHandler = audioHandler;
      this.videoHandler = videoHandler;
      this.mapHandler = mapHandler;
      this.linkHandler = linkHandler;
   }

   @Override
   public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // Always true, so the WebView never loads any URL itself; every link, including plain http,
      // goes to a handler.
      boolean result = true;
      String testUrl = url.toLowerCase().trim();


      if (testUrl.startsWith("playaudio://")) {
         audioHandler.handleUrl(url);
      } else if (testUrl.startsWith("playvideo://")) {
         videoHandler.handleUrl(url);
      } else if (testUrl.startsWith("showmap://")) {
         mapHandler.handleUrl(url);
      } else {
         // Any scheme not matched above falls through here, so linkHandler must be non-null.
         linkHandler.handleUrl(url);
      }

      return result;
   }

   public interface MediaLinkInterceptorHandler{
      public void handleUrl(String url);
   }
}
