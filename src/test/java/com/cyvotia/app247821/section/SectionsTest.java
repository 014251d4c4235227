/*
 * Drives the main activity through Robolectric to check the section drawer: its rows, the menu
 * item that opens it, and what tapping each row does. startMain builds the activity and blocks
 * until the feed list has loaded, so each test starts from a populated main screen. tap feeds
 * positions straight into the section list's click handling, and status reads the drawer's caption
 * to see which section is current.
 */
package com.cyvotia.app247821.section;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app247821.AppTestSupport;
import com.cyvotia.app247821.R;
import com.cyvotia.app247821.activity.MainActivity;
import com.cyvotia.app247821.messagepostage.MessagePostageActivity;
import com.cyvotia.app247821.phonegap.PhoneGapActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3 of the main screen: the section drawer and what tapping a section opens. */
public class SectionsTest extends AppTestSupport {

	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private ListView sections;

	/**
	 * setup() runs create through resume; the wait covers the feed loading after that, which the
	 * later section taps and feed checks depend on.
	 */
	private void startMain() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		sections = activity.findViewById(R.id.section_list);
		ListView feed = activity.findViewById(R.id.feedview);
		waitUntil(() -> feed.getVisibility() == View.VISIBLE && feed.getCount() > 0);
	}

	private String status() {
		return ((TextView) activity.findViewById(R.id.slider_text)).getText().toString();
	}

	/**
	 * Passes no row view and uses the position as the id, so the list's click listener must work
	 * from the position alone.
	 */
	private void tap(int position) {
		sections.performItemClick(null, position, position);
	}

	@Test
	public void drawerListsSectionsWithIconsAndMenuOpensIt() {
		startMain();
		String[] names = {"Home", "World", "Gallery", "Messages", "About"};
		assertEquals(names.length, sections.getAdapter().getCount());
		for (int i = 0; i < names.length; i++) {
			// Rows are built straight from the adapter, so the check does not depend on which rows
			// the drawer has laid out.
			View row = sections.getAdapter().getView(i, null, sections);
			assertEquals(names[i], ((TextView) row.findViewById(R.id.sectionName)).getText().toString());
			assertNotNull(names[i], ((ImageView) row.findViewById(R.id.sectionIcon)).getDrawable());
		}

		SlidingDrawer slider = activity.findViewById(R.id.slider);
		assertFalse(slider.isOpened());
		shadowOf(activity).clickMenuItem(R.id.mnu_sections);
		// Advances the main looper by two seconds so delayed work from the menu click runs before
		// the drawer state is read.
		shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(slider.isOpened());
		controller.pause().stop().destroy();
	}

	@Test
	public void tappingSectionsOpensFeedAlbumAndActivities() {
		startMain();
		ListView feed = activity.findViewById(R.id.feedview);
		ViewFlipper flipper = activity.findViewById(R.id.main_content_flipper);

		tap(1);
		waitUntil(() -> "World".equals(status()) && feed.getVisibility() == View.VISIBLE);
		View first = feed.getAdapter().getView(0, null, feed);
		assertEquals("Ports reopen as winter storm moves out to sea",
				((TextView) first.findViewById(R.id.entryTitle)).getText().toString());

		tap(2);
		waitUntil(() -> "Gallery".equals(status()));
		assertEquals(R.id.albumview, flipper.getCurrentView().getId());

		tap(3);
		// Messages and About start other activities rather than switching content, so their
		// intents are taken from the shadow's queue of started activities.
		Intent message = shadowOf(activity).getNextStartedActivity();
		assertEquals(MessagePostageActivity.class.getName(), message.getComponent().getClassName());
		assertEquals(HOST + "/messages", message.getStringExtra("com.cyvotia.app247821.UiExtra.URL"));

		tap(4);
		Intent html = shadowOf(activity).getNextStartedActivity();
		assertEquals(PhoneGapActivity.class.getName(), html.getComponent().getClassName());
		assertEquals("About", html.getStringExtra("section"));
		controller.pause().stop().destroy();
	}
}
