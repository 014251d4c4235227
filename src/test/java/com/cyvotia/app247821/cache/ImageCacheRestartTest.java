/*
 * Checks that the image cache's key list survives a restart of the app's systems. Thumbnails
 * fetched on one launch must load on the next with the server stopped. Keys whose files are gone
 * must be dropped, and an unreadable key store must be deleted. Each test starts and stops the app
 * either through a MainActivity lifecycle or through SystemManager onCreate and onDestroy, and
 * reads the cache through the SystemManager singleton.
 */
package com.cyvotia.app247821.cache;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app247821.AppTestSupport;
import com.cyvotia.app247821.R;
import com.cyvotia.app247821.SystemManager;
import com.cyvotia.app247821.activity.MainActivity;
import com.cyvotia.app247821.image.cache.ImageCache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ImageCacheRestartTest extends AppTestSupport {

	private static final String HARBOUR = "Harbour bridge reopens after spring repairs";
	private static final String ALBUM_THUMB = HOST + "/images/album-1-thumb.png";

	private static ImageCache cache() {
		return SystemManager.getInstance().getCacheSystem().getImageCache();
	}

	/**
	 * Only rows currently laid out as children are searched, so a title scrolled out of view gives
	 * null, as does a title that is not in the list.
	 */
	private static ImageView icon(ListView list, String title) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (title.equals(((TextView) row.findViewById(R.id.entryTitle)).getText().toString())) {
				return row.findViewById(R.id.entryIcon);
			}
		}
		return null;
	}

	private static boolean iconShown(ListView list, String title) {
		ImageView icon = icon(list, title);
		return icon != null && icon.getVisibility() == View.VISIBLE;
	}

	@Test
	public void imageCacheIsRestoredAndThumbnailsLoadFromDiskWithServerStopped() {
		// The first launch fills the cache: first the home feed's icon, then the album grid's
		// thumbnails once the third section is opened.
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
		ListView feed = first.get().findViewById(R.id.feedview);
		waitUntil(() -> iconShown(feed, HARBOUR));
		ListView sections = first.get().findViewById(R.id.section_list);
		// Position 2 and id 2 pick the third row of the section list, and the album grid is
		// expected to show once it is opened.
		sections.performItemClick(sections.getChildAt(2), 2, 2);
		GridView grid = first.get().findViewById(R.id.albumview);
		waitUntil(() -> grid.getChildCount() > 0 && grid.getChildAt(0).getVisibility() == View.VISIBLE);
		// The activity is destroyed while the server still runs, so the cache can be saved; every
		// load on the second launch then has to come from disk.
		first.pause().stop().destroy();
		stopServer();

		ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
		ListView again = second.get().findViewById(R.id.feedview);
		waitUntil(() -> iconShown(again, HARBOUR));

		// The album thumbnail is not shown on this start: only the restore can have brought it back.
		assertTrue(cache().getKeys().contains(ALBUM_THUMB));
		assertTrue(cache().get(ALBUM_THUMB).getSizeInBytes(app) > 0);
		second.pause().stop().destroy();
	}

	@Test
	public void restoreSkipsImagesWhoseFilesAreGone() {
		SystemManager.getInstance().onCreate(app);
		// Only the key is stored, with no image fetched for it; the test expects the next onCreate
		// to drop that key.
		cache().put(HOST + "/images/a.png", cache().getObjectFactory().create(HOST + "/images/a.png"));
		SystemManager.getInstance().onDestroy(app);

		SystemManager.getInstance().onCreate(app);
		assertTrue(cache().getKeys().isEmpty());
	}

	@Test
	public void unreadableStoreIsDeletedAndRestoresNothing() throws Exception {
		// Mode 0 is Context.MODE_PRIVATE; the bytes are plain text, not the format the cache
		// writes.
		try (FileOutputStream out = app.openFileOutput("image.cache", 0)) {
			out.write("not a key list".getBytes(StandardCharsets.UTF_8));
		}
		SystemManager.getInstance().onCreate(app);

		assertEquals(0, cache().getKeys().size());
		assertFalse(app.getFileStreamPath("image.cache").exists());
	}
}
