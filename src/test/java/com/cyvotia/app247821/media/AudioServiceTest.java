/*
 * Tests AudioServiceClient against an AudioService built by Robolectric, whose binder is
 * registered with the shadow application so doBindService reaches it. Before each test both
 * briefing URLs get a 1000 ms media entry in ShadowMediaPlayer, and every playback error the
 * client reports is added to one list. After each test the client unbinds and the service is
 * destroyed. The tests cover a play before the binding connects, one URL replacing another, the
 * end of playback, and failures.
 */
package com.cyvotia.app247821.media;

import android.content.ComponentName;
import android.os.Looper;

import com.cyvotia.app247821.AppTestSupport;
import com.cyvotia.app247821.media.audio.AudioService;
import com.cyvotia.app247821.media.audio.AudioServiceClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Playback rules of the audio service as its client (the entry screen's audio button) meets them. */
public class AudioServiceTest extends AppTestSupport {

	private static final String FIRST = HOST + "/media/briefing-0609.mp3";
	private static final String SECOND = HOST + "/media/briefing-0610.mp3";

	/**
	 * The listener adds each failed URL to errors in the order reported, which the last test
	 * checks.
	 */
	private final AudioServiceClient client = new AudioServiceClient();
	private final List<String> errors = new ArrayList<>();
	private ServiceController<AudioService> audio;

	@Before
	public void media() {
		for (String url : new String[] {FIRST, SECOND}) {
			// Duration 1000 ms with no preparation delay, so playback ends within the 2-second
			// idle used below.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
		}
		client.setOnPlaybackErrorListener(errors::add);
		audio = Robolectric.buildService(AudioService.class);
		// onBind is called on a service that is not created yet, so the binder exists whether or
		// not a test goes on to create it.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class),
				audio.get().onBind(null));
	}

	@After
	public void close() {
		client.doUnbindService();
		audio.destroy();
	}

	@Test
	public void urlPlayedBeforeConnectionPlaysOnceConnected() {
		// The service is not running yet, so the binding connects later.
		client.doBindService(app);
		client.play(FIRST);
		// The client reports the URL as playing before the binding connects; idle then lets the
		// connection run and the service starts that URL.
		assertTrue(client.isPlaying(FIRST));

		idle();

		assertTrue(audio.get().isPlaying(FIRST));
		assertTrue(errors.isEmpty());
	}

	@Test
	public void nextUrlReplacesCurrentAndEndOfPlaybackFreesIt() {
		audio.create();
		client.doBindService(app);
		client.play(FIRST);
		// The second play replaces the first rather than queuing after it.
		client.play(SECOND);

		assertFalse(client.isPlaying(FIRST));
		assertTrue(client.isPlaying(SECOND));

		// Moving the main looper 2 seconds, past the 1000 ms duration, ends playback and the
		// client no longer reports the URL.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(client.isPlaying(SECOND));
		assertTrue(errors.isEmpty());
	}

	@Test
	public void unplayableUrlOrNoServiceIsReported() {
		ShadowMediaPlayer.addException(DataSource.toDataSource(SECOND), new IOException("unreachable"));
		audio.create();
		client.doBindService(app);
		client.play(SECOND);
		// The data-source failure is reported without any idle and the URL does not count as
		// playing.
		assertFalse(client.isPlaying(SECOND));

		// A client that was never bound reports its URL as an error too, so errors holds SECOND
		// first and then FIRST.
		AudioServiceClient unbound = new AudioServiceClient();
		unbound.setOnPlaybackErrorListener(errors::add);
		unbound.play(FIRST);

		assertEquals(Arrays.asList(SECOND, FIRST), errors);
	}
}
