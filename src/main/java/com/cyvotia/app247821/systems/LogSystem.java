/*
 * Holds one Android logger per log system, raises it to debug level on create, and hands it out
 * through a static lookup in the system manager.
 */
package com.cyvotia.app247821.systems;

import android.content.Context;

import com.cyvotia.app247821.SystemManager;
import com.cyvotia.app247821.log.AndroidLogger;
import com.cyvotia.app247821.log.Logger;

public class LogSystem extends BaseSystem{
	private AndroidLogger logger;
	
	public LogSystem(){
		logger = new AndroidLogger();
	}

	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		if(logger != null){
			logger.setLogLevel(AndroidLogger.DEBUG);
		}
		
		return true;
	}

    /**
     * Casts whatever the manager holds under LOG_SYSTEM, so that entry must be a LogSystem.
     */
    public final static Logger getLogger(){
        return ((LogSystem) SystemManager.getInstance().getSystem(SystemManager.LOG_SYSTEM)).logger;
    }
}
