/*
 * Robolectric tests of the entry screen. Each test taps a home-feed row in MainActivity and builds
 * WebViewActivity from the intent that tap started. It then checks the HTML loaded into the web
 * view, follows its links through the app's WebViewClient, or clicks menu items. The assertions
 * cover the resulting intents, toasts and audio state. The audio service is created before each
 * test and handed to bindService, and the screens and service are destroyed after each test.
 */
package com.cyvotia.app247821.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.cyvotia.app247821.AppTestSupport;
import com.cyvotia.app247821.R;
import com.cyvotia.app247821.feed.FeedAdapter;
import com.cyvotia.app247821.media.audio.AudioService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The entry screen opened from the home feed: its page, its media links and its menu. */
public class EntryViewTest extends AppTestSupport {

	/**
	 * Titles must match entries of the served home feed exactly, since tap compares them with the
	 * adapter's data.
	 */
	private static final String HARBOUR = "Harbour bridge reopens after spring repairs";
	private static final String HARBOUR_LINK = HOST + "/articles/harbour-bridge-reopens.html";
	private static final String PODCAST = "Morning briefing podcast: June 9";
	private static final String PODCAST_AUDIO = HOST + "/media/briefing-0609.mp3";
	private static final String TRAIL = "Video: walking the new lakeshore trail";

	private ActivityController<MainActivity> main;
	private ActivityController<WebViewActivity> entry;
	private ServiceController<AudioService> audio;

