/*
 * Adds load state to a cacheable: loadData returns a Result code, and AsyncCacheableLoadTask
 * stores it with setLastResult. AsyncTTLCache reads that code, isDataLoaded and the attempt count
 * to choose between serving and reloading.
 */
package com.cyvotia.app247821.cache.async;

import android.content.Context;

import com.cyvotia.app247821.cache.ICacheable;
import com.cyvotia.app247821.event.ICallback;

public interface IAsyncCacheable<K extends Comparable<K>>  extends ICacheable<K>{
	
	public <T> int loadData(Context context, ICallback<T> callback);
	public boolean isDataLoaded(Context context);
	public int getLastResult();
	public void setLastResult(int result);
	public void incrementAttempts();
	public int getAttempts();
}
