/*
 * Abstract logging contract with four severities, where warn and error also take a Throwable, plus
 * two queries telling whether debug or info output is on.
 */
package com.cyvotia.app247821.log;

public abstract class Logger
{
	public Logger()
	{
	}
	
	public abstract boolean isDebugEnabled();
	public abstract boolean isInfoEnabled();
	public abstract void debug(String msg);
	public abstract void error(String msg);
	public abstract void error(String msg, Throwable exception);
	public abstract void info(String msg);
	public abstract void warn(String msg);
	public abstract void warn(String msg, Throwable exception);
}
