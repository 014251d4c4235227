// Stand-in for the Urban Airship SDK (com.urbanairship): only what this app calls.
package com.urbanairship;

import android.app.Application;

/**
 * Holds the application and options given to takeOff; push calls need it started first.
 */
public class UAirship {

	private static UAirship instance;

	private final Application application;
	private final AirshipConfigOptions options;

	private UAirship(Application application, AirshipConfigOptions options) {
		this.application = application;
		this.options = options;
	}

	public static synchronized void takeOff(Application application, AirshipConfigOptions options) {
		if (application == null || options == null) {
			throw new IllegalArgumentException("application and options are required");
		}
		instance = new UAirship(application, options);
	}

	public static synchronized boolean isFlying() {
		return instance != null;
	}

	/**
	 * @throws IllegalStateException before takeOff
	 */
	public static synchronized UAirship shared() {
		if (instance == null) {
			throw new IllegalStateException("UAirship.takeOff must be called first");
		}
		return instance;
	}

	public Application getApplicationContext() {
		return application;
	}

	public AirshipConfigOptions getAirshipConfigOptions() {
		return options;
	}
}
