// Stand-in for the Urban Airship SDK (com.urbanairship.push): only what this app calls.
package com.urbanairship.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Push receiving service. This stand-in connects nowhere; it only tracks whether it runs.
 */
public class PushService extends Service {

	private static volatile boolean running = false;

	public static boolean isRunning() {
		return running;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		running = true;
	}

	@Override
	public void onDestroy() {
		running = false;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
