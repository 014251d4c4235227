/*
 * Checks the Socialize integration on Robolectric screens. enableSocializeInLiveConfig serves a
 * live config with Socialize keys and reruns the application's onCreate so the config system picks
 * it up. The first test walks from the main feed to an entry screen and opens an album image,
 * reading the bar Socialize adds through actionBar. The other tests show that the bundled config
 * adds no bar, and that CyvoTiaEntityLoader accepts an entity matching a loaded entry of its feed
 * while refusing the others tried.
 */
package com.cyvotia.app247821.socialize;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app247821.AppTestSupport;
import com.cyvotia.app247821.R;
import com.cyvotia.app247821.SystemManager;
import com.cyvotia.app247821.activity.AlbumImageActivity;
import com.cyvotia.app247821.activity.MainActivity;
import com.cyvotia.app247821.activity.WebViewActivity;
import com.cyvotia.app247821.config.SystemConfig;
import com.cyvotia.app247821.media.audio.AudioService;
import com.socialize.ConfigUtils;
import com.socialize.entity.Entity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Socialize switched on by the live config: action bars on the album and entry screens, and the entity loader. */
public class SocializeTest extends AppTestSupport {

	private static final String HARBOUR = "Harbour bridge reopens after spring repairs";
	private static final String HARBOUR_LINK = HOST + "/articles/harbour-bridge-reopens.html";
	private static final String ALBUM_IMAGE = HOST + "/images/album-1.png";

	/** Serves the sample data with a live config that enables Socialize, and restarts the app on it. */
	private void enableSocializeInLiveConfig() throws Exception {
		serveLiveConfig(bundledConfig().put("socializeEnabled", true).put("socializeConsumerKey", "sockey")
				.put("socializeConsumerSecret", "socsecret"));
		app.onCreate();
	}

	/** The bar Socialize puts above a screen's layout, or null when the layout stands alone. */
	private static TextView actionBar(Activity activity) {
		// Looks two levels down from the content frame: a TextView without an id as the first
		// child of the layout's root is taken to be the bar; any other shape gives null.
		View top = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		View first = top instanceof ViewGroup ? ((ViewGroup) top).getChildAt(0) : null;
		return first instanceof TextView && first.getId() == View.NO_ID ? (TextView) first : null;
	}

	private static Intent albumImage() {
		// The extras AlbumImageActivity is started with: image url, album feed url and caption,
		// the caption being what the bar shows.
		return new Intent().putExtra("url", ALBUM_IMAGE).putExtra("feed_url", ALBUM_URL).putExtra("caption", "Album one");
	}

	@Test
	public void enabledConfigPutsActionBarOnAlbumAndEntryScreens() throws Exception {
		enableSocializeInLiveConfig();
		// Makes any bind to AudioService fail under Robolectric for this test.
		shadowOf(app).declareComponentUnbindable(new ComponentName(app, AudioService.class));
		// Cleared first so the assertion below shows the loader property was set during this
		// start.
		ConfigUtils.getPreInitConfig().setProperty("socialize.entity.loader", null);
		// Not the first launch: the properties file was written before.
		app.openFileOutput("socialize.properties", 0).close();

		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(SystemManager.getInstance().getConfigSystem().getAppConfig().isSocializeEnabled());
		assertEquals(CyvoTiaEntityLoader.class.getName(), ConfigUtils.getPreInitConfig().getProperty("socialize.entity.loader"));
		assertEquals("sockey", ConfigUtils.getPreInitConfig().getProperty("socialize.consumer.key"));
		ListView feed = main.get().findViewById(R.id.feedview);
		waitUntil(() -> feed.getVisibility() == View.VISIBLE && feed.getChildCount() > 0);
		// The click starts the entry screen; its intent is then used to build that
		// WebViewActivity, so the bar gets the entry's title.
		feed.performItemClick(feed.getChildAt(0), 0, 0);
		ActivityController<WebViewActivity> entry = Robolectric
				.buildActivity(WebViewActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup();
		ActivityController<AlbumImageActivity> album = Robolectric.buildActivity(AlbumImageActivity.class, albumImage()).setup();

		assertEquals(HARBOUR, actionBar(entry.get()).getText().toString());
		// The entry's own web view must still be shown beside the bar.
		assertTrue(entry.get().findViewById(R.id.feed_entry_webview).isShown());
		assertEquals("Album one", actionBar(album.get()).getText().toString());
		album.pause().stop().destroy();
		entry.pause().stop().destroy();
		main.pause().stop().destroy();
	}

	@Test
	public void bundledConfigLeavesScreensWithoutActionBar() {
		// Turns live config off and recreates the system manager, so the bundled config without
		// Socialize is in force before the screen is built.
		SystemConfig.getInstance().setProperty("config.live.enabled", "false");
		SystemManager.getInstance().onDestroy(app);
		SystemManager.getInstance().onCreate(app);
		ActivityController<AlbumImageActivity> album = Robolectric.buildActivity(AlbumImageActivity.class, albumImage()).setup();

		assertNull(actionBar(album.get()));
		album.pause().stop().destroy();
	}

	@Test
	public void entityLoaderOpensStoredEntriesOnly() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		ListView feed = main.get().findViewById(R.id.feedview);
		// Waits for the home feed so its entries are there for the loader to find.
		waitUntil(() -> feed.getVisibility() == View.VISIBLE && feed.getChildCount() > 0);
		CyvoTiaEntityLoader loader = new CyvoTiaEntityLoader();
		Entity stored = Entity.newInstance(HARBOUR_LINK, HARBOUR);
		stored.setMetaData(HOME_URL);
		Entity otherFeed = Entity.newInstance(HARBOUR_LINK, HARBOUR);
		otherFeed.setMetaData(WORLD_URL);
		Entity unknownEntry = Entity.newInstance(HOST + "/articles/none.html", "None");
		unknownEntry.setMetaData(HOME_URL);

		// Only the entity whose link and feed metadata match a loaded entry passes; the same link
		// under the world feed, an unknown link, and an entity without metadata are refused.
		assertTrue(loader.canLoad(app, stored));
		assertFalse(loader.canLoad(app, otherFeed));
		assertFalse(loader.canLoad(app, unknownEntry));
		assertFalse(loader.canLoad(app, Entity.newInstance(HARBOUR_LINK, HARBOUR)));

		// Loading opens the entry screen with the feed url, entry link and title as extras.
		loader.loadEntity(main.get(), stored);
		Intent open = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(HOME_URL, open.getStringExtra("url"));
		assertEquals(HARBOUR_LINK, open.getStringExtra("entry_url"));
		assertEquals(HARBOUR, open.getStringExtra("caption"));
		main.pause().stop().destroy();
	}
}
