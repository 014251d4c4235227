/*
 * Acts as the single entry point for feed data and feed screens, held as one eagerly created
 * instance. loadFeed and loadAlbum drive the UI: they show the loader, build a FeedLoadCallBack
 * for the target view and ask the feed store for the URL. getAndMerge refreshes a feed: it looks
 * up the stored feed, fetches the remote copy through the feed system's provider and stores an
 * unknown feed. It then merges the entries through FeedEntryMerger, re-reads them and reports
 * progress and outcome to an ICallback. updateFeed runs this on the caller's thread,
 * updateFeedAsync on an AsyncTask.
 */
package com.cyvotia.app247821.feed;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app247821.R;
import com.cyvotia.app247821.SystemManager;
import com.cyvotia.app247821.activity.BaseActivity;
import com.cyvotia.app247821.cache.Result;
import com.cyvotia.app247821.error.ErrorHandler;
import com.cyvotia.app247821.event.ICallback;
import com.cyvotia.app247821.feed.callback.FeedLoadCallBack;
import com.cyvotia.app247821.feed.components.Entity;
import com.cyvotia.app247821.feed.components.Feed;
import com.cyvotia.app247821.feed.components.FeedEntity;
import com.cyvotia.app247821.feed.provider.FeedProviderResult;
import com.cyvotia.app247821.provider.SimpleUrlProvidable;
import com.cyvotia.app247821.section.SectionAdapter;
import com.cyvotia.app247821.systems.LogSystem;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class FeedManager {

    private static final FeedManager instance = new FeedManager();

    /**
     * Callback of the most recent loadFeed, kept so the next loadFeed can cancel it; loadAlbum
     * does not set it.
     */
    private FeedLoadCallBack currentCallback;

    /**
     * Runs getAndMerge off the main thread. Callback methods called inside getAndMerge therefore
     * run on the background thread, and only onCompleteUI runs on the UI thread.
     */
    private final class FeedUpdateTask extends AsyncTask<String, Void, Feed> {

        private ICallback<Feed> callback;
        private Context context;

        private FeedProviderResult presult;

        public FeedUpdateTask(Context context, ICallback<Feed> c) {
            callback = c;
            this.context = context;
        }

        /**
         * Only the first URL is used. presult is never null afterwards because getAndMerge always
         * returns a result object.
         */
        @Override
        protected Feed doInBackground(String... urls) {
            presult = getAndMerge(context, urls[0], callback);
            return presult.getData();
        }

        @Override
        protected void onPostExecute(Feed result) {
            if (callback != null) {
                callback.onCompleteUI(result, presult.getResult());
            }
        }
    }

    public static final FeedManager getInstance() {
        return FeedManager.instance;
    }

    /**
     * Puts the slider into its loading state with the refresh control hidden. Cancels any previous
     * feed load and the store's last request before starting this one, then records the new
     * callback as currentCallback and returns it.
     */
    public final FeedLoadCallBack loadFeed(final BaseActivity source, String url, String title,
            boolean saveHistory) {

        LogSystem.getLogger().info("Loading feed [" + url + "]");

        ((TextView) source.findViewById(R.id.slider_text)).setText("Loading...");
        View imgRefreshSave = source.findViewById(R.id.slider_refresh);
        source.findViewById(R.id.slider_progress).setVisibility(View.VISIBLE);
        imgRefreshSave.setVisibility(View.GONE);

        if (currentCallback != null) {
            currentCallback.cancel();
            SystemManager.getInstance().getFeedSystem().getFeedStore().cancelLast();
        }

        SystemManager.getInstance().getViewSystem().showView(R.id.loaderview);

        FeedLoadCallBack callback = new FeedLoadCallBack(source, url, title, R.id.feedview,
                R.id.slider, 10001, 10006,
                saveHistory);

        this.currentCallback = callback;

        SystemManager.getInstance().getFeedSystem().getFeedStore().getFeed(url, callback);

        return callback;
    }

    /**
     * Like loadFeed but targets the album view. It leaves the progress and refresh controls alone
     * and neither cancels nor records a pending load.
     */
    public final void loadAlbum(final BaseActivity source, String url, String title,
            boolean saveHistory) {
        
        LogSystem.getLogger().info("Loading album [" + url + "]");
        
        ((TextView) source.findViewById(R.id.slider_text)).setText("Loading...");
        SystemManager.getInstance().getViewSystem().showView(R.id.loaderview);

        final FeedLoadCallBack callback =
                new FeedLoadCallBack(source, url, title, R.id.albumview, R.id.slider,
                        10003, 10006,
                        saveHistory);

        SystemManager.getInstance().getFeedSystem().getFeedStore().getFeed(url, callback);

    }

    /**
     * Returns the first Feed with the given URL, or null when none is stored.
     */
    public final Feed loadFeedByUrl(String url) throws SQLException {
        Dao<Feed, String> feedDao = getFeedDao();

        final QueryBuilder<Feed, String> qb = feedDao.queryBuilder();
        final Where<Feed, String> where = qb.where();

        where.eq("url", url);

        final PreparedQuery<Feed> pq = qb.prepare();

        return feedDao.queryForFirst(pq);
    }

    public final Entity loadEntryByUrl(final String entryUrl) throws SQLException {
        Dao<Entity, String> entryDao = getFeedEntryDao();

        final QueryBuilder<Entity, String> qb = entryDao.queryBuilder();
        final Where<Entity, String> where = qb.where();

        where.eq("url", entryUrl);

        final PreparedQuery<Entity> pq = qb.prepare();

        return entryDao.queryForFirst(pq);
    }

    public final Dao<Feed, String> getFeedDao() throws SQLException {
        final OrmLiteSqliteOpenHelper helper =
                SystemManager.getInstance().getORMSystem().getHelper();
        return helper.getDao(Feed.class);
    }

    public final Dao<Entity, String> getFeedEntryDao() throws SQLException {
        final OrmLiteSqliteOpenHelper helper =
                SystemManager.getInstance().getORMSystem().getHelper();
        return helper.getDao(Entity.class);
    }

    /**
     * Selects entries whose URL appears in this feed's FeedEntity links through a subquery and
     * leaves out soft-deleted ones. The newest pubdate comes first, and equal pubdates fall back
     * to dateCreated ascending. Within one merge batch that is the order FeedEntryMerger.create
     * inserted them, since it gives each entity a timestamp one second later.
     */
    public final List<Entity> loadByFeed(Feed feed) throws SQLException {
        final OrmLiteSqliteOpenHelper helper =
                SystemManager.getInstance().getORMSystem().getHelper();

        final Dao<Entity, String> edao = helper.getDao(Entity.class);
        final Dao<FeedEntity, Integer> feDao = helper.getDao(FeedEntity.class);

        final QueryBuilder<FeedEntity, Integer> fdqb = feDao.queryBuilder();
        fdqb.selectColumns("entity_id");
        fdqb.where().eq("feed_id", feed.getId());

        // skip entries flagged as deleted (status 1)
        final QueryBuilder<Entity, String> eqb = edao.queryBuilder();
        Where<Entity, String> w = eqb.where();
        w.in("url", fdqb);
        w.and();
        w.ne("status", Entity.STATUS_DELETED);

        eqb.orderBy("pubdate", false);
        eqb.orderBy("dateCreated", true);

        return edao.query(eqb.prepare());
    }

    /**
     * Keyed by entry URL in a TreeMap, so iteration follows URL order, not the pubdate order of
     * loadByFeed; a repeated URL keeps the last entry. Null only if loadByFeed returns null.
     */
    public final Map<String, Entity> loadAsMap(Feed feed) throws SQLException {
        Map<String, Entity> emap = null;

        final List<Entity> entries = loadByFeed(feed);

        if (entries != null) {
            emap = new TreeMap<String, Entity>();
            for (final Entity e : entries) {
                emap.put(e.getUrl(), e);
            }
        }

        return emap;
    }

    /**
     * Returns at once; results arrive through the callback, ending with onCompleteUI on the UI
     * thread.
     */
    public final void updateFeedAsync(Context context, String url, ICallback<Feed> c) {
        final FeedUpdateTask task = new FeedUpdateTask(context, c);
        task.execute(url);
    }

    public final FeedProviderResult updateFeed(Context context, String url, ICallback<Feed> callback) {
        return getAndMerge(context, url, callback);
    }

    private final FeedProviderResult getAndMerge(Context context, String url,
            ICallback<Feed> callback) {

        Feed feed = null;
        
        FeedProviderResult presult = null;

        try {

            // Null when this URL has not been stored yet; the remote feed then becomes the stored
            // row below.
            feed = loadFeedByUrl(url);

            final SimpleUrlProvidable ref = new SimpleUrlProvidable(url);

            presult = SystemManager.getInstance().getFeedSystem().getProvider()
                    .getData(context, ref, callback);

            int result = presult.getResult();

            // success flag set and failure flag clear
            if ((result & Result.MASK) == Result.SUCCESS) {

                if (callback != null) {
                    callback.onMessage("Saving...");
                }

                final Feed remoteFeed = presult.getData();

                // A successful result without data skips the merge, but a feed already stored
                // still gets its entries reloaded and lastUpdated set.
                if (remoteFeed != null) {

                    // The remote object itself is inserted, so feed and remoteFeed are the same
                    // instance for the merge and update that follow.
                    if (feed == null) {
                        feed = remoteFeed;

                        final OrmLiteSqliteOpenHelper helper =
                                SystemManager.getInstance().getORMSystem().getHelper();

                        final Dao<Feed, String> feedDao = helper.getDao(Feed.class);

                        feedDao.create(feed);
                    }

                    final List<Entity> entries = remoteFeed.getEntries();

                    // Entries are merged against the stored feed, so new entities are linked to
                    // the local feed row's id.
                    final FeedEntryMerger merger = new FeedEntryMerger(context, feed);
                    merger.merge(entries, callback);

                }

                // Re-read from the database so the entries reflect the merge, without soft-deleted
                // ones. A feed that is unknown and came with no data stays null.
                if (feed != null) {
                    feed.setEntries(loadByFeed(feed));
                    feed.setLastUpdated(new Date());
                    getFeedDao().update(feed);
                }

                if (callback != null) {
                    callback.onCompleteImmediate(feed, result);
                }

            } else {

                if (callback != null) {
                    callback.onError(new Exception("Feed download failed with result ["
                            + Result.decode(result) + "]"), result);
                }

            }

        } catch (final SQLException e) {
            // After a failure that follows the fetch, presult keeps the provider's result code. If
            // loadFeedByUrl failed first, presult is still null and the returned code becomes
            // RESULT_FAIL_NOT_FOUND.
            ErrorHandler.handleException(e);
            if (callback != null) {
                callback.onError(e, Result.RESULT_FAIL_INTERNAL_ERROR);
            }
        }

        // The provider's data is replaced by the local feed with its database entries, or by null
        // when nothing is stored, so callers see the merged state rather than the downloaded copy.
        if (presult != null) {
            presult.setData(feed);
        } else {
            presult = new FeedProviderResult();
            presult.setResult(Result.RESULT_FAIL_NOT_FOUND);
        }
        
        return presult;
    }

    /**
     * Fills the section list with a fresh SectionAdapter and wires the given click listener.
     */
    public final void loadSections(BaseActivity activity, AdapterView.OnItemClickListener listener) {

        final ListView lv = (ListView) activity.findViewById(R.id.section_list);

        final SectionAdapter adapter = new SectionAdapter(activity);

        lv.setAdapter(adapter);

        lv.setOnItemClickListener(listener);

    }

}
