// Stand-in for the Urban Airship SDK (com.urbanairship.push): only what this app calls.
package com.urbanairship.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Push settings kept in the application's shared preferences.
 */
public class PushPreferences {

	private static final String PREFS = "com.urbanairship.push";
	private static final String PUSH_ID = "push_id";
	private static final String PUSH_ENABLED = "push_enabled";

	private final Context context;

	PushPreferences(Context context) {
		this.context = context;
	}

	Context getContext() {
		return context;
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * The id of this install: made once and kept, so it stays the same.
	 */
	public synchronized String getPushId() {
		String id = prefs().getString(PUSH_ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs().edit().putString(PUSH_ID, id).commit();
		}
		return id;
	}

	public boolean isPushEnabled() {
		return prefs().getBoolean(PUSH_ENABLED, false);
	}

	void setPushEnabled(boolean enabled) {
		prefs().edit().putBoolean(PUSH_ENABLED, enabled).commit();
	}
}
