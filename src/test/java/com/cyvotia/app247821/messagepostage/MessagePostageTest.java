/*
 * Tests the message form in MessagePostageActivity against the test server, which stores each post
 * it receives as a file in its received folder. Before each test the names in that folder are
 * noted, and received() reads back only files added since, as raw text. send types the text,
 * submits, waits for the outcome dialog and dismisses it, returning that dialog's message.
 * attachFromGallery answers the form's picture picker with given bytes through a registered
 * content URI. The tests cover the drawer entry that opens the form, the multipart body, blank
 * text, an attachment that does not decode, and failures after which the text is kept.
 */
package com.cyvotia.app247821.messagepostage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvotia.app247821.AppTestSupport;
import com.cyvotia.app247821.R;
import com.cyvotia.app247821.UiExtra;
import com.cyvotia.app247821.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessagePostageTest extends AppTestSupport {

	private static final String MESSAGES_URL = HOST + "/messages";

	/**
	 * Folder where the test server stores each post it receives.
	 */
	private File receivedDir;
	private Set<String> receivedBefore;
	private ActivityController<MessagePostageActivity> controller;

	@Before
	public void noteReceived() {
		// Files already present are noted so received() sees only what this test added, whatever
		// earlier tests left there.
		receivedDir = startServer(new File("stubs/data")).getReceivedDir();
		receivedBefore = names();
	}

	@After
	public void closeForm() {
		if (controller != null) {
			controller.pause().stop().destroy();
			controller = null;
		}
	}

	private Set<String> names() {
		String[] files = receivedDir.list();
		// list() returns null when the folder does not exist, which counts as no files.
		return files == null ? new HashSet<>() : new HashSet<>(Arrays.asList(files));
	}

	/** The messages the stand-in server stored during this test, each as Content-Type line and raw body. */
	private List<String> received() {
		return names().stream().filter(n -> !receivedBefore.contains(n)).map(n -> {
			try {
				// ISO-8859-1 turns each byte into one char, so binary picture bytes survive and
				// can be matched char by char.
				return new String(Files.readAllBytes(new File(receivedDir, n).toPath()), StandardCharsets.ISO_8859_1);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}).collect(Collectors.toList());
	}

	private MessagePostageActivity open(Intent intent) {
		closeForm();
		controller = Robolectric.buildActivity(MessagePostageActivity.class, intent).setup();
		return controller.get();
	}

	private MessagePostageActivity open(String url) {
		return open(new Intent(app, MessagePostageActivity.class).putExtra(UiExtra.URL, url));
	}

	private View view(int id) {
		return controller.get().findViewById(id);
	}

	/** Writes the text, submits and waits for the outcome dialog's message. */
	private String send(String text) {
		((EditText) view(R.id.message_postage_activity_text_editor)).setText(text);
		view(R.id.message_postage_activity_submission_button).performClick();
		// Three conditions: a dialog exists, it is not the progress dialog, which is also an
		// AlertDialog, and it is showing.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(dialog).getMessage().toString();
		// Dismissing it means the next send's wait passes only once a newer dialog shows, since
		// this one no longer reports isShowing.
		dialog.dismiss();
		return message;
	}

	@Test
	public void messagesSectionPostsTheText() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		ListView feed = main.get().findViewById(R.id.feedview);
		waitUntil(() -> feed.getChildCount() > 0);
		ListView sections = main.get().findViewById(R.id.section_list);
		// Position 3 in the drawer starts the form as a separate activity, with the messages URL
		// as its UiExtra.URL extra.
		sections.performItemClick(sections.getAdapter().getView(3, null, sections), 3, 3);
		Intent started = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(MessagePostageActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(MESSAGES_URL, started.getStringExtra(UiExtra.URL));

		// The form is opened from the very intent MainActivity started, so its extra is used as it
		// was passed.
		open(started);
		assertEquals(app.getString(R.string.message_postage_activity_success_notification), send("Hello from the harbour"));
		main.pause().stop().destroy();

		List<String> received = received();
		assertEquals(1, received.size());
		// Each stored post starts with its Content-Type line; a text part with the typed message
		// and no picture part are expected.
		assertTrue(received.get(0).startsWith("Content-Type: multipart/form-data"));
		assertTrue(received.get(0).contains("name=\"text\""));
		assertTrue(received.get(0).contains("Hello from the harbour"));
		assertFalse(received.get(0).contains("name=\"picture\""));
		// A successful post clears the editor.
		assertEquals("", ((EditText) view(R.id.message_postage_activity_text_editor)).getText().toString());
	}

	@Test
	public void blankTextCannotBeSubmitted() {
		open(MESSAGES_URL);
		Button submit = (Button) view(R.id.message_postage_activity_submission_button);
		assertFalse(submit.isEnabled());
		((EditText) view(R.id.message_postage_activity_text_editor)).setText("  \n ");
		// Whitespace-only text, newline included, keeps submit off; a click on it sends nothing,
		// so no dialog appears and nothing is received.
		assertFalse(submit.isEnabled());
		submit.performClick();
		idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		((EditText) view(R.id.message_postage_activity_text_editor)).setText("Hi");
		assertTrue(submit.isEnabled());
		assertTrue(received().isEmpty());
	}

	/** Picks the gallery item in the attachment dialog and answers the picker with the given content. */
	private void attachFromGallery(byte[] content) {
		view(R.id.message_postage_activity_attachment_button).performClick();
		// Item 0 of the attachment chooser is the gallery, which starts a GET_CONTENT picker for
		// images.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult picker = shadowOf(controller.get()).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
		assertEquals("image/*", picker.intent.getType());
		Uri uri = Uri.parse("content://media/external/images/media/7");
		// Registers the bytes as the content behind the URI, so reading the picker's result yields
		// them.
		shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(content));
		// Delivers RESULT_OK with the URI as data, as a real picker would.
		shadowOf(controller.get()).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
		idle();
	}

	@Test
	public void galleryPictureIsPostedWithTheText() throws Exception {
		open(MESSAGES_URL);
		View indicator = view(R.id.message_postage_activity_attachment_indicator);
		// The indicator stays hidden until a picture is attached, and the last check finds it
		// hidden again after a successful post.
		assertEquals(View.GONE, indicator.getVisibility());
		attachFromGallery(Files.readAllBytes(new File("stubs/data/images/harbour.png").toPath()));
		assertEquals(View.VISIBLE, indicator.getVisibility());

		assertEquals(app.getString(R.string.message_postage_activity_success_notification), send("With a picture"));

		String body = received().get(0);
		assertTrue(body.contains("name=\"text\""));
		assertTrue(body.contains("With a picture"));
		// The picture part is named picture with a .jpg filename, though the attached bytes came
		// from a PNG file.
		int picture = body.indexOf("name=\"picture\"; filename=\"picture.jpg\"");
		assertTrue(picture > 0);
		String part = body.substring(picture);
		assertTrue(part.contains("Content-Type: image/jpeg"));
		// The part's headers end with a blank CRLF line and its body begins with these three
		// bytes, matched as ISO-8859-1 chars.
		assertTrue(part.contains("\r\n\r\n\u00ff\u00d8\u00ff"));
		assertEquals(View.GONE, indicator.getVisibility());
	}

	@Test
	public void unreadableAttachmentShowsThePictureAbsenceMessage() {
		// as on a device, bytes that are no image decode to nothing
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		open(MESSAGES_URL);
		attachFromGallery("not a picture".getBytes(StandardCharsets.UTF_8));

		// Bytes that do not decode make the form show the picture-absence message and leave the
		// indicator hidden.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.message_postage_activity_attachment_picture_absense_error_notification),
				shadowOf(dialog).getMessage().toString());
		assertEquals(View.GONE, view(R.id.message_postage_activity_attachment_indicator).getVisibility());
	}

	@Test
	public void serverAndNetworkFailuresShowTheirDialogsAndKeepTheText() throws Exception {
		open(HOST + "/status/500");
		// After a server error the typed text is kept, so it can be sent again.
		assertEquals(app.getString(R.string.message_postage_activity_server_error_notification), send("Try one"));
		assertEquals("Try one", ((EditText) view(R.id.message_postage_activity_text_editor)).getText().toString());

		int closedPort;
		// A free port closed at once has no listener, so the post fails to connect and the network
		// message shows; neither attempt stored a post.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		open("http://127.0.0.1:" + closedPort + "/messages");
		assertEquals(app.getString(R.string.message_postage_activity_network_error_notification), send("Try two"));
		assertTrue(received().isEmpty());
	}
}
