// Stand-in for the Google Maps API v1 add-on (com.google.android.maps): only what this app calls.
package com.google.android.maps;

/**
 * Something shown on top of a MapView (MapView.getOverlays).
 */
public abstract class Overlay {
}
