package com.cyvotia.app247821.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Collection of utilities to help with opening web links
 */
public class WebUtils {

   /**
    * Opens the supplied link with whichever activity the OS resolves for it.
    * @param context The Context used to load the link (used for Intents)
    * @param url The external url we are navigating to
    * @return true if an activity was found and started
    */
   public boolean goToLink(Context context, String url) {
      boolean result = false;
      Intent webIntent = getIntentForLink(context, url);
      if (webIntent != null) {
         // Starting from a non-activity Context may need FLAG_ACTIVITY_NEW_TASK, which this intent
         // never sets.
         context.startActivity(webIntent);
         result = true;
      }
      return result;
   }

   /**
    * Opens the supplied link with whichever activity the OS resolves for it.
    *
    * The supplied activity receives the result through its activity result callback.
    *
    * @param activity - The context used to launch the intent. This is where the callback will go
    * @param url - The external url that we're navigating to
    * @param requestCode - The unique identifiable request identifier
    * @return true if an activity was found and started
    */
   public boolean goToLinkForResult(Activity activity, String url, int requestCode) {
      boolean result = false;
      Intent webIntent = getIntentForLink(activity, url);
      if (webIntent != null) {
         // The result arrives in this activity's onActivityResult under requestCode, so the code
         // must be unique among its pending requests.
         activity.startActivityForResult(webIntent, requestCode);
         result = true;
      }
      return result;
   }

   /**
    * Creates a view intent for the given URL
    * @param context - The current context
    * @param url - The external url that we're navigating to
    * @return Intent if there is an activity able to load that link, otherwise null
    */
   public Intent getIntentForLink(Context context, String url) {
      // Uri.parse does not validate, so a malformed string still yields an intent; only the
      // resolve check below can reject it.
      Uri linkUri = Uri.parse(url);
      Intent targetLink = new Intent();
      targetLink.setAction(Intent.ACTION_VIEW);
      targetLink.setData(linkUri);

      // resolveActivity returns null when no installed app handles this URI, so callers get null
      // instead of hitting ActivityNotFoundException in startActivity.
      if (targetLink.resolveActivity(context.getPackageManager()) == null) {
         targetLink = null;
      }
      return targetLink;
   }
}
