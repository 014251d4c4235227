/*
 * Robolectric tests for how MainActivity and PhoneGapTabActivity place ads. The debug default
 * shows a bundled banner and widens the content's bottom margin. useAdConfig serves a live config
 * that differs from the bundled one only in the ad type and display type. adViewOf reads the
 * activity's adView field by reflection. The tests then drive the ad WebView's client by hand to
 * simulate a finished load or an error. Each test builds and destroys its own controllers, tab
 * before main.
 */
package com.cyvotia.app247821.ads;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyvotia.app247821.AppTestSupport;
import com.cyvotia.app247821.R;
import com.cyvotia.app247821.SystemManager;
import com.cyvotia.app247821.activity.MainActivity;
import com.cyvotia.app247821.ads.custom.CustomAdViewFactory;
import com.cyvotia.app247821.config.SystemConfig;
import com.cyvotia.app247821.phonegap.PhoneGapTabActivity;
import com.cyvotia.app247821.util.DisplayUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdTest extends AppTestSupport {

	/** Serves the bundled config with another ad type as the live config. */
	private void useAdConfig(String adType, String displayType) throws Exception {
		// Only adType and adUponDisplayType change, so any other difference in behaviour comes
		// from the ad type.
		serveLiveConfig(bundledConfig().put("adType", adType).put("adUponDisplayType", displayType));
	}

	private static View adViewOf(MainActivity activity) throws Exception {
		// Reflection on the declared field adView; renaming it makes getDeclaredField throw
		// NoSuchFieldException and fails every test that uses this helper.
		Field field = MainActivity.class.getDeclaredField("adView");
		field.setAccessible(true);
		return (View) field.get(activity);
	}

	@Test
	public void debugBannerShowsUnderMarkerOnMainAndPhoneGapScreens() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		LinearLayout marker = main.get().findViewById(R.id.ad_marker);
		assertEquals(View.VISIBLE, marker.getVisibility());
		ImageView banner = (ImageView) marker.getChildAt(0);
		assertEquals(R.drawable.banner, shadowOf(banner.getDrawable()).getCreatedFromResId());
		ViewGroup.MarginLayoutParams content = (ViewGroup.MarginLayoutParams) main.get()
				.findViewById(R.id.main_content_flipper).getLayoutParams();
		int panel = app.getResources().getDimensionPixelSize(R.dimen.slider_control_panel_height);
		// The content area is lifted by the slider panel height plus a 50 dip ad strip.
		assertEquals(panel + DisplayUtils.getDIP(50), content.bottomMargin);

		Intent intent = new Intent(app, PhoneGapTabActivity.class).putExtra("section", "About");
		ActivityController<PhoneGapTabActivity> tab = Robolectric.buildActivity(PhoneGapTabActivity.class, intent).setup();
		LinearLayout tabMarker = tab.get().findViewById(R.id.ad_marker);
		assertEquals(View.VISIBLE, tabMarker.getVisibility());
		assertTrue(tabMarker.getChildAt(0) instanceof ImageView);
		tab.pause().stop().destroy();
		main.pause().stop().destroy();
	}

	@Test
	public void customAdLoadsTagPageAndShowsOnceLoaded() throws Exception {
		useAdConfig("custom", "");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		LinearLayout marker = main.get().findViewById(R.id.ad_marker);
		WebView ad = (WebView) adViewOf(main.get());
		assertEquals(CustomAdViewFactory.CUSTOM_AD_URL, shadowOf(ad).getLastLoadedUrl());
		// The custom ad is not put in the marker until its page reports finished.
		assertEquals(0, marker.getChildCount());

		// The WebView does not load the page under Robolectric, so the test calls the client's
		// onPageFinished itself.
		shadowOf(ad).getWebViewClient().onPageFinished(ad, CustomAdViewFactory.CUSTOM_AD_URL);
		assertSame(ad, marker.getChildAt(0));
		assertEquals(View.VISIBLE, marker.getVisibility());

		// A PhoneGap screen closed before its ad loaded has no ad in its marker to remove.
		Intent intent = new Intent(app, PhoneGapTabActivity.class).putExtra("section", "About");
		ActivityController<PhoneGapTabActivity> tab = Robolectric.buildActivity(PhoneGapTabActivity.class, intent).setup();
		// This screen is destroyed before its ad finishes, exercising teardown with an empty
		// marker.
		assertEquals(0, ((LinearLayout) tab.get().findViewById(R.id.ad_marker)).getChildCount());
		tab.pause().stop().destroy();
		main.pause().stop().destroy();
	}

	@Test
	public void adUponUrlCarriesLocationAndFailedAdHidesMarker() throws Exception {
		useAdConfig("adupon", "html");
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(1.5);
		location.setLongitude(2.5);
		LocationManager manager = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
		// A last known GPS fix is planted so the ad request can carry latitude and longitude.
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		WebView ad = (WebView) adViewOf(main.get());
		String url = shadowOf(ad).getLastLoadedUrl();
		// The request url carries a 320 by 50 size; the message argument prints the url when the
		// check fails.
		assertTrue(url, url.startsWith("http://localhost:8347/ads/f/demo/demo/0/w.320/h.50/"));
		// The app id, the app name with a plus for the space, and the planted coordinates 1.5 and
		// 2.5 appear as path segments.
		assertTrue(url, url.contains("/aid.247821/app.CyvoTia+News/lt.1.5/lg.2.5/"));

		LinearLayout marker = main.get().findViewById(R.id.ad_marker);
		// The marker is made visible first so the check proves the error hides it.
		marker.setVisibility(View.VISIBLE);
		shadowOf(ad).getWebViewClient().onReceivedError(ad, -2, "offline", url);
		assertEquals(View.GONE, marker.getVisibility());
		assertEquals(0, marker.getChildCount());
		main.pause().stop().destroy();
	}

	@Test
	public void millennialIsNotOfferedOnThisSdk() throws Exception {
		useAdConfig("millennial", "");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// An exact class check: a bare View, not a subclass, stands in when this ad type yields no
		// ad.
		assertEquals(View.class, adViewOf(main.get()).getClass());
		assertEquals(0, ((LinearLayout) main.get().findViewById(R.id.ad_marker)).getChildCount());
		main.pause().stop().destroy();
	}
}
