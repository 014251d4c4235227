package com.cyvotia.app247821;

import android.app.Application;
import android.os.Looper;

import com.cyvotia.app247821.config.SystemConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import standin.StandInServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the stand-in server on the bundled config's port, a wait that runs the
 * main looper while background work goes on, and a reset of the app's singletons after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

	/**
	 * Port 8347 must match the bundled config's, since the app reaches the server through it.
	 */
	public static final String HOST = "http://localhost:8347";
	public static final String HOME_URL = HOST + "/feeds/home.rss";
	public static final String WORLD_URL = HOST + "/feeds/world.atom";
	public static final String ALBUM_URL = HOST + "/feeds/album.rss";

	private static StandInServer server;
	private static File serverRoot;

	protected Application app;

	/** Runs the stand-in server on port 8347 over the given folder, restarting it for another one. */
	public static synchronized StandInServer startServer(File root) {
		// Only one server can hold port 8347, so a different folder needs a new one.
		if (server != null && !root.equals(serverRoot)) {
			server.stop();
			server = null;
		}
		if (server == null) {
			server = new StandInServer(8347, root);
			server.start();
			// Remembered so that a later call for the same folder reuses the running server.
			serverRoot = root;
		}
		return server;
	}

	public static synchronized void stopServer() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/** Robolectric creates the Application, which loads the live config, after this and before @Before. */
	@BeforeClass
	public static void startDefaultServer() {
		startServer(new File("stubs/data"));
	}

	@Before
	public void startApp() {
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void resetApp() throws Exception {
		// Destroys the singletons so the next test builds them afresh.
		SystemManager.getInstance().getORMSystem().onDestroy(app);
		SystemManager.getInstance().onDestroy(app);
		// Clears overrides such as the config.live.enabled that serveLiveConfig sets.
		for (String key : new String[] {"config.live.enabled", "config.max.life", "ads.enabled", "max.entries"}) {
			SystemConfig.getInstance().setProperty(key, null);
		}
		// Points the server back at stubs/data after serveLiveConfig may have moved it to a
		// temporary copy.
		startServer(new File("stubs/data"));
	}

	/** The bundled config.json, to change and serve with serveLiveConfig. */
	protected JSONObject bundledConfig() throws Exception {
		try (InputStream in = app.getAssets().open("config.json")) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/**
	 * Serves a copy of stubs/data with the given config as the app's live config, switches the live
	 * config on and destroys the systems, so the next create loads it.
	 */
	protected File serveLiveConfig(JSONObject config) throws Exception {
		Path root = Files.createTempDirectory("standin");
		Path data = new File("stubs/data").toPath();
		try (Stream<Path> files = Files.walk(data)) {
			// walk gives each folder before its contents, so directories exist before the files
			// copied into them.
			for (Path p : (Iterable<Path>) files::iterator) {
				Files.copy(p, root.resolve(data.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		// Replaces the copied config at the path the server gives out as the live config.
		Files.write(root.resolve("config/247821-1/config.json"), config.toString().getBytes(StandardCharsets.UTF_8));
		startServer(root.toFile());
		SystemConfig.getInstance().setProperty("config.live.enabled", "true");
		// Only the systems are destroyed; the test calls the Application's onCreate to reload.
		SystemManager.getInstance().onDestroy(app);
		return root.toFile();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void waitUntil(BooleanSupplier condition) {
		// Real time, because background threads keep running on it while the looper is idled.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// fail throws, which ends the loop.
				fail("condition not met in time");
			}
			try {
				// The pause gives background threads time to post their results to the looper.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
