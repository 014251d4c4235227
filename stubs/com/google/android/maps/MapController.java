// Stand-in for the Google Maps API v1 add-on (com.google.android.maps): only what this app calls.
package com.google.android.maps;

/**
 * Moves a MapView; this stand-in keeps the last center and span asked for.
 */
public class MapController {

	private GeoPoint center;
	private int latSpanE6;
	private int lonSpanE6;

	MapController() {
	}

	public void animateTo(GeoPoint point) {
		center = point;
	}

	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		this.latSpanE6 = latSpanE6;
		this.lonSpanE6 = lonSpanE6;
	}

	public GeoPoint getCenter() {
		return center;
	}

	public int getLatitudeSpan() {
		return latSpanE6;
	}

	public int getLongitudeSpan() {
		return lonSpanE6;
	}
}
