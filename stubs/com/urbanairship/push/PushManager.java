// Stand-in for the Urban Airship SDK (com.urbanairship.push): only what this app calls.
package com.urbanairship.push;

import com.urbanairship.UAirship;

/**
 * Push switch and preferences of the started UAirship.
 */
public class PushManager {

	private static PushManager instance;

	private final PushPreferences preferences;

	private PushManager(PushPreferences preferences) {
		this.preferences = preferences;
	}

	/**
	 * @throws IllegalStateException before UAirship.takeOff
	 */
	public static synchronized PushManager shared() {
		UAirship airship = UAirship.shared();
		if (instance == null || instance.preferences.getContext() != airship.getApplicationContext()) {
			instance = new PushManager(new PushPreferences(airship.getApplicationContext()));
		}
		return instance;
	}

	/**
	 * Turns push on in the preferences. Throws IllegalStateException before UAirship.takeOff.
	 */
	public static void enablePush() {
		shared().preferences.setPushEnabled(true);
	}

	public PushPreferences getPreferences() {
		return preferences;
	}
}
