/*
 * Removes for good the entries already marked STATUS_DELETED once more of them exist than a given
 * count. purge reads the matching URLs through a raw Android cursor and closes it. It then deletes
 * each entry's FeedEntity links and its Entity row inside a single ORMLite transaction.
 */
package com.cyvotia.app247821.feed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app247821.feed.components.Entity;
import com.cyvotia.app247821.feed.components.FeedEntity;
import com.cyvotia.app247821.orm.SingletonOpenHelperManager;
import com.cyvotia.app247821.systems.LogSystem;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

public final class FeedEntryPurger {

    private Dao<Entity, String> entityDao;
    private Dao<FeedEntity, String> feedEntityDao;
    private OrmLiteSqliteOpenHelper helper;
    private TransactionManager tx;

    public FeedEntryPurger(Context context) throws SQLException {
        this.helper = SingletonOpenHelperManager.getInstance().getHelper(context);
        this.entityDao = helper.getDao(Entity.class);
        this.feedEntityDao = helper.getDao(FeedEntity.class);
        this.tx = new TransactionManager(helper.getConnectionSource());
    }

    /**
     * Returns the number of Entity rows deleted; FeedEntity rows removed along the way are not
     * counted. Nothing is purged when fewer than maxCount soft-deleted entries exist.
     */
    public final int purge(int maxCount) throws SQLException {
        int purged = 0;

        Cursor c = null;

        try {
            final String sql = "SELECT E.url FROM Entity E where E.status=?";

            final SQLiteDatabase db = helper.getReadableDatabase();
            c = db.rawQuery(sql, new String[] {String.valueOf(Entity.STATUS_DELETED)});

            Set<String> entries = null;

            // The loop leaves the cursor on row maxCount-1, and collection starts at that row.
            // With 5 deleted rows and maxCount 3 the cursor stops on row 2, so rows 2, 3 and 4 are
            // purged and rows 0 and 1 stay. With exactly maxCount rows only the last one is
            // purged. The query has no ORDER BY, so which rows stay follows the order SQLite
            // returns.
            if (c.getCount() >= maxCount) {
                for (int i = 0; i < maxCount; i++) {
                    if (!c.moveToNext()) {
                        break;
                    }
                }

                if (!c.isAfterLast()) {
                    entries = new HashSet<String>();

                    do {
                        entries.add(c.getString(0));
                    } while (c.moveToNext());

                }

            }

            // Closed before the transaction, so the read cursor is not held open during the
            // deletes; the finally block closes it only when an exception came first.
            c.close();

            if (entries != null && entries.size() > 0) {
                final Set<String> fentries = entries;
                purged = tx.callInTransaction(new Callable<Integer>() {

                    @Override
                    public Integer call() throws Exception {

                        int i = 0;

                        for (final String url : fentries) {
                            LogSystem.getLogger().info("FeedEntryPurger purging entry " + url);
                            // Link rows are deleted before the Entity row, so no FeedEntity is
                            // left pointing at a removed entry. An exception rolls back the
                            // deletes for every URL in the set.
                            final DeleteBuilder<FeedEntity, String> feDB = feedEntityDao.deleteBuilder();
                            feDB.where().eq("entity_id", url);
                            final PreparedDelete<FeedEntity> fep = feDB.prepare();
                            feedEntityDao.delete(fep);

                            final DeleteBuilder<Entity, String> eDB = entityDao.deleteBuilder();
                            eDB.where().eq("url", url);
                            final PreparedDelete<Entity> ep = eDB.prepare();
                            i += entityDao.delete(ep);
                        }

                        return i;
                    }
                });
            }

        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }


        return purged;
    }

}
