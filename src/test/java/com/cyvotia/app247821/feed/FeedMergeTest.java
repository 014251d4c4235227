/*
 * Runs FeedEntryMerger directly against the home feed that a real start has stored. It then checks
 * the MergeResult counts, the progress messages and which entries FeedManager still lists.
 * loadByFeed leaves out entries marked deleted (status 1), which is how titles shows what a merge
 * removed. The activity started by storedHomeFeed stays open until each test destroys it.
 */
package com.cyvotia.app247821.feed;

import android.view.View;
import android.widget.ListView;

import com.cyvotia.app247821.AppTestSupport;
import com.cyvotia.app247821.R;
import com.cyvotia.app247821.activity.MainActivity;
import com.cyvotia.app247821.feed.components.Entity;
import com.cyvotia.app247821.feed.components.Feed;
import com.cyvotia.app247821.orm.MergeResult;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The merge behind a refresh (orm/EntityMerger, FeedEntryMerger): what is created, updated and deleted. */
public class FeedMergeTest extends AppTestSupport {

	private static final String ARTICLES = HOST + "/articles/";

	private ActivityController<MainActivity> controller;

	/** Starts the app, which stores the home feed's six entries, and returns that feed. */
	private Feed storedHomeFeed() throws Exception {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		ListView list = controller.get().findViewById(R.id.feedview);
		waitUntil(() -> list.getVisibility() == View.VISIBLE && list.getCount() > 0);
		return FeedManager.getInstance().loadFeedByUrl(HOME_URL);
	}

	/**
	 * Only url and title are set; the url is what matches an incoming entry to a stored one.
	 */
	private static Entity entry(String url, String title) {
		Entity e = new Entity();
		e.setUrl(url);
		e.setTitle(title);
		return e;
	}

	private static List<String> titles(Feed feed) throws Exception {
		List<String> titles = new ArrayList<String>();
		for (Entity e : FeedManager.getInstance().loadByFeed(feed)) {
			titles.add(e.getTitle());
		}
		// Sorting makes the comparison independent of the order in which loadByFeed returns
		// entries.
		Collections.sort(titles);
		return titles;
	}

	@Test
	public void mergeCountsCreatedUpdatedAndDeleted() throws Exception {
		Feed feed = storedHomeFeed();
		List<String> messages = new ArrayList<String>();

		MergeResult result = new FeedEntryMerger(app, feed).merge(Arrays.asList(
				entry(ARTICLES + "harbour-bridge-reopens.html", "Bridge open"),
				entry(ARTICLES + "lakeshore-trail.html", "Trail video"),
				entry(ARTICLES + "ferry.html", "Ferry times")), messages::add);

		// Of the six stored entries, two urls come back (updated) and one is new (created). The
		// other four are marked deleted, so 1 + 2 + 4 gives 7 processed.
		assertEquals(1, result.created);
		assertEquals(2, result.updated);
		assertEquals(4, result.deleted);
		assertEquals(7, result.processed);
		// Progress is counted against the 7 processed steps: the first is 1 of 7, about 14.3
		// percent, shown as 14, and the last is 100.
		assertEquals("Updating...14%", messages.get(0));
		assertEquals("Updating...100%", messages.get(messages.size() - 1));
		assertEquals(Arrays.asList("Bridge open", "Ferry times", "Trail video"), titles(feed));
		// Status 1 marks the entry deleted; it stays stored rather than being removed.
		assertEquals(1, FeedManager.getInstance().loadEntryByUrl(ARTICLES + "council-budget.html").getStatus());

		// an entry marked deleted that comes back is updated and listed again
		// and a stored entry that comes twice is updated twice, never created again
		result = new FeedEntryMerger(app, feed).merge(Arrays.asList(
				entry(ARTICLES + "council-budget.html", "Budget adopted"),
				entry(ARTICLES + "ferry.html", "Ferry times"),
				entry(ARTICLES + "council-budget.html", "Budget adopted")), null);
		// A null progress callback is accepted and the merge still counts as usual.
		assertEquals(0, result.created);
		assertEquals(3, result.updated);
		assertEquals(Arrays.asList("Budget adopted", "Ferry times"), titles(feed));
		controller.pause().stop().destroy();
	}

	@Test
	public void emptyFetchMarksEveryEntryDeleted() throws Exception {
		Feed feed = storedHomeFeed();

		MergeResult result = new FeedEntryMerger(app, feed).merge(new ArrayList<Entity>(), null);

		assertEquals(0, result.created + result.updated);
		// Each of the six stored entries is marked deleted, and none is listed afterwards.
		assertEquals(6, result.deleted);
		assertEquals(0, FeedManager.getInstance().loadByFeed(feed).size());
		controller.pause().stop().destroy();
	}
}
