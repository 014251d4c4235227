/*
 * Robolectric tests of app start against the local server that AppTestSupport runs. They cover the
 * config it serves, push setup and its log lines, the launcher screen with the home feed, and the
 * empty activity's layout. Each test relies on the Application having been created before it, with
 * the server already up.
 */
package com.cyvotia.app247821;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app247821.activity.EmptyActivity;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class AppStartTest extends AppTestSupport {

	private static boolean logged(int level, String text) {
		// True when any captured log line has exactly this level and a message containing the
		// text.
		return ShadowLog.getLogs().stream().anyMatch(l -> l.type == level && l.msg.contains(text));
	}

	@Test
	public void startLoadsConfigAndTakesOffPush() {
		assertEquals("CyvoTia News Live", SystemManager.getInstance().getConfigSystem().getAppConfig().getAppName());
		assertTrue(UAirship.isFlying());
		String pushId = PushManager.shared().getPreferences().getPushId();
		// The push id read back from the push preferences must be the one written to the info log.
		assertTrue(logged(Log.INFO, "UA App ID: " + pushId));
	}

	@Test
	public void startWithoutPushKeysWarnsAndStillStarts() throws Exception {
		JSONObject config = bundledConfig().put("appName", "No Push");
		config.remove("urbanAirshipKey");
		serveLiveConfig(config);
		// Cleared after the config swap, so the checks below see only the logs of the second
		// start.
		ShadowLog.clear();

		// A second start, which loads the served config that lacks the push key.
		app.onCreate();

		assertEquals("No Push", SystemManager.getInstance().getConfigSystem().getAppConfig().getAppName());
		assertTrue(logged(Log.WARN, "No key or secret found"));
		assertTrue(!logged(Log.INFO, "UA App ID"));
	}

	@Test
	public void mainScreenOpensFromLauncherWithHomeFeed() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// The launcher activity is looked up from the manifest by its intent filter, taking the
		// first match, rather than named in the test.
		ResolveInfo info = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
		ActivityController<? extends Activity> controller = Robolectric
				.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch).setup();
		Activity activity = controller.get();
		ListView feed = activity.findViewById(R.id.feedview);
		// The feed loads off the main thread, so the main looper is run until rows appear.
		waitUntil(() -> feed.getVisibility() == View.VISIBLE && feed.getChildCount() > 0);

		assertEquals("CyvoTia News Live", ((TextView) activity.findViewById(R.id.titletext)).getText().toString());
		assertEquals("Home", ((TextView) activity.findViewById(R.id.slider_text)).getText().toString());
		assertNotNull(activity.findViewById(R.id.slider));
		assertEquals(5, ((ListView) activity.findViewById(R.id.section_list)).getAdapter().getCount());
		TextView firstTitle = feed.getChildAt(0).findViewById(R.id.entryTitle);
		assertEquals("Harbour bridge reopens after spring repairs", firstTitle.getText().toString());
		// Tears the activity down before the @After reset destroys the systems.
		controller.pause().stop().destroy();
	}

	@Test
	public void emptyActivityShowsItsLayout() {
		Activity activity = Robolectric.setupActivity(EmptyActivity.class);
		TextView text = activity.findViewById(R.id.test_textview);
		assertEquals("CyvoTia", text.getText().toString());
	}
}
