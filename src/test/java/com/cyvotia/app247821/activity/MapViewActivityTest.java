/*
 * Robolectric tests for the map screen opened from an entry. open passes latitude, longitude and
 * caption as string extras, and the tests check the single marker, its centring and anchoring.
 * They also check the find-address menu item, which asks Geocoder for one address at the point.
 * AnsweringGeocoder is a shadow enabled per test with @Config. It hands back its static answer
 * list and records the arguments of the last call. close resets both statics so no answer leaks
 * into another test.
 */
package com.cyvotia.app247821.activity;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;

import com.cyvotia.app247821.AppTestSupport;
import com.cyvotia.app247821.R;
import com.cyvotia.app247821.map.MapOverlay;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map screen opened by an entry's map button. */
public class MapViewActivityTest extends AppTestSupport {

	/** Geocoder answering with the addresses set here and noting what it was asked. */
	@Implements(Geocoder.class)
	public static class AnsweringGeocoder {
		/**
		 * Static because the shadow instance is created by Robolectric; the empty default makes
		 * the lookup find nothing.
		 */
		static List<Address> answer = new ArrayList<>();
		/**
		 * Latitude, longitude and maxResults of the last lookup, stored as doubles; null until the
		 * shadow is called.
		 */
		static double[] asked;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			// maxResults is widened to double so all three arguments fit one array.
			asked = new double[] {latitude, longitude, maxResults};
			return answer;
		}
	}

	private ActivityController<MapViewActivity> controller;

	@After
	public void close() {
		AnsweringGeocoder.answer = new ArrayList<>();
		AnsweringGeocoder.asked = null;
		controller.pause().stop().destroy();
	}

	/**
	 * Coordinates are passed as strings, so the screen parses them itself.
	 */
	private MapViewActivity open(String lat, String lon) {
		Intent intent = new Intent(app, MapViewActivity.class)
				.putExtra("lat", lat).putExtra("long", lon).putExtra("caption", "Harbour bridge");
		controller = Robolectric.buildActivity(MapViewActivity.class, intent).setup();
		return controller.get();
	}

	@Test
	public void showsOneMarkerAtExtrasWithCaption() {
		MapView map = open("45.256", "-71.92").findViewById(R.id.feed_map_view);

		assertEquals(1, map.getOverlays().size());
		MapOverlay overlay = (MapOverlay) map.getOverlays().get(0);
		assertEquals(1, overlay.size());
		OverlayItem marker = overlay.getItem(0);
		// GeoPoint takes microdegrees: 45.256 becomes 45256000 and -71.92 becomes -71920000.
		assertEquals(new GeoPoint(45256000, -71920000), marker.getPoint());
		assertEquals("Harbour bridge", marker.getTitle());
		// The caption is used both as title and as snippet.
		assertEquals("Harbour bridge", marker.getSnippet());
		assertEquals(marker.getPoint(), map.getController().getCenter());
		// The marker's bottom centre sits on the point.
		assertEquals(0, overlay.getDefaultMarker().getBounds().bottom);
		// The centre is allowed one pixel of rounding for a marker of odd width.
		assertEquals(0, overlay.getDefaultMarker().getBounds().centerX(), 1);
	}

	@Test
	@Config(shadows = AnsweringGeocoder.class)
	public void findAddressOpensNearestAddressInMaps() {
		Address address = new Address(Locale.US);
		address.setFeatureName("Harbour Bridge");
		address.setAddressLine(0, "1 Quay Street");
		address.setLocality("Lakeview");
		address.setCountryName("Canada");
		AnsweringGeocoder.answer = Collections.singletonList(address);
		MapViewActivity activity = open("45.256", "-71.92");

		assertTrue(shadowOf(activity).clickMenuItem(R.id.mnu_find_address));

		assertEquals(45.256, AnsweringGeocoder.asked[0], 1e-9);
		assertEquals(-71.92, AnsweringGeocoder.asked[1], 1e-9);
		// Only the single nearest address is requested.
		assertEquals(1, AnsweringGeocoder.asked[2], 0);
		Intent geo = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, geo.getAction());
		// The query joins feature name, address line, locality and country with spaces after a
		// geo:0,0 prefix.
		assertEquals("geo:0,0?q=Harbour Bridge 1 Quay Street Lakeview Canada", geo.getDataString());
	}

	@Test
	@Config(shadows = AnsweringGeocoder.class)
	public void findAddressWithoutResultDoesNothing() {
		MapViewActivity activity = open("45.256", "-71.92");

		assertTrue(shadowOf(activity).clickMenuItem(R.id.mnu_find_address));

		// The lookup still happens with maxResults 1, but an empty answer starts no activity.
		assertEquals(1, AnsweringGeocoder.asked[2], 0);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
