/*
 * Robolectric tests for the screen that opens a notification's entry. They check that it loads the
 * feed named by the url extra, hands the same extras to WebViewActivity and finishes itself. Each
 * test builds the activity through launch, which keeps the controller so the @After step can tear
 * it down. Tests that launch twice destroy the first controller themselves before launch
 * overwrites it. Further cases cover an id in place of entry_url, a failed download, no active
 * network and a launch with no extras, which stops playing audio.
 */
package com.cyvotia.app247821.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.cyvotia.app247821.AppTestSupport;
import com.cyvotia.app247821.R;
import com.cyvotia.app247821.SystemManager;
import com.cyvotia.app247821.media.audio.AudioService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Opening an entry from a notification: load its feed, then hand over to the entry screen. */
public class FeedLaunchActivityTest extends AppTestSupport {

	/**
	 * Entry link used as the entry_url extra; it is also the key the stored feed entry is looked
	 * up by.
	 */
	private static final String HARBOUR_LINK = HOST + "/articles/harbour-bridge-reopens.html";

	private ActivityController<FeedLaunchActivity> controller;

	@After
	public void close() {
		controller.pause().stop().destroy();
	}

	/**
	 * Builds the activity through its full setup and stores the controller in the shared field, so
	 * each test must reach close with a live controller.
	 */
	private FeedLaunchActivity launch(Intent intent) {
		controller = Robolectric.buildActivity(FeedLaunchActivity.class, intent).setup();
		return controller.get();
	}

	@Test
	public void loadsFeedThenOpensEntryWithSameExtras() {
		FeedLaunchActivity activity = launch(new Intent().putExtra("url", HOME_URL)
				.putExtra("entry_url", HARBOUR_LINK).putExtra("caption", "Harbour"));

		// The hand-over happens after an asynchronous feed load, so the test waits for the
		// activity to finish before reading what it started.
		waitUntil(activity::isFinishing);

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(HOME_URL, next.getStringExtra("url"));
		assertEquals(HARBOUR_LINK, next.getStringExtra("entry_url"));
		assertEquals("Harbour", next.getStringExtra("caption"));
		// The entry screen must be started with FLAG_ACTIVITY_NO_ANIMATION, checked by masking the
		// flag bits.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NO_ANIMATION) != 0);
		// The loaded feed has been stored, so the entry can be found by the feed url and the entry
		// link.
		assertNotNull(SystemManager.getInstance().getFeedSystem().getFeedStore().getFeedEntry(HOME_URL, HARBOUR_LINK));
	}

	@Test
	public void feedAlreadyStoredStillOpensEntry() {
		Intent intent = new Intent().putExtra("url", HOME_URL).putExtra("entry_url", HARBOUR_LINK);
		FeedLaunchActivity first = launch(intent);
		waitUntil(first::isFinishing);
		// Takes the first launch's started intent so that the later lookup cannot return it in
		// place of the second launch's.
		shadowOf(first).getNextStartedActivity();
		// The first controller is destroyed here because launch replaces the field and close only
		// tears down the last one.
		controller.pause().stop().destroy();

		FeedLaunchActivity second = launch(intent);

		waitUntil(second::isFinishing);
		assertEquals(HARBOUR_LINK, shadowOf(second).getNextStartedActivity().getStringExtra("entry_url"));
	}

	@Test
	public void idStandsInForEntryUrlAndBackLeadsToMain() {
		// Only an id is given; the assertions below show it is copied into entry_url and also kept
		// as id.
		FeedLaunchActivity activity = launch(new Intent().putExtra("url", HOME_URL).putExtra("id", "herald-podcast-0609"));

		waitUntil(activity::isFinishing);

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals("herald-podcast-0609", next.getStringExtra("entry_url"));
		assertEquals("herald-podcast-0609", next.getStringExtra("id"));

		// The entry screen finds the entry by that id; alone in its task, Back leads to the main screen.
		shadowOf(app).declareComponentUnbindable(new ComponentName(app, AudioService.class));
		ActivityController<WebViewActivity> entry = Robolectric.buildActivity(WebViewActivity.class, next).setup();
		WebView web = entry.get().findViewById(R.id.feed_entry_webview);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Morning briefing podcast: June 9"));
		// The task-root flag decides whether Back opens MainActivity rather than just closing the
		// screen.
		shadowOf(entry.get()).setIsTaskRoot(true);
		assertTrue(entry.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(MainActivity.class.getName(), shadowOf(entry.get()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(entry.get().isFinishing());
		entry.pause().stop().destroy();
	}

	@Test
	public void loadErrorOrNoNetworkReportsAndClosesTheLoadingScreen() {
		// Clears earlier log lines so an old error message cannot satisfy the wait below.
		ShadowLog.clear();
		FeedLaunchActivity activity = launch(new Intent().putExtra("url", HOST + "/status/500").putExtra("entry_url", "x"));

		// The load's error reaches the screen's callback, which reports it.
		waitUntil(() -> ShadowLog.getLogs().stream()
				.anyMatch(l -> l.type == Log.ERROR && l.msg.startsWith("Feed download failed")));

		waitUntil(activity::isFinishing);
		// A failed load closes the loading screen without starting the entry screen.
		assertNull(shadowOf(activity).getNextStartedActivity());
		controller.pause().stop().destroy();

		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the second launch must also close without starting anything.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		FeedLaunchActivity offline = launch(new Intent().putExtra("url", HOST + "/feeds/none.rss").putExtra("entry_url", "x"));
		waitUntil(offline::isFinishing);
		assertNull(shadowOf(offline).getNextStartedActivity());
	}

	@Test
	public void launchWithoutExtrasReleasesAudio() throws Exception {
		String url = HOST + "/media/briefing-0609.mp3";
		// Registers the stream with the shadow media player: 60000 ms long with no preparation
		// delay, so playback can start at once.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
		ServiceController<AudioService> audio = Robolectric.buildService(AudioService.class).create();
		try {
			audio.get().play(url, null);
			assertTrue(audio.get().isPlaying(url));

			// No extras at all: the screen releases audio but, unlike the feed cases, stays open.
			FeedLaunchActivity activity = launch(new Intent());

			assertFalse(audio.get().isPlaying(url));
			assertFalse(activity.isFinishing());
		} finally {
			// The service is destroyed in finally so a failed assertion does not leave it playing
			// into later tests.
			audio.destroy();
		}
	}
}
