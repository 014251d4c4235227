/*
 * Counts the session requests the app makes on start by sending them to a local HTTP server that
 * records each /analytics/ path with the status it answered. record swaps the usual stub server
 * for the recorder, and stopRecorder brings the stub server back after every test. The status
 * field lets a test make the recorder fail requests, and openFiles shows which open sessions are
 * still waiting on disk.
 */
package com.cyvotia.app247821.session;

import com.cyvotia.app247821.AppTestSupport;
import com.cyvotia.app247821.activity.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Sessions go to the host's /analytics/ urls; a recording server on 8347 stands in for the shared
 * one so the requests can be counted.
 */
public class SessionTest extends AppTestSupport {

	private static final String DOWNLOAD = "/analytics/log_application_new_user";
	private static final String OPEN = "/analytics/log_application_session";

	/**
	 * Filled from the server's handler thread and read from the test thread, hence the
	 * synchronized list here and the volatile status below.
	 */
	private final List<String> hits = Collections.synchronizedList(new ArrayList<String>());
	private volatile int status = 200;
	private HttpServer recorder;

	private void record() throws Exception {
		stopServer();
		recorder = HttpServer.create(new InetSocketAddress("127.0.0.1", 8347), 0);
		recorder.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			boolean analytics = path.startsWith("/analytics/");
			if (analytics) {
				hits.add(path + " " + status);
			}
			// Paths outside /analytics/ get 404 and are not recorded; a length of -1 sends the
			// headers with no body.
			ex.sendResponseHeaders(analytics ? status : 404, -1);
			ex.close();
		});
		recorder.start();
	}

	@After
	public void stopRecorder() {
		if (recorder != null) {
			recorder.stop(0);
		}
		startServer(new File("stubs/data"));
	}

	private long count(String hit) {
		// Streaming a synchronized list is not itself synchronized, so the list's own lock is held
		// while counting.
		synchronized (hits) {
			return hits.stream().filter(hit::equals).count();
		}
	}

	private String[] openFiles() {
		String[] names = app.getFilesDir().list((d, n) -> n.startsWith("session_open"));
		// File.list returns null when the directory cannot be read, which counts as no files here.
		return names == null ? new String[0] : names;
	}

	/** waitUntil that tells, on failure, what arrived and what is on disk. */
	private void await(BooleanSupplier condition) {
		try {
			waitUntil(condition);
		} catch (AssertionError e) {
			// Replaces the timeout message with the recorded hits and the files directory listing.
			throw new AssertionError(hits + " " + Arrays.toString(app.getFilesDir().list()));
		}
	}

	private static ActivityController<MainActivity> start() {
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	@Test
	public void firstStartSendsDownloadOnceAndEachStartAnOpenSession() throws Exception {
		record();
		ActivityController<MainActivity> first = start();
		// An empty openFiles means the open session was sent and its file removed, not only
		// requested.
		await(() -> count(DOWNLOAD + " 200") == 1 && count(OPEN + " 200") == 1 && openFiles().length == 0);
		first.pause().stop().destroy();

		ActivityController<MainActivity> second = start();
		await(() -> count(OPEN + " 200") == 2 && openFiles().length == 0);
		second.pause().stop().destroy();

		assertEquals(1, count(DOWNLOAD + " 200"));
		assertTrue(new NewDownload().exists(app));
	}

	@Test
	public void unsentSessionsStayOnDiskAndAreSentOnLaterStart() throws Exception {
		record();
		// With 503 both requests fail, so the open session must stay as one file for the second
		// start to send.
		status = 503;
		ActivityController<MainActivity> first = start();
		await(() -> count(DOWNLOAD + " 503") == 1 && count(OPEN + " 503") == 1);
		first.pause().stop().destroy();
		assertEquals(1, openFiles().length);
		// An unreadable file must not keep the others from loading.
		Files.write(new File(app.getFilesDir(), "session_broken").toPath(), new byte[] {1, 2, 3});

		status = 200;
		ActivityController<MainActivity> second = start();
		await(() -> count(DOWNLOAD + " 200") == 1 && count(OPEN + " 200") == 2 && openFiles().length == 0);
		second.pause().stop().destroy();
		assertTrue(new NewDownload().exists(app));
	}

	@Test
	public void startsWithinTenSecondsMakeOneOpenSession() throws Exception {
		// No server runs here, so the open-session file cannot be sent and stays on disk to be
		// counted. Restarting the same activity without destroying it must not add a second file.
		stopServer();
		ActivityController<MainActivity> controller = start();
		controller.pause().stop();
		controller.start().resume();
		idle();
		assertEquals(1, openFiles().length);
		controller.pause().stop().destroy();
	}
}
