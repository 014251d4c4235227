/*
 * Captures the default display's metrics and the context's resources once at creation. The metrics
 * are never refreshed afterwards, and both getters return null before creation.
 */
package com.cyvotia.app247821.systems;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DeviceSystem extends BaseSystem
{
	private DisplayMetrics displayMetrics;
	
	private Resources resources;

	@Override
	protected boolean doOnCreate(Context context) throws Exception
	{
		displayMetrics = new DisplayMetrics();
		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		display.getMetrics(displayMetrics);

		resources = context.getResources();
		
		return true;
	}

	public final DisplayMetrics getDisplayMetrics()
	{
		return displayMetrics;
	}
	
	public final Resources getResources()
	{
		return resources;
	}
}
