package com.cyvotia.app247821.config;

import android.widget.TextView;

import com.cyvotia.app247821.AppTestSupport;
import com.cyvotia.app247821.R;
import com.cyvotia.app247821.SystemManager;
import com.cyvotia.app247821.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 7: with config.live.enabled the app's config comes from its host, is kept and reused. */
public class LiveConfigTest extends AppTestSupport {

	private static final String LIVE_NAME = "CyvoTia News Live";

	private File live;
	private File kept;

	@Before
	public void serveLiveConfigCopy() throws Exception {
		// The config is served from a temporary copy so that serveAppName can rewrite it without
		// changing stubs/data.
		File root = Files.createTempDirectory("standin").toFile();
		live = new File(root, "config/247821-1/config.json");
		live.getParentFile().mkdirs();
		Files.copy(new File("stubs/data/config/247821-1/config.json").toPath(), live.toPath());
		startServer(root);
		// The file name is taken from the loader itself, so the test checks the same file the
		// loader keeps.
		kept = app.getFileStreamPath(new LiveJSONConfigLoader("config.json", HOST, "247821-1").getKeptFileName());
		SystemConfig.getInstance().setProperty("config.live.enabled", "true");
	}

	private void serveAppName(String appName) throws Exception {
		JSONObject config = new JSONObject(new String(Files.readAllBytes(live.toPath()), StandardCharsets.UTF_8));
		config.put("appName", appName);
		Files.write(live.toPath(), config.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** Starts the app's systems again, as on a new launch, and gives the app name it loaded. */
	private String relaunch() {
		// Tearing the systems down first makes app.onCreate load the config again rather than
		// reuse the loaded one.
		SystemManager.getInstance().onDestroy(app);
		app.onCreate();
		return SystemManager.getInstance().getConfigSystem().getAppConfig().getAppName();
	}

	@Test
	public void mainScreenShowsTheConfigFromTheHost() {
		// The systems are torn down so that the activity's setup loads the config again, now with
		// live loading on.
		SystemManager.getInstance().onDestroy(app);

		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();

		assertEquals(LIVE_NAME, ((TextView) controller.get().findViewById(R.id.titletext)).getText().toString());
		assertTrue(kept.exists());
		controller.pause().stop().destroy();
	}

	@Test
	public void keptCopyIsReusedWithinMaxLifeOnly() throws Exception {
		assertEquals(LIVE_NAME, relaunch());
		serveAppName("Live v2");
		// The limit is set only after the first relaunch, so that relaunch always asked the host.
		SystemConfig.getInstance().setProperty("config.max.life", "60");

		// config.max.life is in minutes: a copy kept 59 minutes ago is still used
		kept.setLastModified(System.currentTimeMillis() - 59 * 60000L);
		assertEquals(LIVE_NAME, relaunch());

		// At 61 minutes the copy is past the 60 minute limit, so the host's "Live v2" is loaded
		// and kept.
		kept.setLastModified(System.currentTimeMillis() - 61 * 60000L);
		assertEquals("Live v2", relaunch());

		// without a max life the host is asked on every start
		SystemConfig.getInstance().setProperty("config.max.life", null);
		serveAppName("Live v3");
		assertEquals("Live v3", relaunch());
	}

	@Test
	public void failingHostFallsBackToKeptThenBundledConfig() throws Exception {
		assertEquals(LIVE_NAME, relaunch());

		// a download that does not parse neither wins nor replaces the kept copy
		Files.write(live.toPath(), "<html>maintenance</html>".getBytes(StandardCharsets.UTF_8));
		assertEquals(LIVE_NAME, relaunch());

		// With nothing served, the kept copy is used.
		assertTrue(live.delete());
		assertEquals(LIVE_NAME, relaunch());

		// With neither the host nor a kept copy, the bundled config's name is used.
		assertTrue(kept.delete());
		assertEquals("CyvoTia News", relaunch());
	}
}
