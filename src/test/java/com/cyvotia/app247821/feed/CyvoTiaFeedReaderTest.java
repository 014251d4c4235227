/*
 * Feeds XML to CyvoTiaFeedReader, either sample files from stubs/data/feeds or inline strings, and
 * checks each Entity field it maps. The url handed to read becomes the feed's url. Expected dates
 * are built from ISO-8601 instants, so every comparison is in UTC whatever offset the XML carried.
 */
package com.cyvotia.app247821.feed;

import com.cyvotia.app247821.AppTestSupport;
import com.cyvotia.app247821.feed.components.Entity;
import com.cyvotia.app247821.feed.components.Feed;
import com.cyvotia.app247821.feed.reader.CyvoTiaFeedReader;
import com.cyvotia.app247821.util.DateUtils;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The feed reader's RSS 2.0 and Atom mapping, on the stand-in server's sample feeds. */
public class CyvoTiaFeedReaderTest extends AppTestSupport {

	private static final String IMAGES = HOST + "/images/";

	/**
	 * The path is relative to the working directory the tests run in, and try-with-resources
	 * closes the stream even when read throws.
	 */
	private static Feed readSample(String name, String url) throws Exception {
		try (InputStream in = new FileInputStream("stubs/data/feeds/" + name)) {
			return new CyvoTiaFeedReader().read(url, in);
		}
	}

