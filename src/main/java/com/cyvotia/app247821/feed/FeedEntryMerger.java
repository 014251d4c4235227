/*
 * Keeps the stored entries of one feed in step with a downloaded entry list by implementing the
 * EntityMerger operations against the ORMLite tables Entity and FeedEntity. Two raw queries report
 * which URLs the feed already links to and which of a given batch already exist in the Entity
 * table. Creates, updates and batch soft-deletes each run as one transaction on the shared
 * helper's connection source. Removal here is only a status change; the rows stay in place for
 * FeedEntryPurger.
 */
package com.cyvotia.app247821.feed;

import android.content.Context;

import com.cyvotia.app247821.error.ErrorHandler;
import com.cyvotia.app247821.feed.components.Entity;
import com.cyvotia.app247821.feed.components.Feed;
import com.cyvotia.app247821.feed.components.FeedEntity;
import com.cyvotia.app247821.orm.EntityMerger;
import com.cyvotia.app247821.orm.SingletonOpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;

public class FeedEntryMerger extends EntityMerger<Entity, String> {

    /**
     * Typed template for List.toArray, so the collected bind values come back as the String[] that
     * queryRaw takes.
     */
    private static final String[] EMPTY_ARGS = new String[0];

    private Dao<Entity, String> entityDao;
    private Dao<FeedEntity, String> feedEntityDao;
    private OrmLiteSqliteOpenHelper helper;
    /**
     * Local feed row whose id filters getAllIdentifiers and to which create links every new
     * entity.
     */
    private Feed feed;
    /**
     * Built on the helper's connection source; create, update and the batch delete each run all
     * their rows through it in one transaction, so a failing row rolls back the whole batch.
     */
    private TransactionManager tx;

    public FeedEntryMerger(Context context, Feed feed) throws SQLException {
        this.helper = SingletonOpenHelperManager.getInstance().getHelper(context);
        this.entityDao = helper.getDao(Entity.class);
        this.feedEntityDao = helper.getDao(FeedEntity.class);
        this.feed = feed;
        this.tx = new TransactionManager(helper.getConnectionSource());
    }

    /**
     * Collects the URLs of entities linked to this feed through FeedEntity, soft-deleted ones
     * included because status is not filtered; the TreeSet drops repeated URLs and sorts them.
     * Returns null when queryRaw itself throws, after reporting the error to ErrorHandler.
     */
    @Override
    public Collection<String> getAllIdentifiers() {

        GenericRawResults<String[]> result = null;

        Set<String> urls = null;

        try {

            final String sql =
                    "SELECT E.url FROM Entity E INNER JOIN FeedEntity FE ON FE.entity_id = E.url INNER JOIN Feed F ON F.id = FE.feed_id WHERE F.id=?";

            result = entityDao.queryRaw(sql, String.valueOf(feed.getId()));

            urls = new TreeSet<String>();

            final List<String[]> eresults = result.getResults();
            for (final String[] strings : eresults) {
                urls.add(strings[0]);
            }

        } catch (final SQLException e) {
            ErrorHandler.handleException(e);
        } finally {
            // The raw results hold an open database cursor, so they are closed on every path,
            // including after an exception.
            if (result != null) {
                try {
                    result.close();
                } catch (final SQLException e) {
                    ErrorHandler.handleException(e);
                }
            }
        }

        return urls;
    }

    /**
     * Checks which of the given entities already exist by URL anywhere in the Entity table, since
     * there is no join on this feed. Returns null, not an empty set, for a null or empty
     * collection.
     */
    @Override
    public Collection<String> getMatchingIdentifiers(Collection<Entity> entities) {

        GenericRawResults<String[]> result = null;

        Set<String> urls = null;

        try {
            if (entities != null && entities.size() > 0) {

                final StringBuilder sql = new StringBuilder();
                final List<String> args = new ArrayList<String>();
                // One placeholder per entity: three entities give IN (?,?,?) with three bound URL
                // strings, so the values are bound rather than concatenated into the SQL.
                sql.append("SELECT E.url FROM Entity E WHERE E.url IN (");
                int c = 0;
                for (final Entity entity : entities) {
                    if (c > 0) {
                        sql.append(",");
                    }

                    sql.append("?");
                    args.add(String.valueOf(entity.getUrl()));

                    c++;
                }
                sql.append(")");

                result = entityDao.queryRaw(sql.toString(), args.toArray(EMPTY_ARGS));

                urls = new TreeSet<String>();

                final List<String[]> eresults = result.getResults();
                for (final String[] eresult : eresults) {
                    urls.add(eresult[0]);
                }

            }
        } catch (final SQLException e) {
            ErrorHandler.handleException(e);
        } finally {
            if (result != null) {
                try {
                    result.close();
                } catch (final SQLException e) {
                    ErrorHandler.handleException(e);
                }
            }
        }

        return urls;
    }

