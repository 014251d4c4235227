/*
 * Tests for the image cache's expiry, sweeping, capacity, retry and replacement rules. startCache
 * writes the settings into SystemConfig before SystemManager.onCreate so the cache is built with
 * them. clearSettings nulls the same keys after each test. load asks the cache for a url and waits
 * until the Answer callback records a result on the UI thread. Tests then inspect keys, files and
 * attempt counts directly.
 */
package com.cyvotia.app247821.cache;

import com.cyvotia.app247821.AppTestSupport;
import com.cyvotia.app247821.SystemManager;
import com.cyvotia.app247821.config.SystemConfig;
import com.cyvotia.app247821.event.ICallback;
import com.cyvotia.app247821.image.cache.ImageCache;
import com.cyvotia.app247821.image.cache.ImageCacheRef;

import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

public class CacheRulesTest extends AppTestSupport {

	/**
	 * The settings tests may change; each is reset to null after every test.
	 */
	private static final String[] KEYS = {"image.cache.defaultTTL", "image.cache.reapCycle", "image.cache.maxAttempts"};
	private static final String IMAGE_1 = HOST + "/images/album-1.png";
	private static final String IMAGE_2 = HOST + "/images/album-2.png";

	private ImageCache cache;

	/** Starts the app's systems with the given image cache settings (key, value pairs). */
	private void startCache(String... settings) {
		// Settings come in key, value pairs; an odd count would read past the end of the array.
		for (int i = 0; i < settings.length; i += 2) {
			SystemConfig.getInstance().setProperty(settings[i], settings[i + 1]);
		}
		SystemManager.getInstance().onCreate(app);
		cache = SystemManager.getInstance().getCacheSystem().getImageCache();
	}

	@After
	public void clearSettings() {
		for (String key : KEYS) {
			SystemConfig.getInstance().setProperty(key, null);
		}
	}

	/** Callback that records what reaches the UI thread. */
	private static final class Answer implements ICallback<ImageCacheRef> {
		/**
		 * Volatile because the callback runs on another thread while the test thread polls.
		 */
		volatile Integer result;
		volatile ImageCacheRef ref;

		public void onCompleteImmediate(ImageCacheRef object, Integer r) {
		}

		/**
		 * Only the UI callback is recorded; load waits on result turning non-null.
		 */
		public void onCompleteUI(ImageCacheRef object, Integer r) {
			ref = object;
			result = r;
		}

		public void onError(Exception e, Integer r) {
		}

		public void onMessage(String message) {
		}
	}

	private Answer load(String url) {
		Answer answer = new Answer();
		cache.get(url, answer);
		waitUntil(() -> answer.result != null);
		return answer;
	}

	@Test
	public void reapCycleSweepsExpiredImagesExceptWhilePaused() throws Exception {
		startCache("image.cache.defaultTTL", "300", "image.cache.reapCycle", "50");
		// Pausing first keeps the reap cycle from sweeping while the entry is loaded and checked.
		SystemManager.getInstance().onPause(app);
		ImageCacheRef ref = load(IMAGE_1).ref;
		File file = ref.getFile(app);
		File thumb = ref.getThumbnailFile(app);
		assertTrue(ref.isDataLoaded(app) && file.exists() && thumb.exists());

		Thread.sleep(500);
		// The sleep lets the 300 TTL run out, yet a paused cache must still hold the key.
		assertEquals(Collections.singletonList(IMAGE_1), cache.getKeys());

		SystemManager.getInstance().onResume(app);
		// After resume the 50 reap cycle must remove the key, then both files are checked.
		waitUntil(() -> cache.getKeys().isEmpty());
		assertFalse(file.exists());
		assertFalse(thumb.exists());
	}

	@Test
	public void expiredEntryIsPurgedAndMadeAfreshOnGet() throws Exception {
		// reapCycle -1 leaves expiry to get itself, which must drop the stale entry.
		startCache("image.cache.defaultTTL", "300", "image.cache.reapCycle", "-1");
		ImageCacheRef old = load(IMAGE_1).ref;
		Thread.sleep(400);

		ImageCacheRef fresh = cache.get(IMAGE_1);
		assertNotSame(old, fresh);
		assertFalse(fresh.isDataLoaded(app));
		assertFalse(old.getFile(app).exists());
	}

	@Test
	public void byteCapacityEvictsOldestFirstAndDeletesItsFiles() {
		startCache();
		ImageCacheRef first = load(IMAGE_1).ref;
		ImageCacheRef second = load(IMAGE_2).ref;
		long size = first.getSizeInBytes(app) + second.getSizeInBytes(app);
		assertTrue(first.getSizeInBytes(app) > 0 && second.getSizeInBytes(app) > 0);

		// One byte below the two images' total forces out exactly one entry; the older IMAGE_1
		// goes, with both its files.
		cache.setMaxCapacityBytes(size - 1);

		assertEquals(Collections.singletonList(IMAGE_2), cache.getKeys());
		assertFalse(first.getFile(app).exists());
		assertFalse(first.getThumbnailFile(app).exists());
		assertTrue(second.getFile(app).exists());
	}

	@Test
	public void failedLoadIsRetriedUntilMaxAttemptsThenAnsweredFromItsLastResult() {
		// With maxAttempts 2, each of the three loads below still fails, leaving the attempt count
		// at 3.
		startCache("image.cache.maxAttempts", "2");
		String missing = HOST + "/images/missing.png";
		for (int i = 0; i < 3; i++) {
			// MASK strips the extra bits so only the fail status is compared.
			assertEquals(Result.RESULT_FAIL, load(missing).result & Result.MASK);
		}
		ImageCacheRef ref = cache.get(missing);
		assertEquals(3, ref.getAttempts());

		Answer answer = new Answer();
		cache.get(missing, answer);
		// No wait here: the answer is already set when get returns, taken from the last result,
		// and attempts stays at 3.
		assertEquals(Integer.valueOf(ref.getLastResult()), answer.result);
		assertEquals(3, ref.getAttempts());
	}

	@Test
	public void replacingAnEntryKeepsItsStoredFile() {
		startCache();
		ImageCacheRef first = load(IMAGE_1).ref;
		ImageCacheRef again = cache.getObjectFactory().create(IMAGE_1);
		// put returns true when it replaces the entry already stored under the same key.
		assertTrue(cache.put(IMAGE_1, again));

		assertTrue(first.getFile(app).exists());
		assertEquals(Arrays.asList(IMAGE_1), cache.getKeys());
		// Compared unmasked: the next load must be served exactly from the kept file.
		assertEquals(Integer.valueOf(Result.RESULT_SUCCESS_FILE), load(IMAGE_1).result);
	}
}