	/**
	 * Every inline feed gets the same made-up url under HOST, because these checks look only at
	 * the entries.
	 */
	private static Feed readText(String xml) throws Exception {
		return new CyvoTiaFeedReader().read(HOST + "/inline", new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * Instant.parse needs the trailing Z, so each expected value is a UTC moment.
	 */
	private static Date at(String instant) {
		return Date.from(Instant.parse(instant));
	}

	@Test
	public void rssItemsMapTextDatesMediaAndGeo() throws Exception {
		Feed feed = readSample("home.rss", HOME_URL);
		List<Entity> entries = feed.getEntries();

		assertEquals(HOME_URL, feed.getUrl());
		assertEquals("Lakeview Herald - Home", feed.getTitle());
		assertEquals(6, entries.size());

		Entity bridge = entries.get(0);
		assertEquals(HOST + "/articles/harbour-bridge-reopens.html", bridge.getUrl());
		assertEquals("Marie Tremblay", bridge.getAuthorName());
		assertEquals("The harbour bridge opened to traffic again on Monday morning after six weeks of deck repairs. "
				+ "Crews finished the new railings ahead of schedule.", bridge.getSummary());
		// MainFeedTest reads this same item's date as 08:15 at -0400, which is 12:15 in UTC.
		assertEquals(at("2025-06-10T12:15:00Z"), bridge.getPubdate());
		assertEquals(IMAGES + "harbour.png", bridge.getThumbnailUrl());
		// With a single picture, the item gives the same url as both thumbnail and image.
		assertEquals(IMAGES + "harbour.png", bridge.getImageUrl());
		// Coordinates stay the strings found in the feed; they are not parsed into numbers.
		assertEquals("45.256", bridge.getGeoPointLat());
		assertEquals("-71.92", bridge.getGeoPointLong());

		// a guid that is no permalink is the id, the link stays the article; content:encoded is the body
		Entity market = entries.get(1);
		assertEquals("herald-2025-0612", market.getUrl());
		assertEquals(HOST + "/articles/market-moves.html", market.getLink());
		assertTrue(market.getContent().contains("<li>Opens 8:00</li>"));
		assertTrue(market.getSummary().endsWith("room for forty stalls."));
		assertNull(market.getGeoPointLat());

		Entity podcast = entries.get(2);
		// The enclosure's type decides which playable slot gets the url: audio/mpeg fills the
		// audio slot and leaves video null, and video/mp4 below does the reverse.
		assertEquals(HOST + "/media/briefing-0609.mp3", podcast.getPlayableAudioUrl());
		assertEquals("audio/mpeg", podcast.getPlayableMediaType());
		assertNull(podcast.getPlayableVideoUrl());

		Entity trail = entries.get(3);
		assertEquals(HOST + "/media/lakeshore-trail.mp4", trail.getPlayableVideoUrl());
		assertEquals("video/mp4", trail.getPlayableMediaType());
		assertNull(trail.getPlayableAudioUrl());

		// The escaped ampersand in the source comes back as a plain & in the summary.
		assertTrue(entries.get(4).getSummary().endsWith("keeps the tax rate flat & adds two buses."));
	}

	@Test
	public void atomEntriesMapIdsAuthorsDatesAndContent() throws Exception {
		Feed feed = readSample("world.atom", WORLD_URL);
		List<Entity> entries = feed.getEntries();

		assertEquals("Lakeview Herald - World", feed.getTitle());
		assertEquals(HOST + "/world/", feed.getBaseUrl());
		assertEquals(3, entries.size());

		Entity ports = entries.get(0);
		// The Atom id becomes the entry's url even when it is a tag URI, while the alternate link
		// goes to getLink.
		assertEquals("tag:localhost,2025:herald:world:1041", ports.getUrl());
		assertEquals(HOST + "/world/storm-ports.html", ports.getLink());
		assertEquals("Ana Ferreira", ports.getAuthorName());
		assertEquals("Weather", ports.getCategory());
		assertEquals(at("2025-06-10T11:30:00Z"), ports.getPubdate());
		assertEquals("Shipping resumed at three southern ports on Tuesday.", ports.getSummary());
		assertTrue(ports.getContent().startsWith("<p>Shipping resumed at three southern ports on Tuesday as"));
		assertEquals(IMAGES + "harbour.png", ports.getThumbnailUrl());

		// without content the summary is the body
		assertEquals("The course record was beaten by 41 seconds.", entries.get(2).getContent());
	}

	@Test
	public void albumItemKeepsMediaContentAsImageBesideItsThumbnail() throws Exception {
		Entity photo = readSample("album.rss", ALBUM_URL).getEntries().get(0);

		// media:content is kept as the image and the separate thumbnail url stays the thumbnail;
		// the two differ here, unlike in the home feed's first item.
		assertEquals(IMAGES + "album-1.png", photo.getImageUrl());
		assertEquals(IMAGES + "album-1-thumb.png", photo.getThumbnailUrl());
	}

	@Test
	public void lessCommonFormsMapToTheSameFields() throws Exception {
		// This item has a date without seconds, an author given as an address followed by a name
		// in parentheses, an image enclosure and geo tags.
		Entity rss = readText("<rss version=\"2.0\" xmlns:geo=\"http://www.w3.org/2003/01/geo/wgs84_pos#\"><channel>"
				+ "<item><title>T</title><link>" + HOST + "/a.html</link><author>desk@example.com (Jane Doe)</author>"
				+ "<pubDate>Mon, 09 Jun 2025 17:40 GMT</pubDate><enclosure url=\"" + IMAGES + "a.jpg\" type=\"image/jpeg\"/>"
				+ "<geo:lat>45.5</geo:lat><geo:long>-73.6</geo:long></item></channel></rss>").getEntries().get(0);

		assertEquals(HOST + "/a.html", rss.getUrl());
		// Only the name inside the parentheses is kept.
		assertEquals("Jane Doe", rss.getAuthorName());
		// The missing seconds are read as zero, so 17:40 GMT becomes 17:40:00Z.
		assertEquals(at("2025-06-09T17:40:00Z"), rss.getPubdate());
		assertEquals(IMAGES + "a.jpg", rss.getImageUrl());
		assertEquals("45.5", rss.getGeoPointLat());
		assertEquals("-73.6", rss.getGeoPointLong());

		// The author sits on the feed rather than the entry, and the title is escaped HTML.
		Entity atom = readText("<feed xmlns=\"http://www.w3.org/2005/Atom\"><author><name>Desk</name></author>"
				+ "<entry><id>e1</id><title type=\"html\">A &lt;b&gt;bold&lt;/b&gt; move</title>"
				+ "<updated>2025-06-09T18:00:00+02:00</updated>"
				+ "<link rel=\"enclosure\" type=\"audio/ogg\" href=\"" + HOST + "/a.ogg\"/></entry></feed>").getEntries().get(0);

		// The escaped tags are removed after unescaping, leaving the plain text.
		assertEquals("A bold move", atom.getTitle());
		assertEquals("Desk", atom.getAuthorName());
		// 18:00 at +02:00 is 16:00 in UTC.
		assertEquals(at("2025-06-09T16:00:00Z"), atom.getPubdate());
		// An Atom link with rel enclosure and an audio type fills the playable audio url.
		assertEquals(HOST + "/a.ogg", atom.getPlayableAudioUrl());

		// a date too short for any of the forms is no date
		assertNull(DateUtils.parseRSSDate("Jun 9"));
	}
}
