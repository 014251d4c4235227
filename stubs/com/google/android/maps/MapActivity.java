// Stand-in for the Google Maps API v1 add-on (com.google.android.maps): only what this app calls.
package com.google.android.maps;

import android.app.Activity;

/**
 * Base activity of screens holding a MapView.
 */
public abstract class MapActivity extends Activity {

	/** Whether the map shows a route; required by the Maps terms. */
	protected abstract boolean isRouteDisplayed();
}
