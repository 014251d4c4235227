package com.cyvotia.app247821.urbanairship;

import android.util.Log;

import com.cyvotia.app247821.AppTestSupport;
import com.cyvotia.app247821.SystemManager;
import com.cyvotia.app247821.config.SystemConfig;
import com.urbanairship.push.PushService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SafePushServiceTest extends AppTestSupport {

	@Test
	public void startsPushServiceWhenConfigHasKeys() {
		ServiceController<SafePushService> service = Robolectric.buildService(SafePushService.class).create().startCommand(0, 1);
		assertTrue(PushService.isRunning());
		service.destroy();
		assertFalse(PushService.isRunning());
	}

	@Test
	public void skipsStartWithoutSecret() throws Exception {
		JSONObject config;
		try (InputStream in = app.getAssets().open("config.json")) {
			config = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		config.put("urbanAirshipSecret", "");
		File root = Files.createTempDirectory("push").toFile();
		File live = new File(root, "config/247821-1/config.json");
		live.getParentFile().mkdirs();
		Files.write(live.toPath(), config.toString().getBytes(StandardCharsets.UTF_8));
		startServer(root);
		SystemConfig.getInstance().setProperty("config.live.enabled", "true");
		SystemManager.getInstance().onDestroy(app);
		ShadowLog.clear();

		ServiceController<SafePushService> service = Robolectric.buildService(SafePushService.class).create().startCommand(0, 1);
		assertFalse(PushService.isRunning());
		assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.type == Log.WARN && l.msg.contains("Skipping UrbanAirship Service start")));
		service.destroy();
	}
}