	@Before
	public void bindAudioService() {
		// As on a device, binding to the in-process service hands over the service's own binder.
		audio = Robolectric.buildService(AudioService.class).create();
		// Maps the AudioService component to the binder of the service created above, so the app
		// binds to that same instance and the tests can read its state.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class),
				audio.get().onBind(null));
	}

	@After
	public void close() {
		// The entry screen goes first, the reverse of the order in which the screens were opened.
		if (entry != null) {
			entry.pause().stop().destroy();
		}
		if (main != null) {
			main.pause().stop().destroy();
		}
		audio.destroy();
	}

	/** Taps the home feed's row with this title and returns the intent the tap started. */
	private Intent tap(String title) {
		if (main == null) {
			main = Robolectric.buildActivity(MainActivity.class).setup();
		}
		ListView feed = main.get().findViewById(R.id.feedview);
		waitUntil(() -> feed.getVisibility() == View.VISIBLE && feed.getChildCount() > 0);
		FeedAdapter adapter = (FeedAdapter) feed.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Rows are matched by the feed item's title in the adapter, not by the row view's
			// text.
			if (title.equals(adapter.getFeed().get(i).getTitle())) {
				// A fresh row view from the adapter is clicked, with the position also used as the
				// row id.
				feed.performItemClick(adapter.getView(i, null, feed), i, i);
				// Robolectric records the intent instead of starting the activity. The result is
				// null if the tap started none.
				return shadowOf(main.get()).getNextStartedActivity();
			}
		}
		throw new AssertionError("no row " + title);
	}

	private WebViewActivity open(String title) {
		if (entry != null) {
			// Only one entry screen is live at a time, so close tears down just the last one
			// opened.
			entry.pause().stop().destroy();
		}
		entry = Robolectric.buildActivity(WebViewActivity.class, tap(title)).setup();
		return entry.get();
	}

	private static WebView web(WebViewActivity activity) {
		return activity.findViewById(R.id.feed_entry_webview);
	}

	private static String page(WebViewActivity activity) {
		// Holds only the latest loadDataWithBaseURL call, so a later load replaces what this
		// returns.
		return shadowOf(web(activity)).getLastLoadDataWithBaseURL().data;
	}

	/** Follows the page's link with this id, as a tap in the web view would. */
	private static void followLink(WebViewActivity activity, String linkId) {
		// Needs a single-quoted href directly followed by the id. For "<a href='X'
		// id='cyvotia-media-audio'", group 1 is X.
		Matcher m = Pattern.compile("<a href='([^']*)' id='" + linkId + "'").matcher(page(activity));
		assertTrue("no link " + linkId, m.find());
		follow(activity, m.group(1));
	}

	/** Follows a link the way the web view does: the app's client takes it over. */
	private static void follow(WebViewActivity activity, String url) {
		// True means the app's client handled the URL itself. idle then runs what the client
		// posted, such as toasts.
		assertTrue(shadowOf(web(activity)).getWebViewClient().shouldOverrideUrlLoading(web(activity), url));
		idle();
	}

	private void installBrowserFor(String url) {
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "org.example.browser";
		browser.activityInfo.name = "org.example.browser.Browser";
		// Lets an ACTION_VIEW intent for exactly this URL resolve to an activity. Without it, the
		// app shows the link error instead.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
	}

	@Test
	public void tappedRowOpensEntryAsFormattedPage() {
		Intent intent = tap(HARBOUR);
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		// The url extra is the feed's URL, not the article link, which reaches the page only as
		// its base URL.
		assertEquals(HOME_URL, intent.getStringExtra("url"));
		assertEquals(HARBOUR, intent.getStringExtra("caption"));

		entry = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
		String html = page(entry.get());

		assertEquals(HARBOUR_LINK, shadowOf(web(entry.get())).getLastLoadDataWithBaseURL().baseUrl);
		assertTrue(html.contains("<p id='cyvotia-header-title'>" + HARBOUR + "</p>"));
		assertTrue(html.contains("<p id='cyvotia-header-author'>Marie Tremblay</p>"));
		// Only day, month and year are pinned, so whatever follows them in the date does not
		// matter.
		assertTrue(html.matches("(?s).*<p id='cyvotia-header-date'>\\d\\d Jun 2025 .*"));
		assertTrue(html.contains("id='cyvotia-media-geo' class='UIButton UIButton-geo'><span>Show map</span>"));
		assertFalse(html.contains("cyvotia-media-audio"));
		assertTrue(html.endsWith("<p>The <b>harbour bridge</b> opened to traffic again on Monday morning after six weeks of deck repairs.</p><p>Crews finished the new railings ahead of schedule.</p>"));
	}

	@Test
	public void audioButtonPlaysEntryAudioThroughAudioService() {
		// Registers the audio URL with a 60000 ms duration and no preparation delay. The shadow
		// player needs media info for any data source it is given.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PODCAST_AUDIO), new ShadowMediaPlayer.MediaInfo(60000, 0));
		WebViewActivity activity = open(PODCAST);
		// AudioSystem started the service when the app's systems came up.
		assertTrue(shadowOf(app).getAllStartedServices().stream()
				.anyMatch(i -> AudioService.class.getName().equals(i.getComponent().getClassName())));

		followLink(activity, "cyvotia-media-audio");

		assertTrue(audio.get().isPlaying(PODCAST_AUDIO));
		assertEquals("Audio playing\nTouch to return to the story", ShadowToast.getTextOfLatestToast());

		// A second tap stops it.
		followLink(activity, "cyvotia-media-audio");
		// The same link toggles playback: this second tap stops the audio the first one started.
		assertFalse(audio.get().isPlaying(PODCAST_AUDIO));
	}

	@Test
	public void playbackErrorStopsAudioAndShowsAudioError() {
		ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(60000, 0);
		// Schedules an error at 500 ms into playback. The codes 1 and -1004 are MediaPlayer's
		// MEDIA_ERROR_UNKNOWN and MEDIA_ERROR_IO.
		media.scheduleErrorAtOffset(500, 1, -1004);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PODCAST_AUDIO), media);
		WebViewActivity activity = open(PODCAST);

		followLink(activity, "cyvotia-media-audio");
		// Advances the main looper by one second, past the scheduled error, so the app's error
		// handling runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		assertFalse(audio.get().isPlaying(PODCAST_AUDIO));
		assertEquals("The audio could not be played.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void videoAndMapButtonsOpenPlayerAndMap() {
		WebViewActivity activity = open(TRAIL);
		followLink(activity, "cyvotia-media-video");
		Intent video = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals(HOST + "/media/lakeshore-trail.mp4", video.getDataString());
		assertEquals("video/*", video.getType());

		// Reopening destroys the trail entry first. Both taps go through the same MainActivity.
		activity = open(HARBOUR);
		followLink(activity, "cyvotia-media-geo");
		Intent map = shadowOf(activity).getNextStartedActivity();
		assertEquals(MapViewActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("45.256", map.getStringExtra("lat"));
		assertEquals("-71.92", map.getStringExtra("long"));
		assertEquals(HARBOUR, map.getStringExtra("caption"));
	}

	@Test
	public void otherLinksOpenOutsideOrShowLinkError() {
		WebViewActivity activity = open(HARBOUR);
		String other = HOST + "/articles/council-budget.html";

		follow(activity, other);
		// With no activity able to view the URL, the app starts nothing and shows the link error.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("The link could not be opened.", ShadowToast.getTextOfLatestToast());

		installBrowserFor(other);
		// The same URL now resolves, so it is handed to the browser as ACTION_VIEW.
		follow(activity, other);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(other, view.getDataString());
	}

	@Test
	public void menuSharesTitleAndLinkAndOpensLink() {
		WebViewActivity activity = open(HARBOUR);

		assertTrue(shadowOf(activity).clickMenuItem(R.id.mnu_share));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The share intent arrives wrapped in a chooser.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals(HARBOUR, share.getStringExtra(Intent.EXTRA_SUBJECT));
		// The text is the title, one space, then the article link.
		assertEquals(HARBOUR + " " + HARBOUR_LINK, share.getStringExtra(Intent.EXTRA_TEXT));

		installBrowserFor(HARBOUR_LINK);
		// The link item views the article link, which resolves only through the browser installed
		// just above.
		assertTrue(shadowOf(activity).clickMenuItem(R.id.mnu_link));
		assertEquals(HARBOUR_LINK, shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
