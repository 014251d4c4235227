package com.cyvotia.app247821.orm;

import android.content.Context;

import com.j256.ormlite.android.apptools.ClassNameProvidedOpenHelperFactory;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

/**
 * Shares one open helper across the process, so every caller uses the same database connection.
 */
public class SingletonOpenHelperManager {

    // singleton
    private static final SingletonOpenHelperManager instance = new SingletonOpenHelperManager();

    private OpenHelperManager.SqliteOpenHelperFactory factory;

    private volatile OrmLiteSqliteOpenHelper helper = null;

    private SingletonOpenHelperManager() {
    }

    public static final SingletonOpenHelperManager getInstance() {
	return instance;
    }

    /**
     * @return the factory
     */
    public final OpenHelperManager.SqliteOpenHelperFactory getFactory() {
	return factory;
    }

    /**
     * @param factory
     *            the factory to set
     */
    public final void setFactory(OpenHelperManager.SqliteOpenHelperFactory factory) {
	this.factory = factory;
    }

    public OrmLiteSqliteOpenHelper getHelper(Context context) {
	// Double-checked creation; the helper field is volatile, so a thread that sees it set sees it
	// fully built.
	if (helper == null) {
	    synchronized (this) {
		if (helper == null) {
		    if (factory == null) {
			// With no factory set, the default ORMLite factory is used, which picks the helper
			// class by name from the app's configuration.
			setFactory(new ClassNameProvidedOpenHelperFactory());
		    }
		    helper = factory.getHelper(context);
		}
	    }
	}

	return helper;
    }

    public void release() {
	synchronized (this) {
	    if (helper != null) {
		try {
		    helper.close();
		} catch (NullPointerException npe) {
		    // close may throw; the helper is dropped either way
		}
		// The helper is dropped even if close failed, and the next getHelper call creates a new
		// one.
		helper = null;
	    }
	}
    }

}
