/*
 * Starts the app by calling the config system's onCreate, reading push credentials from its
 * AppConfig and, only when both key and secret are non-empty, configuring and launching Urban
 * Airship push with production settings; otherwise it only logs a warning.
 */
package com.cyvotia.app247821;

import android.app.Application;
import android.util.Log;

import com.cyvotia.app247821.config.AppConfig;
import com.cyvotia.app247821.util.StringUtils;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;
import com.urbanairship.push.PushPreferences;

public class CyvoTiaApplication extends Application {
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Any exception from loading config or setting up push is printed and swallowed, so
		// application startup goes on without push.
		try {
			// The first getInstance call also registers every system before the config system is
			// reached.
			SystemManager.getInstance()
					.getConfigSystem()
					.onCreate(this);
			AppConfig config = SystemManager.getInstance()
					.getConfigSystem()
					.getAppConfig();
			String key = config.getUrbanAirshipKey();
			String secret = config.getUrbanAirshipSecret();
			if(!StringUtils.isEmpty(key) && !StringUtils.isEmpty(secret)) {
				AirshipConfigOptions options = AirshipConfigOptions.loadDefaultOptions(this);
				options.transport = "helium";
				options.productionAppKey = key;
				options.productionAppSecret = secret;
				options.iapEnabled = false;
				options.inProduction = true;
				UAirship.takeOff(this, options);
				PushManager.enablePush();
				PushPreferences prefs = PushManager.shared().getPreferences();
				Log.i("CyvoTia", "UA App ID: " + prefs.getPushId());
			} else {
				Log.w("CyvoTia", "No key or secret found to Urban Airship config");
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

}
