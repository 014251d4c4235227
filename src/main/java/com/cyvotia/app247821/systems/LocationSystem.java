package com.cyvotia.app247821.systems;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

import com.cyvotia.app247821.error.ErrorHandler;

/**
 * Gives the device's last known location; it never asks for location updates itself.
 */
public class LocationSystem extends BaseSystem
{
	private LocationManager locationManager;

	@Override
	protected boolean doOnCreate(Context context) throws Exception
	{
		// The application context keeps the manager from holding on to the Context passed in.
		locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		return true;
	}

	@Override
	protected void doOnDestroy(Context context) throws Exception
	{
		locationManager = null;
	}

	/**
	 * @return the last known location of the best enabled provider, or null when there is none,
	 *         no fix yet, or no location permission
	 */
	public final Location getLocation()
	{
		// Null before doOnCreate and after doOnDestroy.
		if (locationManager == null)
		{
			return null;
		}
		try
		{
			// Empty Criteria sets no accuracy or power requirement; true limits the choice to
			// enabled providers.
			String provider = locationManager.getBestProvider(new Criteria(), true);
			if (provider == null)
			{
				return null;
			}
			// Null when that provider has no fix yet.
			return locationManager.getLastKnownLocation(provider);
		}
		catch (SecurityException e)
		{
			ErrorHandler.handleSimpleWarning("No permission to read the location", e);
			return null;
		}
	}
}
