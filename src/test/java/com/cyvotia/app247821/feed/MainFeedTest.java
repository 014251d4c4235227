/*
 * Starts MainActivity on the served sample data and checks the home feed twice: as rows in the
 * feed list and as rows ORMLite has stored. The refresh test serves a temporary copy of the data
 * so it can rewrite home.rss between refreshes. It refreshes once through the menu item and once
 * by touching the refresh icon in the drawer handle, checking both the list and each entry's
 * stored status. The last test removes the network before a refresh and expects a dialog instead.
 * The controller field holds the running test's activity for finish.
 */
package com.cyvotia.app247821.feed;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app247821.AppTestSupport;
import com.cyvotia.app247821.R;
import com.cyvotia.app247821.SystemManager;
import com.cyvotia.app247821.activity.MainActivity;
import com.cyvotia.app247821.feed.components.Feed;
import com.cyvotia.app247821.util.DateUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 and 2 of the main screen: the home feed as listed and stored, and its refresh. */
public class MainFeedTest extends AppTestSupport {

	private static final String ARTICLES = HOST + "/articles/";

	private ActivityController<MainActivity> controller;

	/**
	 * Returns only once the list is visible and its adapter is set and not empty, so rows can be
	 * read right away.
	 */
	private ListView startMain() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		ListView list = controller.get().findViewById(R.id.feedview);
		waitUntil(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null && list.getCount() > 0);
		return list;
	}

	private void finish() {
		controller.pause().stop().destroy();
	}

	/**
	 * Building the row through the adapter, with no view to reuse, works for any position,
	 * including rows not laid out on screen.
	 */
	private static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static boolean shown(View row, int id) {
		return row.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static String title(ListView list, int i) {
		return text(row(list, i), R.id.entryTitle);
	}

	@Test
	public void homeFeedIsListedAndStored() throws Exception {
		ListView list = startMain();

		assertEquals("Home", ((TextView) controller.get().findViewById(R.id.slider_text)).getText().toString());
		assertEquals(6, list.getCount());
		View first = list.getChildAt(0);
		assertEquals("Harbour bridge reopens after spring repairs", text(first, R.id.entryTitle));
		assertTrue(text(first, R.id.entryDescription).startsWith("The harbour bridge opened to traffic"));
		assertEquals("Marie Tremblay", text(first, R.id.authorName));
		// The expected text is the RFC 822 date run through the app's own formatter, so the check
		// holds in any default time zone.
		SimpleDateFormat rfc822 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
		assertEquals(DateUtils.FEED_ENTRY_FORMATTER.format(rfc822.parse("Tue, 10 Jun 2025 08:15:00 -0400")),
				text(first, R.id.pubDate));
		// The first entry has geo tags and no media, the third an audio enclosure and the fourth a
		// video.
		assertTrue(shown(first, R.id.entryGeoIcon));
		assertFalse(shown(first, R.id.entryAudioIcon) || shown(first, R.id.entryMovieIcon));
		View podcast = row(list, 2);
		assertTrue(shown(podcast, R.id.entryAudioIcon));
		assertFalse(shown(podcast, R.id.entryMovieIcon) || shown(podcast, R.id.entryGeoIcon));
		assertTrue(shown(row(list, 3), R.id.entryMovieIcon));

		// stored through ORMLite in the schema of db_create.xml
		Feed feed = FeedManager.getInstance().loadFeedByUrl(HOME_URL);
		assertEquals("Lakeview Herald - Home", feed.getTitle());
		assertEquals(6, FeedManager.getInstance().loadByFeed(feed).size());
		assertEquals("Marie Tremblay", FeedManager.getInstance().loadEntryByUrl(ARTICLES + "council-budget.html").getAuthorName());
		// The index named Entity_status_idx must appear in sqlite_master, which shows the schema
		// was created with it.
		try (Cursor c = SystemManager.getInstance().getORMSystem().getHelper().getReadableDatabase()
				.rawQuery("SELECT name FROM sqlite_master WHERE name = ?", new String[] {"Entity_status_idx"})) {
			assertEquals(1, c.getCount());
		}
		finish();
	}

	@Test
	public void refreshMergesTheFetchedFeed() throws Exception {
		// The sample data is copied into a temporary directory, so rewriting home.rss leaves the
		// files under stubs/data untouched.
		File root = Files.createTempDirectory("standin").toFile();
		copy(new File("stubs/data").toPath(), root.toPath());
		Path rss = root.toPath().resolve("feeds/home.rss");
		String original = new String(Files.readAllBytes(rss), StandardCharsets.UTF_8);
		startServer(root);
		ListView list = startMain();

		// menu refresh: one entry changed, one gone, one new
		String changed = original.replace("Harbour bridge reopens after spring repairs", "Harbour bridge reopens early")
				.replaceAll("(?s)<item>\\s*<title>Council adopts.*?</item>", "")
				.replace("</channel>", "<item><title>Ferry timetable changes</title><link>" + ARTICLES + "ferry.html</link>"
						+ "<guid>" + ARTICLES + "ferry.html</guid><description>New summer sailings.</description>"
						+ "<pubDate>Wed, 11 Jun 2025 07:00:00 -0400</pubDate></item></channel>");
		Files.write(rss, changed.getBytes(StandardCharsets.UTF_8));
		shadowOf(controller.get()).clickMenuItem(R.id.mnu_refresh);
		// The new item carries the latest date and is expected at the top once the refresh lands.
		waitUntil(() -> "Ferry timetable changes".equals(title(list, 0)));

		// One entry gone and one added keep the count at six.
		assertEquals(6, list.getCount());
		assertEquals("Harbour bridge reopens early", title(list, 1));
		for (int i = 0; i < list.getCount(); i++) {
			assertFalse(title(list, i).startsWith("Council"));
		}
		// The removed entry is kept with status 1, and the new one is stored with status 0.
		assertEquals(1, FeedManager.getInstance().loadEntryByUrl(ARTICLES + "council-budget.html").getStatus());
		assertEquals(0, FeedManager.getInstance().loadEntryByUrl(ARTICLES + "ferry.html").getStatus());
		assertEquals("Home", ((TextView) controller.get().findViewById(R.id.slider_text)).getText().toString());

		// touching the refresh icon in the drawer handle: the first copy again, the removed entry is back
		Files.write(rss, original.getBytes(StandardCharsets.UTF_8));
		View refresh = controller.get().findViewById(R.id.slider_refresh);
		// The previous refresh must have ended and the icon must be shown again; idle then runs
		// pending work so the rectangle read below is current.
		waitUntil(() -> refresh.getVisibility() == View.VISIBLE);
		idle();
		Rect r = new Rect();
		refresh.getGlobalVisibleRect(r);
		long now = SystemClock.uptimeMillis();
		// A single ACTION_DOWN at the icon's centre goes to the slider, and dispatchTouchEvent
		// must report it handled.
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0);
		assertTrue(controller.get().findViewById(R.id.slider).dispatchTouchEvent(down));
		waitUntil(() -> "Harbour bridge reopens after spring repairs".equals(title(list, 0)));
		assertEquals(6, list.getCount());
		// The Council entry, marked deleted by the first refresh, is listed again, and the ferry
		// entry missing from the original file is now marked deleted.
		assertEquals("Council adopts 2025 budget", title(list, 4));
		assertEquals(1, FeedManager.getInstance().loadEntryByUrl(ARTICLES + "ferry.html").getStatus());
		finish();
	}

	@Test
	public void refreshWithoutNetworkShowsErrorDialog() {
		ListView list = startMain();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how ConnectivityManager reports no connection at all.
		shadowOf(cm).setActiveNetworkInfo(null);

		shadowOf(controller.get()).clickMenuItem(R.id.mnu_refresh);
		idle();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertEquals("No Internet Connection", shadowOf(dialog).getMessage().toString());
		// After the failed refresh the refresh icon is back and the list keeps its six rows.
		assertEquals(View.VISIBLE, controller.get().findViewById(R.id.slider_refresh).getVisibility());
		assertEquals(6, list.getCount());
		finish();
	}

	/**
	 * Files.walk lists each directory before its contents, so a directory always exists before
	 * files are copied into it; the root maps onto the target itself. Resolving the relative path
	 * as a string lets the source and target sit on different file systems. Files.copy without
	 * options fails on an existing target, which a fresh temporary directory avoids.
	 */
	private static void copy(Path from, Path to) throws Exception {
		try (java.util.stream.Stream<Path> paths = Files.walk(from)) {
			for (Path p : (Iterable<Path>) paths::iterator) {
				Path target = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(target);
				} else {
					Files.copy(p, target);
				}
			}
		}
	}
}
