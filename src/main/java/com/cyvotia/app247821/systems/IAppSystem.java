/*
 * Lifecycle contract every app system follows, with callbacks named after activity lifecycle steps
 * and a flag saying whether the system starts automatically.
 */
package com.cyvotia.app247821.systems;

import android.content.Context;

public interface IAppSystem
{
	public boolean isAutoInit();
	
	public void onCreate(Context context) throws Exception;
	public void onStart(Context context) throws Exception;
	public void onPause(Context context) throws Exception;
	public void onResume(Context context) throws Exception;
	public void onStop(Context context) throws Exception;
	public void onDestroy(Context context) throws Exception;
}
