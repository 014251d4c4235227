/*
 * Drives MainActivity to its error page through several failing loads. These are a home section
 * pointing at a missing feed, a page that is not a feed, an address with no server, and a feed
 * never stored while the device reports no network. assertErrorPage is the shared check: it waits
 * for the ViewFlipper to leave the loader before reading which child is shown. Each test destroys
 * its activity at the end.
 */
package com.cyvotia.app247821.feed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app247821.AppTestSupport;
import com.cyvotia.app247821.R;
import com.cyvotia.app247821.SystemManager;
import com.cyvotia.app247821.activity.MainActivity;
import com.cyvotia.app247821.config.SystemConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: a feed that cannot be shown leads to MainActivity's error page. */
public class FeedErrorTest extends AppTestSupport {

	/**
	 * The flipper shows one child at a time, so the id of the current child tells the loader, the
	 * feed list and the error page apart.
	 */
	private static View shown(MainActivity activity) {
		return ((ViewFlipper) activity.findViewById(R.id.main_content_flipper)).getCurrentView();
	}

	private static String text(MainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Waits for the load to end and checks the error page, its text and the refresh icon. */
	private static void assertErrorPage(MainActivity activity, String description, String status) {
		// Any view other than the loader counts as the end of the load, so a successful load fails
		// the next assertion instead of hanging.
		waitUntil(() -> shown(activity).getId() != R.id.loaderview);
		assertEquals(R.id.errorview, shown(activity).getId());
		assertEquals(description, text(activity, R.id.error_text));
		assertEquals(status, text(activity, R.id.slider_text));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.slider_refresh).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.slider_progress).getVisibility());
	}

	/**
	 * Waiting for a filled feed list makes later navigation start from a page that loaded, not
	 * from the loader or an error.
	 */
	private ActivityController<MainActivity> startWithHomeFeed() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		ListView feed = controller.get().findViewById(R.id.feedview);
		waitUntil(() -> shown(controller.get()) == feed && feed.getChildCount() > 0);
		return controller;
	}

	private void go(MainActivity activity, String url) {
		// The title "Broken" and the feedview target are the same for every case; only the url
		// varies.
		SystemManager.getInstance().getHistorySystem().go(activity, url, "Broken", R.id.feedview);
	}

	@Test
	public void missingHomeFeedShowsErrorPageAtStart() throws Exception {
		JSONObject config = bundledConfig();
		// Section 0 is the one shown at start, so the bad url is hit on the very first load.
		config.getJSONArray("sections").getJSONObject(0).put("url", HOST + "/feeds/missing.rss");
		serveLiveConfig(config);

		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();

		assertErrorPage(controller.get(), app.getString(R.string.RESULT_FAIL_NOT_FOUND), "Aw Snap!");
		controller.pause().stop().destroy();
	}

	@Test
	public void pageThatIsNotAFeedAndUnreachableHostShowTheirDescriptions() throws Exception {
		ActivityController<MainActivity> controller = startWithHomeFeed();
		MainActivity activity = controller.get();
		int freePort;
		// Port 0 asks the system for any free port; the socket closes when the block ends, leaving
		// a port with nothing listening for the request below.
		try (ServerSocket socket = new ServerSocket(0)) {
			freePort = socket.getLocalPort();
		}

		go(activity, HOST + "/feeds/notafeed.html");
		assertErrorPage(activity, app.getString(R.string.RESULT_FAIL_BAD_FEED), "Aw Snap!");

		go(activity, "http://127.0.0.1:" + freePort + "/feeds/home.rss");
		assertErrorPage(activity, app.getString(R.string.RESULT_FAIL_IO_ERROR), "Aw Snap!");
		controller.pause().stop().destroy();
	}

	@Test
	public void feedNotStoredWithoutConnectionShowsNoInternetConnection() {
		ActivityController<MainActivity> controller = startWithHomeFeed();
		MainActivity activity = controller.get();
		NetworkInfo offline = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
		// The offline state is set on the ConnectivityManager of both the application and the
		// activity, so either Context reports no network.
		for (Context context : new Context[] {app, activity}) {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			shadowOf(manager).setActiveNetworkInfo(offline);
		}

		// Only the home feed was loaded at start, so the world feed has no stored copy to fall
		// back on.
		go(activity, WORLD_URL);

		assertErrorPage(activity, "No Internet Connection", "No Internet Connection");
		controller.pause().stop().destroy();
	}
}
