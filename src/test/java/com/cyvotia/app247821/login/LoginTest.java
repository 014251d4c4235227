/*
 * Exercises LoginActivity under Robolectric against the test server, a port with no listener and a
 * self-signed https server. Success must start MainActivity, each kind of failure must show its
 * own message dialog, and the submit button must follow what is in the two fields. open first
 * closes any screen still open, so only one login screen is alive at a time, and the @After method
 * closes the last one. Most tests go through login, whose result tells a success, shown as null,
 * from a failure message.
 */
package com.cyvotia.app247821.login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Button;
import android.widget.EditText;

import com.cyvotia.app247821.AppTestSupport;
import com.cyvotia.app247821.R;
import com.cyvotia.app247821.SystemManager;
import com.cyvotia.app247821.UiExtra;
import com.cyvotia.app247821.activity.MainActivity;
import com.cyvotia.app247821.config.SystemConfig;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.InvalidParameterException;
import java.security.KeyStore;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestSupport {

	private static final String LOGIN_URL = HOST + "/login";

	private ActivityController<LoginActivity> controller;

	@After
	public void closeLogin() {
		if (controller != null) {
			controller.pause().stop().destroy();
			controller = null;
		}
	}

	private LoginActivity open(String url) {
		closeLogin();
		// The target URL goes in as the UiExtra.URL extra; without that extra, setup throws, which
		// the second test checks.
		controller = Robolectric.buildActivity(LoginActivity.class,
				new Intent(app, LoginActivity.class).putExtra(UiExtra.URL, url)).setup();
		return controller.get();
	}

	private void type(int field, String text) {
		((EditText) controller.get().findViewById(field)).setText(text);
	}

	private Button submit() {
		return controller.get().findViewById(R.id.login_activity_submission_button);
	}

	/** Opens the login screen at url, logs in and waits for the outcome: the failure message, or null once MainActivity opens. */
	private String login(String url, String username, String password) {
		open(url);
		type(R.id.login_activity_username_field, username);
		type(R.id.login_activity_password_field, password);
		submit().performClick();
		// ProgressDialog is a subclass of AlertDialog, so the wait skips it and ends on finishing
		// (success) or on the first other dialog (failure).
		waitUntil(() -> controller.get().isFinishing() || (ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)));
		if (controller.get().isFinishing()) {
			return null;
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The outcome dialog must be on screen, not merely created.
		assertTrue(dialog.isShowing());
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void rightCredentialsOpenTheMainScreen() {
		// demo with secret is the pair these tests treat as valid; after it, the next activity the
		// login screen started must be MainActivity.
		assertNull(login(LOGIN_URL, "demo", "secret"));

		Intent next = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void submitNeedsBothFieldsAndRefusesWithoutUrl() {
		open(LOGIN_URL);
		// Submit stays off while either field is empty or only whitespace, and turns off again as
		// soon as one field is cleared; each type call replaces the whole text.
		assertFalse(submit().isEnabled());
		type(R.id.login_activity_username_field, "demo");
		assertFalse(submit().isEnabled());
		type(R.id.login_activity_password_field, "  ");
		assertFalse(submit().isEnabled());
		type(R.id.login_activity_password_field, "secret");
		assertTrue(submit().isEnabled());
		type(R.id.login_activity_username_field, "");
		assertFalse(submit().isEnabled());

		// Building the screen with no URL extra throws InvalidParameterException.
		assertThrows(InvalidParameterException.class, () -> Robolectric.buildActivity(LoginActivity.class).setup());
	}

	@Test
	public void wrongCredentialsClearThePassword() {
		assertEquals(app.getString(R.string.login_activity_invalid_credentials_error_notification),
				login(LOGIN_URL, "demo", "wrong"));

		// After rejected credentials the password is cleared and the username is kept, so submit
		// is off again and no activity was started.
		assertEquals("", ((EditText) controller.get().findViewById(R.id.login_activity_password_field)).getText().toString());
		assertEquals("demo", ((EditText) controller.get().findViewById(R.id.login_activity_username_field)).getText().toString());
		assertFalse(submit().isEnabled());
		assertNull(shadowOf(controller.get()).getNextStartedActivity());

		// A second failure of another kind shows its own message.
		stopServer();
		// With the server stopped, this retry fails at the connection; checking the message tells
		// the new dialog from the earlier credentials one.
		type(R.id.login_activity_password_field, "secret");
		submit().performClick();
		waitUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals(app.getString(R.string.login_activity_network_error_notification),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void serverAndNetworkFailuresShowTheirDialogs() throws Exception {
		String serverError = app.getString(R.string.login_activity_server_error_notification);
		// A 500 status and a 200 reply whose body is not JSON both give the server-error message.
		assertEquals(serverError, login(HOST + "/status/500", "demo", "secret"));
		// 200 with a plain-text body that is no JSON
		assertEquals(serverError, login(HOST + "/analytics/login", "demo", "secret"));

		int closedPort;
		// Port 0 binds a free port; closing the socket at once leaves that port with no listener,
		// so the connection fails and the network message shows.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		assertEquals(app.getString(R.string.login_activity_network_error_notification),
				login("http://127.0.0.1:" + closedPort + "/login", "demo", "secret"));
	}

	@Test
	public void credentialsGoToNoUntrustedCertificateEvenWhenTheConfigAllowsThem() throws Exception {
		// The live config allows untrusted certificates; the app restarts with it.
		serveLiveConfig(bundledConfig().put("allowUntrustedSslCertificates", true));
		// The assertion below reads the flag back through the config system, so the test stops
		// early if the changed config was not picked up.
		app.onCreate();
		assertTrue(SystemManager.getInstance().getConfigSystem().getAppConfig().getAllowUntrustedSslCertificates());

		AtomicInteger received = new AtomicInteger();
		// Counts the requests the https server receives; for the test to pass it must stay at 0.
		HttpsServer https = startSelfSignedServer(received);
		try {
			open("https://localhost:" + https.getAddress().getPort() + "/login");
			type(R.id.login_activity_username_field, "demo");
			type(R.id.login_activity_password_field, "secret");
			submit().performClick();
			// The login task has ended once a task queued after it runs.
			CountDownLatch ended = new CountDownLatch(1);
			// await returns false after 20 seconds, which fails the test instead of letting it
			// hang.
			AsyncTask.SERIAL_EXECUTOR.execute(ended::countDown);
			assertTrue(ended.await(20, TimeUnit.SECONDS));
			// No request reached the server and the screen did not finish, so the connection to
			// the self-signed server ended before any credentials were sent.
			assertEquals(0, received.get());
			assertFalse(controller.get().isFinishing());
		} finally {
			// stop(0) closes the server without delay, whether the checks passed or not.
			https.stop(0);
		}
	}

	/** An https server with a fresh self-signed certificate that authenticates anyone and counts what it receives. */
	private static HttpsServer startSelfSignedServer(AtomicInteger received) throws Exception {
		// A new PKCS12 store in its own temp directory, so each run gets a new key pair.
		File store = new File(Files.createTempDirectory("tls").toFile(), "server.p12");
		char[] pass = "changeit".toCharArray();
		// The JDK's keytool makes a 2048-bit RSA key pair with a self-signed certificate for the
		// host name used in the https URL, valid for 2 days; its error output is merged into
		// standard output.
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=localhost", "-validity", "2",
				"-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "changeit", "-keypass", "changeit")
				.redirectErrorStream(true).start();
		// The merged output is read to the end so the tool cannot block on a full pipe before
		// waitFor; exit code 0 means the store was written.
		keytool.getInputStream().readAllBytes();
		assertEquals(0, keytool.waitFor());
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(store)) {
			keys.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, pass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		// Only key managers are given; passing null for the trust managers and the random source
		// selects the defaults.
		ssl.init(kmf.getKeyManagers(), null, null);

		// Port 0 lets the system choose a free loopback port, read back later from getAddress;
		// backlog 0 means the system default.
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", ex -> {
			// Each request body is read fully and counted before the JSON success reply, so any
			// request at all raises the count.
			ex.getRequestBody().readAllBytes();
			received.incrementAndGet();
			byte[] body = "{\"authenticated\": true}".getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json");
			// The length passed is the byte count of the UTF-8 body.
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}
}
