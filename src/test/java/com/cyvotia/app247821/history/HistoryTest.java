/*
 * Drives MainActivity under Robolectric to check Back through the sections picked in the drawer,
 * and the error page's button. Each test calls startMain, which stores the controller and the
 * activity in fields that the helpers read. status reads the slider text, shownView reads the id
 * of the flipper's current child, and firstTitle reads the title of the first feed row. After each
 * click a test waits on those readings before it asserts, and every test ends by pausing, stopping
 * and destroying its controller.
 */
package com.cyvotia.app247821.history;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app247821.AppTestSupport;
import com.cyvotia.app247821.R;
import com.cyvotia.app247821.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4 of the main screen: Back through the visited sections, and the error page's button. */
public class HistoryTest extends AppTestSupport {

	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	private void startMain() {
		// setup() takes the activity through create, start and resume, so it is fully up before
		// any helper looks up views.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	private String status() {
		return ((TextView) activity.findViewById(R.id.slider_text)).getText().toString();
	}

	private int shownView() {
		// Returns the id of the flipper child now on screen, so tests can compare it with
		// R.id.feedview, albumview or errorview.
		return ((ViewFlipper) activity.findViewById(R.id.main_content_flipper)).getCurrentView().getId();
	}

	private String firstTitle() {
		ListView feed = activity.findViewById(R.id.feedview);
		// Builds row 0 straight from the adapter with no recycled view, so the title can be read
		// even if the list has not been laid out.
		View row = feed.getAdapter().getView(0, null, feed);
		return ((TextView) row.findViewById(R.id.entryTitle)).getText().toString();
	}

	private void showSection(int position, String name, int view) {
		ListView sections = activity.findViewById(R.id.section_list);
		// The click goes by position with a null view; the wait below needs both the slider text
		// and the shown view to match before it returns.
		sections.performItemClick(null, position, position);
		waitUntil(() -> name.equals(status()) && shownView() == view);
	}

	@Test
	public void backReturnsToPreviousSectionAndLeavesAtTheFirst() {
		startMain();
		waitUntil(() -> "Home".equals(status()) && shownView() == R.id.feedview);
		showSection(1, "World", R.id.feedview);
		showSection(2, "Gallery", R.id.albumview);

		// The history is now Home, World, Gallery; each Back drops one entry and shows the
		// previous section's feed again, checked through its first headline.
		activity.onBackPressed();
		waitUntil(() -> "World".equals(status()) && shownView() == R.id.feedview);
		assertEquals("Ports reopen as winter storm moves out to sea", firstTitle());
		activity.onBackPressed();
		waitUntil(() -> "Home".equals(status()));
		assertEquals("Harbour bridge reopens after spring repairs", firstTitle());
		// Two Backs lead to Home without finishing; only the Back pressed with no earlier section
		// left finishes the activity.
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();
	}

	@Test
	public void errorPageButtonGoesBack() throws Exception {
		// The server root holds only the home feed, so Home loads and World's feed is not found.
		File root = Files.createTempDirectory("standin").toFile();
		Path feeds = root.toPath().resolve("feeds");
		Files.createDirectories(feeds);
		Files.copy(new File("stubs/data/feeds/home.rss").toPath(), feeds.resolve("home.rss"));
		startServer(root);
		startMain();
		waitUntil(() -> "Home".equals(status()) && shownView() == R.id.feedview);

		// World's feed is missing on the server
		ListView sections = activity.findViewById(R.id.section_list);
		sections.performItemClick(null, 1, 1);
		waitUntil(() -> shownView() == R.id.errorview);

		// The button leads back to the section shown before the failed one, here Home with its
		// first headline.
		activity.findViewById(R.id.error_image).performClick();
		waitUntil(() -> "Home".equals(status()) && shownView() == R.id.feedview);
		assertEquals("Harbour bridge reopens after spring repairs", firstTitle());
		controller.pause().stop().destroy();
	}

	@Test
	public void errorPageButtonShowsTheViewInItsTag() {
		// With no active network the app opens on the error page with the no-connection status.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		startMain();
		waitUntil(() -> shownView() == R.id.errorview);
		assertEquals("No Internet Connection", status());

		activity.findViewById(R.id.error_image).performClick();
		// The button shows the view held in its tag, Home's feed view, and the status returns to
		// Home; a single idle() is enough before the checks.
		idle();
		assertEquals(R.id.feedview, shownView());
		assertEquals("Home", status());
		controller.pause().stop().destroy();
	}
}