    /**
     * Stamps each entity's modification time, then counts only the entities for which the DAO
     * reports exactly one changed row; an entity missing from the table adds nothing.
     */
    @Override
    public int update(final Collection<Entity> entities) {
        int updated = 0;
        try {
            if (entities != null) {
                updated = tx.callInTransaction(new Callable<Integer>() {
                    @Override
                    public Integer call() throws Exception {
                        int i = 0;

                        Calendar now = Calendar.getInstance();

                        for (final Entity entity : entities) {
                            // The time advances one second per entity from the start of the batch,
                            // so three entities starting at 10:00:00 get 10:00:01, 10:00:02 and
                            // 10:00:03, giving each a distinct time in iteration order.
                            now.add(Calendar.SECOND, 1);
                            entity.setDateModified(now.getTime());

                            if (entityDao.update(entity) == 1) {
                                i++;
                            }
                        }

                        return i;

                    }

                });
            }
        } catch (final SQLException e) {
            // An exception inside the callable rolls the transaction back and reaches here as
            // SQLException; the method then returns 0 even though rows had been written before the
            // rollback.
            ErrorHandler.handleException(e);
        }

        return updated;
    };

    /**
     * Inserts each entity plus a FeedEntity row linking it to this feed; an entity counts as
     * created only when both inserts report one row.
     */
    @Override
    public int create(final Collection<Entity> entities) {
        int created = 0;
        try {
            if (entities != null) {

                created = tx.callInTransaction(new Callable<Integer>() {
                    @Override
                    public Integer call() throws Exception {
                        int i = 0;

                        Calendar now = Calendar.getInstance();

                        for (final Entity entity : entities) {

                            // Same one-second stepping as update, applied to dateCreated.
                            // FeedManager.loadByFeed orders entries that share a pubdate by this
                            // field.
                            now.add(Calendar.SECOND, 1);
                            entity.setDateCreated(now.getTime());

                            final boolean entityCreate = (entityDao.create(entity) == 1);
                            final FeedEntity feedEntity = new FeedEntity();
                            feedEntity.setFeed(feed);
                            feedEntity.setEntity(entity);
                            final boolean feCreate = (feedEntityDao.create(feedEntity) == 1);

                            final boolean created = entityCreate & feCreate;

                            if (created) {
                                i++;
                            }

                        }

                        return i;

                    }
                });
            }
        } catch (final SQLException e) {
            ErrorHandler.handleException(e);
        }

        return created;
    };

    /**
     * Soft delete: each existing entity gets STATUS_DELETED and a new modification time, while its
     * row and its FeedEntity link stay. URLs with no stored entity are skipped and not counted.
     */
    @Override
    public int delete(final Collection<String> urls) {
        int deleted = 0;

        try {
            if (urls != null) {

                deleted = tx.callInTransaction(new Callable<Integer>() {
                    @Override
                    public Integer call() throws Exception {
                        int i = 0;

                        for (final String url : urls) {

                            boolean deleted = false;

                            final Entity entity = entityDao.queryForId(url);
                            if (entity != null) {
                                entity.setStatus(Entity.STATUS_DELETED);
                                entity.setDateModified(new Date());
                                deleted = (entityDao.update(entity) == 1);
                            }

                            if (deleted) {
                                i++;
                            }

                        }
                        return i;
                    }
                });
            }

        } catch (final SQLException e) {
            ErrorHandler.handleException(e);
        }

        return deleted;
    }

    /**
     * Single-URL form of the soft delete, run without a transaction; returns false when the entity
     * is absent, when the update changes no row or when a SQLException occurs.
     */
    @Override
    public boolean delete(final String url) {
        try {

            final Entity entity = entityDao.queryForId(url);
            if (entity != null) {
                entity.setStatus(Entity.STATUS_DELETED);
                entity.setDateModified(new Date());
                if (entityDao.update(entity) == 1) {
                    return true;
                }
            }
        } catch (final SQLException e) {
            ErrorHandler.handleException(e);
        }

        return false;
    }

}
