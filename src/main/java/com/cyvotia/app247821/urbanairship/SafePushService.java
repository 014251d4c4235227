package com.cyvotia.app247821.urbanairship;

import android.content.Intent;
import android.util.Log;

import com.cyvotia.app247821.SystemManager;
import com.cyvotia.app247821.config.AppConfig;
import com.cyvotia.app247821.util.StringUtils;
import com.urbanairship.push.PushService;

/**
 * This class wraps the push service so its failures are only logged.  
 * The service is not started when UrbanAirship is not set in the configuration.
 *
 * @deprecated
 */
@Deprecated
public class SafePushService extends PushService
{
	/**
	 * Loads the config before the push service starts, because the service may start before the
	 * app has set it up.
	 */
	@Override
	public void onStart(Intent intent, int startId)
	{
		String key = null;
		String secret = null;
		// If loading the config fails, key and secret stay null and the start is skipped below.
		try
		{
			//bootstrap config system
			SystemManager.getInstance().getConfigSystem().onCreate(this);
			AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig();
			key = appConfig.getUrbanAirshipKey();
			secret = appConfig.getUrbanAirshipSecret();
		}
		catch(Exception e)
		{
			Log.w("CyvoTia", "Failed to start UrbanAirship Service", e);
		}
		
		// Starts the push service only when both values are non-empty; otherwise the service does
		// nothing.
		if(!StringUtils.isEmpty(key) && !StringUtils.isEmpty(secret))
		{
			try
			{
				super.onStart(intent, startId);
			}
			catch(Exception e)
			{
				Log.w("CyvoTia", "Failed to start UrbanAirship Service", e);
			}
		}
		else
		{
			Log.w("CyvoTia", "Skipping UrbanAirship Service start");
		}
		
	}
	
	@Override
	public void onDestroy()
	{
		try
		{
			// Failures while shutting down are only logged, so they do not escape the service.
			super.onDestroy();	
		}
		catch(Exception e)
		{
			Log.w("CyvoTia", "Failed to destroy UrbanAirship Service", e);
		}	
	}
}
