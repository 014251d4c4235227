// Stand-in for the Urban Airship SDK (com.urbanairship): only what this app calls.
package com.urbanairship;

import android.content.Context;

/**
 * Push settings handed to {@link UAirship#takeOff}.
 */
public class AirshipConfigOptions {

	public String transport;
	public String productionAppKey;
	public String productionAppSecret;
	public boolean iapEnabled;
	public boolean inProduction;

	/**
	 * Returns new options with default values; the caller fills in its keys.
	 */
	public static AirshipConfigOptions loadDefaultOptions(Context context) {
		return new AirshipConfigOptions();
	}
}
