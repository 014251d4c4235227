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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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
		SystemManager.getInstance().onCreate(app);
		IDownloader downloader = new FallbackDownloader(new HttpClientDownloader(app), new URLDownloader(app));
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
		assertEquals(answer.feed, cache.getFeed(WORLD_URL));
	}

	@Test
	public void loadedFeedIsAnsweredFromMemoryWithoutTheServer() {
		Feed loaded = getFeed(HOME_URL).feed;
		stopServer();

		Answer answer = getFeed(HOME_URL);
		assertEquals(Integer.valueOf(Result.RESULT_SUCCESS_CACHE), answer.result);
		assertEquals(loaded, answer.feed);
	}

	@Test
	public void pageThatIsNotAFeedAnswersFailureWithoutFeed() {
		Answer answer = getFeed(HOST + "/feeds/notafeed.html");

		assertEquals(Result.RESULT_FAIL, answer.result & Result.MASK);
		assertNull(answer.feed);
	}
}
