package com.cyvotia.app247821.cache.remote;

import android.content.Context;

import com.cyvotia.app247821.SystemManager;
import com.cyvotia.app247821.cache.Result;
import com.cyvotia.app247821.cache.async.IAsyncCacheable;
import com.cyvotia.app247821.event.ICallback;
import com.cyvotia.app247821.provider.IProvidable;
import com.cyvotia.app247821.util.HashUtils;

import java.io.File;

/**
 * Cache entry for data at a url, kept in a local file named by the url's MD5 under the app
 * storage path. Loading tries the local file first and the provider when that gives no success.
 */
public abstract class RemoteCachePersistable implements IAsyncCacheable<String>, IProvidable {

	protected String url;
	/**
	 * Read and written from different threads without a lock.
	 */
	private volatile int lastResult = Result.RESULT_NEW;
	private volatile int attempts = 0;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getKey() {
		return url;
	}

	public File getFile(Context context) {
		File dir = SystemManager.getInstance().getStorageSystem().getManager().getAppStoragePath(context);
		// The file name depends only on the url, so entries with the same url share one file.
		return new File(dir, HashUtils.getMd5Hash(url));
	}

	public long getSizeInBytes(Context context) {
		// File.length is 0 for a missing file, so an entry with no local data reports size 0.
		return url != null ? getFile(context).length() : 0;
	}

	public boolean onGet(Context context) {
		return true;
	}

	/**
	 * An entry without a url takes the key as its url.
	 */
	public boolean onPut(Context context, String key) {
		if (url == null) {
			url = key;
		}
		// False when both url and key are null, so the cache refuses the entry.
		return url != null;
	}

	/**
	 * purge deletes the local file.
	 */
	public boolean onRemove(Context context, boolean purge) {
		if (purge && url != null) {
			File file = getFile(context);
			if (file.exists()) {
				file.delete();
			}
		}
		return true;
	}

	public <T> int loadData(Context context, ICallback<T> callback) {
		int result = loadFromLocalStore(context, callback);
		// Only the bits under Result.MASK decide success. The provider's code then replaces the
		// local one.
		if ((result & Result.MASK) != Result.SUCCESS) {
			result = loadFromProvider(context, callback);
		}
		return result;
	}

	public int getLastResult() {
		return lastResult;
	}

	public void setLastResult(int result) {
		this.lastResult = result;
	}

	/**
	 * attempts++ is a read and a write, which volatile alone does not make atomic.
	 */
	public synchronized void incrementAttempts() {
		attempts++;
	}

	public int getAttempts() {
		return attempts;
	}

	public abstract boolean save(Context context) throws Exception;

	/**
	 * Returns a Result code.
	 */
	protected abstract <T> int loadFromLocalStore(Context context, ICallback<T> callback);

	/**
	 * Returns a Result code.
	 */
	protected abstract <T> int loadFromProvider(Context context, ICallback<T> callback);
}
