/*
 * Creates and upgrades the app's SQLite database through OrmLite's open helper by running one of
 * two named script files with SqlLiteRunner. First creation runs the create script and then calls
 * onUpgrade, so a new database gets both scripts. Later version increases run only the update
 * script. Script failures go to ErrorHandler and are not rethrown, so the helper carries on as if
 * each step had worked.
 */
package com.cyvotia.app247821.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app247821.error.DBException;
import com.cyvotia.app247821.error.ErrorHandler;
import com.cyvotia.app247821.sql.SqlLiteRunner;
import com.cyvotia.app247821.systems.LogSystem;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

public class CyvoTiaOrmLiteSqliteOpenHelper extends OrmLiteSqliteOpenHelper {
    private static final String SCRIPT_CREATE_NAME = "db_create.xml";
    private static final String SCRIPT_UPDATE_NAME = "db_update.xml";

    /**
     * Kept because every script run needs the Context passed to execute.
     */
    private Context context;
 
    private String databaseName;
    
    public CyvoTiaOrmLiteSqliteOpenHelper(Context context, String databaseName, 
                            SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
        
        this.context = context;
        this.databaseName = databaseName;
    }
    
        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
            LogSystem.getLogger().info("CyvoTiaOrmLiteSqliteOpenHelper creating DB " + databaseName);

            SqlLiteRunner sqlRunner = new SqlLiteRunner(database, SCRIPT_CREATE_NAME); 
            // A failed create script is reported but not rethrown, so the update step below still
            // runs.
            try {
        	sqlRunner.execute(context);
            } catch (DBException dbEx) {
        	ErrorHandler.handleException(dbEx);
            }
            
            // The arguments 0 and 1 are passed as old and new, so the update script runs after the
            // create script.
            onUpgrade(database, connectionSource, 0, 1);
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int old, int newVersion) {
            LogSystem.getLogger().info("CyvoTiaOrmLiteSqliteOpenHelper onUpgrade");
            
            // The same update script runs once for any increase, so going from 2 to 5 runs it
            // once; a downgrade or an equal version runs nothing.
            if(newVersion > old) {
        	SqlLiteRunner sqlRunner = new SqlLiteRunner(database, SCRIPT_UPDATE_NAME);    	 
                try {
        	    sqlRunner.execute(context);
                } catch (DBException ex) {
            	ErrorHandler.handleException(ex);	
                }
            }
        }
    
    
}
