/*
 * Static helpers that send errors and warnings to the logger from LogSystem. Only logException
 * falls back to printing the stack trace when no logger exists; the other helpers drop the message
 * then. handleException first reports the error to the analytics system, if one is set, and then
 * logs it.
 */
package com.cyvotia.app247821.error;

import com.cyvotia.app247821.SystemManager;
import com.cyvotia.app247821.log.Logger;
import com.cyvotia.app247821.systems.LogSystem;

public final class ErrorHandler {

	public static final void logException(Throwable e) {
		Logger logger = LogSystem.getLogger();
		if (logger != null) {
			logger.error(e.getMessage(), e);
		} else {
			e.printStackTrace();
		}
	}

	public static final void logSimpleException(String message, Throwable e) {
		Logger logger = LogSystem.getLogger();
		if (logger != null) {
			// Only the message text is logged here, with no stack trace.
			logger.error(message + ":" + e.getMessage());
		}
	}

	public static final void handleException(Throwable e) {
        if(SystemManager.getInstance().getAnalyticsSystem() != null)
            SystemManager.getInstance().getAnalyticsSystem().reportError(e);
		logException(e);
	}

	/**
	 * Like logSimpleException, drops the warning when there is no logger.
	 */
	public static final void handleWarning(String msg, Throwable e) {
		Logger logger = LogSystem.getLogger();
		if (logger != null) {
			logger.warn(msg, e);
		}
	}

	public static final void handleSimpleWarning(String msg, Throwable e) {
		Logger logger = LogSystem.getLogger();
		if (logger == null) {
			return;
		}
		// A null cause is allowed; the message alone is logged then.
		if (e != null) {
			logger.warn(msg + ":" + e.getMessage());
		} else {
			logger.warn(msg);
		}
	}
}
