/*
 * Checks the HTML FeedFormatter builds for an entry and how WebViewMediaLinkInterceptor routes
 * links clicked in it.
 */
package com.cyvotia.app247821.web;

import com.cyvotia.app247821.AppTestSupport;
import com.cyvotia.app247821.feed.FeedFormatter;
import com.cyvotia.app247821.feed.components.Entity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Rules of the entry page: what FeedFormatter writes and where the page's links go. */
public class EntryPageTest extends AppTestSupport {

	@Test
	public void headerIsThemedAndEscapedAndBodyUrlsBecomeLinks() {
		Entity entry = new Entity();
		entry.setTitle("Fish & chips <today>");
		entry.setAuthorName("null");
		entry.setContent("Menu at\nwww.example.com or write to chef@example.com");
		entry.setPlayableVideoUrl(HOST + "/media/menu.mp4");

		String html = new FeedFormatter().format(app, entry);

		assertTrue(html.contains("#cyvotia-header-title {font-size:16pt;color:#1F4E79}"));
		// Title characters &, < and > must come out escaped as entities.
		assertTrue(html.contains("<p id='cyvotia-header-title'>Fish &amp; chips &lt;today&gt;</p>"));
		// A "null" author (as JSON-fed values carry) and a missing date leave no line.
		assertFalse(html.contains("<p id='cyvotia-header-author'>"));
		assertFalse(html.contains("<p id='cyvotia-header-date'>"));
		assertTrue(html.contains("<a href='playvideo://this-does-not-matter' id='cyvotia-media-video'"));
		assertFalse(html.contains("cyvotia-media-audio"));
		assertTrue(html.contains("<a href=\"http://www.example.com\">www.example.com</a>"));
		assertTrue(html.contains("<a href=\"mailto:chef@example.com\">chef@example.com</a>"));
	}

	@Test
	public void interceptorSendsEveryLinkToOneHandler() {
		List<String> seen = new ArrayList<>();
		WebViewMediaLinkInterceptor interceptor = new WebViewMediaLinkInterceptor(
				url -> seen.add("audio " + url), url -> seen.add("video " + url),
				url -> seen.add("map " + url), url -> seen.add("link " + url));

		for (String url : new String[] {"PlayAudio://x", " playvideo://x", "SHOWMAP://x", "http://example.com/playaudio://x"}) {
			// Every url is claimed, so the web view loads none of them itself.
			assertTrue(interceptor.shouldOverrideUrlLoading(null, url));
		}

		assertEquals(Arrays.asList("audio PlayAudio://x", "video  playvideo://x", "map SHOWMAP://x",
				"link http://example.com/playaudio://x"), seen);
	}
}
