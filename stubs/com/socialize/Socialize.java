// Stand-in for the Socialize SDK (com.socialize): only what this app calls.
package com.socialize;

import android.app.Activity;
import android.os.Bundle;

/**
 * Activity lifecycle hooks. This stand-in does no social work; it counts created activities
 * and remembers whether the last one paused.
 */
public final class Socialize {

	private static int createdCount = 0;
	private static boolean paused = true;

	private Socialize() {
	}

	public static synchronized void onCreate(Activity context, Bundle savedInstanceState) {
		createdCount++;
	}

	public static synchronized void onResume(Activity context) {
		paused = false;
	}

	public static synchronized void onPause(Activity context) {
		paused = true;
	}

	public static synchronized void onDestroy(Activity context) {
		if (createdCount > 0) {
			createdCount--;
		}
	}

	/** Activities created and not yet destroyed. */
	public static synchronized int getCreatedCount() {
		return createdCount;
	}

	public static synchronized boolean isPaused() {
		return paused;
	}
}
