/*
 * Base lifecycle for app systems. onCreate runs doOnCreate once and stores its result, so a false
 * result lets a later onCreate retry. onDestroy runs only after a successful create and clears the
 * flag first, so a throwing doOnDestroy still leaves the system uncreated.
 */
package com.cyvotia.app247821.systems;

import android.content.Context;

public abstract class BaseSystem implements IAppSystem
{
	boolean created = false;

	@Override
	public final void onCreate(Context context) throws Exception
	{
		if (!created)
		{
			created = doOnCreate(context);
		}
	}

	@Override
	public final void onDestroy(Context context) throws Exception
	{
		if (created)
		{
			created = false;
			doOnDestroy(context);
		}
	}

	protected abstract boolean doOnCreate(Context context) throws Exception;

	@Override
	public void onStart(Context context) throws Exception
	{
	}

	@Override
	public void onStop(Context context) throws Exception
	{
	}

	@Override
	public void onPause(Context context) throws Exception
	{
	}

	@Override
	public void onResume(Context context) throws Exception
	{
	}

	protected void doOnDestroy(Context context) throws Exception
	{
	}

	@Override
	public boolean isAutoInit()
	{
		return true;
	}
}
