/*
 * Tests for the feed cache, its downloaders and the MD5 key helper. setUpCache wires a FeedCache
 * as the system wires the image cache: a FallbackDownloader (HTTP client first, URL connection
 * second) feeds a reader-backed provider. The provider and object factory must be set before init.
 * getFeed asks for a feed and waits for the UI callback. feedServer runs local servers that send
 * the home feed chunked or, on its first answer, cut short. The last test hashes keys from four
 * threads and checks each one against MessageDigest.
 */
package com.cyvotia.app247821.cache;

import com.cyvotia.app247821.AppTestSupport;
import com.cyvotia.app247821.SystemManager;
import com.cyvotia.app247821.event.ICallback;
import com.cyvotia.app247821.feed.cache.FeedCache;
import com.cyvotia.app247821.feed.cache.FeedCacheRefFactory;
import com.cyvotia.app247821.feed.components.Feed;
import com.cyvotia.app247821.feed.provider.FeedCacheProvider;
import com.cyvotia.app247821.feed.reader.CyvoTiaFeedReader;
import com.cyvotia.app247821.net.FallbackDownloader;
import com.cyvotia.app247821.net.HttpClientDownloader;
import com.cyvotia.app247821.net.IDownloader;
import com.cyvotia.app247821.net.URLDownloader;
import com.cyvotia.app247821.util.HashUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class FeedCacheTest extends AppTestSupport {

	private FeedCache cache;

	/** Callback that records what reaches the UI thread. */
	private static final class Answer implements ICallback<Feed> {
		volatile Integer result;
		volatile Feed feed;

		public void onCompleteUI(Feed object, Integer r) {
			feed = object;
			result = r;
		}

		public void onCompleteImmediate(Feed object, Integer r) {
		}

		public void onError(Exception e, Integer r) {
		}

		public void onMessage(String message) {
		}
	}

	/** Set up as CacheSystem sets up the image cache. */
	@Before
	public void setUpCache() {
		// The app's systems are started first, then the feed cache is built on top of them.
		SystemManager.getInstance().onCreate(app);
		IDownloader downloader = new FallbackDownloader(new HttpClientDownloader(app), new URLDownloader(app));
		// The downloader is initialised before the provider can use it.
		downloader.init(app);
		cache = new FeedCache(app);
		cache.setFeedProvider(new FeedCacheProvider(new CyvoTiaFeedReader(), downloader));
		cache.setObjectFactory(new FeedCacheRefFactory(cache));
		cache.init(app);
	}

	@After
	public void destroyCache() {
		cache.destroy(app);
	}

	/**
	 * Blocks until the UI callback sets result; a callback that never comes would leave the wait
	 * to fail the test.
	 */
	private Answer getFeed(String url) {
		Answer answer = new Answer();
		cache.getFeed(url, answer);
		waitUntil(() -> answer.result != null);
		return answer;
	}

	@Test
	public void returnsFeedByUrlThroughCallback() {
		Answer answer = getFeed(WORLD_URL);

		assertEquals(Integer.valueOf(Result.RESULT_SUCCESS), answer.result);
		assertEquals("Lakeview Herald - World", answer.feed.getTitle());
		assertEquals(3, answer.feed.getEntries().size());
		// A second synchronous get returns the feed the callback delivered.
		assertEquals(answer.feed, cache.getFeed(WORLD_URL));
	}

	@Test
	public void loadedFeedIsAnsweredFromMemoryWithoutTheServer() {
		Feed loaded = getFeed(HOME_URL).feed;
		// With the server gone, only the in-memory copy can answer, which is why the result is
		// RESULT_SUCCESS_CACHE.
		stopServer();

		Answer answer = getFeed(HOME_URL);
		assertEquals(Integer.valueOf(Result.RESULT_SUCCESS_CACHE), answer.result);
		assertEquals(loaded, answer.feed);
	}

	@Test
	public void pageThatIsNotAFeedAnswersFailureWithoutFeed() {
		Answer answer = getFeed(HOST + "/feeds/notafeed.html");

		// An HTML page fails to parse; the masked status is a failure and no feed is passed.
		assertEquals(Result.RESULT_FAIL, answer.result & Result.MASK);
		assertNull(answer.feed);
	}

	/** Serves the home feed without a length, or, when cutFirst, cut off halfway through its first answer. */
	private static HttpServer feedServer(boolean cutFirst) throws Exception {
		byte[] feed = Files.readAllBytes(new File("stubs/data/feeds/home.rss").toPath());
		AtomicInteger requests = new AtomicInteger();
		// Port 0 lets the system pick a free port, read back later with getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// Only the first request is cut, to half the bytes, so a retry gets the whole feed.
			int length = cutFirst && requests.getAndIncrement() == 0 ? feed.length / 2 : feed.length;
			// A length of 0 makes the server send a chunked body; the cut server instead promises
			// the full length and sends less.
			ex.sendResponseHeaders(200, cutFirst ? feed.length : 0);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(feed, 0, length);
			} catch (IOException e) {
				// the cut answer closes short of its length
			}
		});
		server.start();
		return server;
	}

	@Test
	public void downloadsTakeBodiesWithoutLengthAndFallBackWithoutPartialBytes() throws Exception {
		byte[] feed = Files.readAllBytes(new File("stubs/data/feeds/home.rss").toPath());
		HttpServer chunked = feedServer(false);
		HttpServer cut = feedServer(true);
		try {
			HttpClientDownloader http = new HttpClientDownloader(app);
			http.init(app);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The HTTP client must read a chunked body with no length header to the end, byte for
			// byte.
			assertEquals(Result.SUCCESS, http.get("http://127.0.0.1:" + chunked.getAddress().getPort() + "/", out, null) & Result.MASK);
			assertArrayEquals(feed, out.toByteArray());

			IDownloader fallback = new FallbackDownloader(http, new URLDownloader(app));
			out = new ByteArrayOutputStream();
			// The cut answer makes the first downloader fail; the URL downloader fetches again.
			assertEquals(Result.SUCCESS, fallback.get("http://127.0.0.1:" + cut.getAddress().getPort() + "/", out, null) & Result.MASK);
			// The output must equal the feed exactly, so none of the failed attempt's half body
			// may be left in it.
			assertArrayEquals(feed, out.toByteArray());
		} finally {
			chunked.stop(0);
			cut.stop(0);
		}
	}

	@Test
	public void md5KeysStayRightUnderConcurrentLoaders() throws Exception {
		ExecutorService pool = Executors.newFixedThreadPool(4);
		List<Future<Boolean>> checks = new ArrayList<Future<Boolean>>();
		for (int t = 0; t < 4; t++) {
			int thread = t;
			// Each thread hashes 5000 distinct keys and reports false at the first mismatch.
			checks.add(pool.submit(() -> {
				for (int i = 0; i < 5000; i++) {
					String key = HOST + "/images/" + thread + "-" + i + ".png";
					byte[] d = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
					// %032x keeps leading zeros, giving the 32 lowercase hex digits of a 16-byte
					// digest.
					if (!String.format("%032x", new BigInteger(1, d)).equals(HashUtils.getMd5Hash(key))) {
						return false;
					}
				}
				return true;
			}));
		}
		for (Future<Boolean> check : checks) {
			// Future.get also rethrows anything a worker threw, failing the test.
			assertTrue(check.get());
		}
		pool.shutdown();
	}
}
