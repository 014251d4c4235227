/*
 * Sets up the app's OrmLite database helper and a background purge of feed entities, and tears
 * both down; isAutoInit reports false. Create reads the database version and name from the system
 * config, installs a factory in the singleton helper manager that builds the app's helper from
 * them, then fetches the helper. In test mode the name is random and no purge starts. Destroy
 * cancels the purge, releases the helper and clears OrmLite's DAO cache.
 */
package com.cyvotia.app247821.systems;

import android.content.Context;

import com.cyvotia.app247821.SystemManager;
import com.cyvotia.app247821.error.ErrorHandler;
import com.cyvotia.app247821.feed.FeedEntityPurgerTask;
import com.cyvotia.app247821.orm.CyvoTiaOrmLiteSqliteOpenHelper;
import com.cyvotia.app247821.orm.SingletonOpenHelperManager;
import net.iharder.Base64;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.DaoManager;

/**
 * Make the orm helper available through out the app.
 */
public class ORMSystem extends BaseSystem{

    private OrmLiteSqliteOpenHelper helper;
    private FeedEntityPurgerTask purger;
    private int dbVersion;
    private String dbName;
    /**
     * Read only in doOnCreate, so it must be set before create to affect the name and the purge.
     */
    private boolean testMode;

    public ORMSystem(){
        purger = null;
        testMode = false;
    }

    @Override
    public boolean isAutoInit(){
        return false;
    }

    @Override
    protected boolean doOnCreate(Context context) throws Exception {
        // Falls back to version 1 and "cyvotia.db" when the config has no entry.
        dbVersion = SystemManager.getInstance().getConfigSystem().getSysConfig().getIntProperty("db.version", 1);
        if(testMode){
            // Base64 of a random double's decimal text gives a different name on each creation.
            dbName = Base64.encodeBytes(String.valueOf(Math.random()).getBytes());
        }else{
            dbName = SystemManager.getInstance().getConfigSystem().getSysConfig().getStringProperty("db.name", "cyvotia.db");
        }
        
        OpenHelperManager.SqliteOpenHelperFactory helperFactory = new OpenHelperManager.SqliteOpenHelperFactory(){

            @Override
            public OrmLiteSqliteOpenHelper getHelper(Context context) {
                // Reads dbName and dbVersion when the helper is built, so it sees the values set
                // just above.
                return new CyvoTiaOrmLiteSqliteOpenHelper(context, dbName, null, dbVersion);
            }
            
        };
        
        SingletonOpenHelperManager.getInstance().setFactory(helperFactory);
    
        helper = SingletonOpenHelperManager.getInstance().getHelper(context);
        
        if(helper != null && !testMode){
            //restart any running purge
            if(purger != null){
                // A second create while a purge is running cancels it, with interruption, before
                // starting a new one.
                purger.cancel(true);
            }
            
            purger = new FeedEntityPurgerTask();
            purger.execute(context);
        }

        return helper != null;
    }

    @Override
    protected void doOnDestroy(Context context) throws Exception {
    	try{
	        if(purger != null){
	            purger.cancel(true);
	            purger = null;
	        }
	        
	        SingletonOpenHelperManager.getInstance().release();
	        
    	}catch(Exception e){
    		ErrorHandler.handleException(e);
    	}finally{
    		//clear the DAO cache
    		DaoManager.clearCache();
    	}

        super.doOnDestroy(context);
    }

    public final String getDbName() {
        return dbName;
    }

    public final int getDbVersion() {
        return dbVersion;
    }

    public final OrmLiteSqliteOpenHelper getHelper() {
        return helper;
    }

    public final boolean isTestMode() {
        return testMode;
    }

    public final void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }
}
