/*
 * Checks that SafePushService starts the push service with the bundled config's keys and stops it
 * when destroyed, and that it skips the start, with a warning, when the secret is empty.
 */
package com.cyvotia.app247821.urbanairship;

import android.util.Log;

import com.cyvotia.app247821.AppTestSupport;
import com.cyvotia.app247821.SystemManager;
import com.cyvotia.app247821.config.SystemConfig;
import com.urbanairship.push.PushService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;


import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SafePushServiceTest extends AppTestSupport {

	@Test
	public void startsPushServiceWhenConfigHasKeys() {
		// startCommand(0, 1) sends one start with no flags and start id 1.
		ServiceController<SafePushService> service = Robolectric.buildService(SafePushService.class).create().startCommand(0, 1);
		assertTrue(PushService.isRunning());
		service.destroy();
		assertFalse(PushService.isRunning());
	}

	@Test
	public void skipsStartWithoutSecret() throws Exception {
		// An empty secret is enough to skip the start.
		serveLiveConfig(bundledConfig().put("urbanAirshipSecret", ""));
		// Cleared so only warnings from this start are searched.
		ShadowLog.clear();

		ServiceController<SafePushService> service = Robolectric.buildService(SafePushService.class).create().startCommand(0, 1);
		assertFalse(PushService.isRunning());
		assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.type == Log.WARN && l.msg.contains("Skipping UrbanAirship Service start")));
		service.destroy();
	}
}
