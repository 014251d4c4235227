/*
 * Robolectric tests for the gallery section and the full-size image screen. startMain opens
 * MainActivity before each test and waits for its feed list to fill, so section clicks act on a
 * loaded screen. The image screen's ViewFlipper shows which state it reached: the tests wait for
 * it to leave child 0, then expect 1 for a loaded image or 2 for the error page. The last test
 * checks that Back opens MainActivity only when the image screen is the task root.
 */
package com.cyvotia.app247821.album;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app247821.AppTestSupport;
import com.cyvotia.app247821.R;
import com.cyvotia.app247821.activity.AlbumImageActivity;
import com.cyvotia.app247821.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AlbumSectionTest extends AppTestSupport {

	private ActivityController<MainActivity> main;

	@Before
	public void startMain() {
		// Every test relies on this running screen; stopMain tears it down.
		main = Robolectric.buildActivity(MainActivity.class).setup();
		ListView feed = main.get().findViewById(R.id.feedview);
		// Waits for at least one feed row, so the sections are built before a test clicks them.
		waitUntil(() -> feed.getChildCount() > 0);
	}

	@After
	public void stopMain() {
		main.pause().stop().destroy();
	}

	private ActivityController<AlbumImageActivity> openImage(String url, String caption) {
		Intent intent = new Intent(main.get(), AlbumImageActivity.class)
				.putExtra("url", url).putExtra("caption", caption).putExtra("feed_url", url);
		return Robolectric.buildActivity(AlbumImageActivity.class, intent).setup();
	}

	/**
	 * True only if every grid cell present is VISIBLE; an empty grid also counts as all shown.
	 */
	private static boolean allShown(GridView grid) {
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (grid.getChildAt(i).getVisibility() != View.VISIBLE) {
				return false;
			}
		}
		return true;
	}

	@Test
	public void gallerySectionShowsThumbnailsAndTapOpensImageWithCaption() {
		ListView sections = main.get().findViewById(R.id.section_list);
		// Position 2 of the section list is the gallery, as the title check below confirms.
		sections.performItemClick(sections.getChildAt(2), 2, 2);
		GridView grid = main.get().findViewById(R.id.albumview);
		// Thumbnails arrive asynchronously; the wait needs the grid on screen, exactly four cells,
		// and all of them visible.
		waitUntil(() -> grid.isShown() && grid.getChildCount() == 4 && allShown(grid));

		assertEquals("Gallery", ((TextView) main.get().findViewById(R.id.slider_text)).getText().toString());
		assertTrue(((ImageView) grid.getChildAt(3)).getDrawable() instanceof BitmapDrawable);
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		Intent started = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(AlbumImageActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(HOST + "/images/album-4.jpg", started.getStringExtra("url"));

		ActivityController<AlbumImageActivity> image = Robolectric.buildActivity(AlbumImageActivity.class, started).setup();
		ViewFlipper flipper = image.get().findViewById(R.id.album_content_flipper);
		// Child 0 is the state before loading ends; any other child means the load settled.
		waitUntil(() -> flipper.getDisplayedChild() != 0);
		assertEquals(1, flipper.getDisplayedChild());
		assertEquals("Community garden", ((TextView) image.get().findViewById(R.id.album_caption)).getText().toString());
		BitmapDrawable shown = (BitmapDrawable) ((ImageView) image.get().findViewById(R.id.album_image)).getDrawable();
		// Compares pixel counts, 200 times 150, so the check holds whichever way the bitmap is
		// oriented.
		assertEquals(200 * 150, shown.getBitmap().getWidth() * shown.getBitmap().getHeight());
		image.pause().stop().destroy();
	}

	@Test
	public void imageThatCannotLoadShowsErrorPage() {
		ActivityController<AlbumImageActivity> image = openImage(HOST + "/images/missing.png", "Missing");
		ViewFlipper flipper = image.get().findViewById(R.id.album_content_flipper);
		waitUntil(() -> flipper.getDisplayedChild() != 0);
		// A missing image lands on child 2, the error page.
		assertEquals(2, flipper.getDisplayedChild());
		image.pause().stop().destroy();
	}

	@Test
	public void backOpensMainOnlyWhenImageIsTaskRoot() {
		ActivityController<AlbumImageActivity> image = openImage(HOST + "/images/album-1.png", "Sunrise");
		AlbumImageActivity activity = image.get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

		// Not the task root: Back is left to the default handling, so nothing is started and the
		// screen is not finishing at this point.
		shadowOf(activity).setIsTaskRoot(false);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());

		shadowOf(activity).setIsTaskRoot(true);
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
		image.pause().stop().destroy();
	}
}
