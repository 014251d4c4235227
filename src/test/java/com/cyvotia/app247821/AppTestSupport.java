package com.cyvotia.app247821;

import android.app.Application;
import android.os.Looper;

import com.cyvotia.app247821.config.SystemConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the stand-in server on the bundled config's port, a wait that runs the
 * main looper while background work goes on, and a reset of the app's singletons after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

	public static final String HOST = "http://localhost:8347";
	public static final String HOME_URL = HOST + "/feeds/home.rss";
	public static final String WORLD_URL = HOST + "/feeds/world.atom";
	public static final String ALBUM_URL = HOST + "/feeds/album.rss";

	private static StandInServer server;
	private static File serverRoot;

	protected Application app;

	/** Runs the stand-in server on port 8347 over the given folder, restarting it for another one. */
	public static synchronized StandInServer startServer(File root) {
		if (server != null && !root.equals(serverRoot)) {
			server.stop();
			server = null;
		}
		if (server == null) {
			server = new StandInServer(8347, root);
			server.start();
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

	@Before
	public void startApp() {
		app = RuntimeEnvironment.getApplication();
		startServer(new File("stubs/data"));
	}

	@After
	public void resetApp() throws Exception {
		SystemManager.getInstance().getORMSystem().onDestroy(app);
		SystemManager.getInstance().onDestroy(app);
		for (String key : new String[] {"config.live.enabled", "config.max.life", "ads.enabled", "max.entries"}) {
			SystemConfig.getInstance().setProperty(key, null);
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not met in time");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
