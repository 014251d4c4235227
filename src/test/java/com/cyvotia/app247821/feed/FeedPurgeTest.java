/*
 * Checks FeedEntryPurger, which counts stored entries marked deleted. Once their number reaches
 * the given limit, it removes entries until one fewer than the limit remain, taking their
 * FeedEntity links with them. One test lets a restart with max.entries set run the purge; the
 * other calls purge directly with several limits on the same rows.
 */
package com.cyvotia.app247821.feed;

import android.widget.ListView;

import com.cyvotia.app247821.AppTestSupport;
import com.cyvotia.app247821.R;
import com.cyvotia.app247821.SystemManager;
import com.cyvotia.app247821.activity.MainActivity;
import com.cyvotia.app247821.config.SystemConfig;
import com.cyvotia.app247821.feed.components.Entity;
import com.cyvotia.app247821.feed.components.Feed;
import com.cyvotia.app247821.feed.components.FeedEntity;
import com.j256.ormlite.dao.Dao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Date;

import static org.junit.Assert.assertEquals;

/** Job 6: at start, entries marked deleted beyond max.entries are removed with their feed links. */
public class FeedPurgeTest extends AppTestSupport {

	private static ActivityController<MainActivity> startWithHomeFeed() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		ListView feed = controller.get().findViewById(R.id.feedview);
		waitUntil(() -> feed.getAdapter() != null && feed.getChildCount() > 0);
		return controller;
	}

	/**
	 * FeedEntity rows link a feed to an entry; counting them shows whether the purge removed the
	 * links too.
	 */
	private static Dao<FeedEntity, Integer> linkDao() throws Exception {
		return SystemManager.getInstance().getORMSystem().getHelper().getDao(FeedEntity.class);
	}

	/**
	 * Status 1 is the deleted mark, so this counts the entries a purge may remove.
	 */
	private static long flagged() throws Exception {
		return FeedManager.getInstance().getFeedEntryDao().queryForEq("status", 1).size();
	}

	/** Stores count entries marked deleted (status 1), each linked to the home feed. */
	private static void storeDeletedEntries(int count) throws Exception {
		Feed home = FeedManager.getInstance().loadFeedByUrl(HOME_URL);
		Dao<Entity, String> entries = FeedManager.getInstance().getFeedEntryDao();
		for (int i = 0; i < count; i++) {
			Entity entry = new Entity();
			entry.setUrl(HOST + "/articles/old-" + i + ".html");
			entry.setTitle("Old story " + i);
			entry.setDateCreated(new Date());
			entry.setStatus(1);
			// The entry is created before its link, so each FeedEntity row refers to an entry that
			// is already stored.
			entries.create(entry);
			linkDao().create(new FeedEntity(home, entry));
		}
	}

	@Test
	public void startPurgesDeletedEntriesBeyondMaxEntries() throws Exception {
		ActivityController<MainActivity> first = startWithHomeFeed();
		storeDeletedEntries(12);
		long links = linkDao().countOf();
		first.pause().stop().destroy();
		// The limit is set after the first activity is gone, so it applies from the next start.
		SystemConfig.getInstance().setProperty("max.entries", "10");

		ActivityController<MainActivity> second = startWithHomeFeed();
		// The purge at start can finish after setup returns, so the count is polled until it falls
		// below 12.
		waitUntil(() -> {
			try {
				return flagged() < 12;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});

		// 12 flagged with max.entries 10: the first 9 are kept and 3 removed, links included
		assertEquals(9, flagged());
		assertEquals(links - 3, linkDao().countOf());
		// Only flagged entries are purged, so the six listed home entries remain.
		assertEquals(6, ((ListView) second.get().findViewById(R.id.feedview)).getAdapter().getCount());
		second.pause().stop().destroy();
	}

	@Test
	public void purgeStartsAtMaxEntriesAndKeepsOneFewer() throws Exception {
		ActivityController<MainActivity> controller = startWithHomeFeed();
		storeDeletedEntries(4);
		long links = linkDao().countOf();

		// 4 flagged entries are below a limit of 5, so nothing is removed and 0 is returned.
		assertEquals(0, new FeedEntryPurger(app).purge(5));
		assertEquals(4, flagged());
		// At a limit of 4 the count has reached it: one entry goes, leaving 3, and its link goes
		// with it.
		assertEquals(1, new FeedEntryPurger(app).purge(4));
		assertEquals(3, flagged());
		assertEquals(links - 1, linkDao().countOf());
		// A limit of 1 keeps none, so all 3 remaining entries are removed.
		assertEquals(3, new FeedEntryPurger(app).purge(1));
		assertEquals(0, flagged());
		controller.pause().stop().destroy();
	}
}
