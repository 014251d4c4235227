/*
 * Sends log messages to Android's Log under one fixed tag, filtered by a numeric threshold. A
 * message passes when the threshold is at or below its level, so the default DEBUG lets everything
 * through.
 */
package com.cyvotia.app247821.log;

import android.util.Log;

public class AndroidLogger extends Logger
{
	public static final int DEBUG = 1;
	public static final int INFO  = 2;
	public static final int WARN  = 3;
	public static final int ERROR = 4;
	
	private static final String defaultTag = "CyvoTia";
	
	private int logLevel = DEBUG;
	
	public AndroidLogger()
	{
	}
	
	public boolean isDebugEnabled()
	{
		return this.logLevel <= DEBUG;
	}
	
	public boolean isInfoEnabled()
	{
		return this.logLevel <= INFO;
	}
	
	public void debug(String msg)
	{
		if (this.logLevel <= DEBUG)
		{
			Log.d(defaultTag, msg);
		}
	}
	
	public void error(String msg)
	{
		if (this.logLevel <= ERROR)
		{
			Log.e(defaultTag, msg);
		}
	}
	
	public void error(String msg, Throwable exception)
	{
		if (this.logLevel <= ERROR)
		{
			Log.e(defaultTag, msg, exception);
		}
	}
	
	public void info(String msg)
	{
		if (this.logLevel <= INFO)
		{
			Log.i(defaultTag, msg);
		}
	}
	
	public void warn(String msg)
	{
		if (this.logLevel <= WARN)
		{
			Log.w(defaultTag, msg);
		}
	}
	
	public void warn(String msg, Throwable exception)
	{
		if (this.logLevel <= WARN)
		{
			Log.w(defaultTag, msg, exception);
		}
	}
	
	public final int getLogLevel()
	{
		return this.logLevel;
	}
	
	/**
	 * No range check is made: setLogLevel(WARN) drops debug and info but keeps warn and error, and
	 * any value above ERROR, such as 5, silences every method.
	 */
	public final void setLogLevel(int logLevel)
	{
		this.logLevel = logLevel;
	}
}
