package com.cyvotia.app247821.systems;

import com.crittercism.app.Crittercism;
import com.cyvotia.app247821.AppTestSupport;
import com.cyvotia.app247821.activity.MainActivity;
import com.cyvotia.app247821.config.SystemConfig;
import com.cyvotia.app247821.error.ErrorHandler;
import com.flurry.android.FlurryAgent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AnalyticsSystemTest extends AppTestSupport {

	@After
	public void clearFlurrySetting() {
		SystemConfig.getInstance().setProperty("flurry.enabled", null);
	}

	@Test
	public void flurrySessionRunsFromStartToStopWithErrorsAndCrittercismHasMetadata() throws Exception {
		int events = FlurryAgent.getLoggedEvents().size();
		int errors = FlurryAgent.getErrors().size();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();

		assertTrue(FlurryAgent.isSessionActive());
		assertEquals("DEMO_FLURRY_ID", FlurryAgent.getApiKey());
		List<FlurryAgent.Event> logged = FlurryAgent.getLoggedEvents();
		// The session event is expected to be the newest one, logged during setup.
		FlurryAgent.Event session = logged.get(logged.size() - 1);
		assertEquals(events + 1, logged.size());
		assertEquals("SESSION", session.name);
		Map<String, String> p = session.parameters;
		// Joins the five parameters so one comparison checks them all; a missing one shows as null
		// in the string.
		assertEquals("247821 247821-1 demo CyvoTia News Live 1.0", p.get("APP_ID") + " " + p.get("BUILD_ID") + " "
				+ p.get("USER_ID") + " " + p.get("Display name") + " " + p.get("Revision"));

		// An error without a message goes under its class name.
		ErrorHandler.handleException(new IllegalStateException());
		assertEquals(errors + 1, FlurryAgent.getErrors().size());
		// Index errors is the first error added by this test; element 0 is the error id.
		assertEquals("IllegalStateException", FlurryAgent.getErrors().get(errors)[0]);

		// Stopping ends the session, and the error raised after it must not reach Flurry.
		main.pause().stop();
		assertFalse(FlurryAgent.isSessionActive());
		ErrorHandler.handleException(new RuntimeException("after stop"));
		assertEquals(errors + 1, FlurryAgent.getErrors().size());
		main.destroy();

		assertEquals("demo-crittercism-id demo-crittercism-key demo-crittercism-secret",
				Crittercism.getAppId() + " " + Crittercism.getKey() + " " + Crittercism.getSecret());
		JSONObject meta = Crittercism.getMetadata();
		// Crittercism gets the same five values as the Flurry session event.
		assertEquals("247821 247821-1 demo CyvoTia News Live 1.0", meta.getString("APP_ID") + " " + meta.getString("BUILD_ID")
				+ " " + meta.getString("USER_ID") + " " + meta.getString("Display name") + " " + meta.getString("Revision"));
	}

	@Test
	public void disabledFlurryStartsNoSessionAndReportsNoErrors() {
		// Set before the activity starts, so the override is in force when analytics are set up.
		SystemConfig.getInstance().setProperty("flurry.enabled", "false");
		int events = FlurryAgent.getLoggedEvents().size();
		int errors = FlurryAgent.getErrors().size();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		ErrorHandler.handleException(new RuntimeException("not reported"));
		assertEquals(events, FlurryAgent.getLoggedEvents().size());
		assertEquals(errors, FlurryAgent.getErrors().size());
		main.pause().stop().destroy();
	}
}
