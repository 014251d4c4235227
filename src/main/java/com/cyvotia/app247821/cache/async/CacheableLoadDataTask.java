/*
 * Holds the cacheable, callback and context for one queued load, which AsyncCacheableLoadTask
 * unpacks in doInBackground. Its type parameters run T, C, K, unlike AsyncCacheableLoadTask's T,
 * K, C.
 */
package com.cyvotia.app247821.cache.async;

import android.content.Context;

import com.cyvotia.app247821.event.ICallback;

public class CacheableLoadDataTask<T extends IAsyncCacheable<K>,C extends ICallback<T>, K extends Comparable<K>> {
	
	private C callback;
	private T cacheable;
	private Context context;
	
	public CacheableLoadDataTask(T cacheable, C callback, Context context){
		this();
		this.callback = callback;
		this.cacheable = cacheable;
		this.context = context;
	}
	
	/**
	 * Leaves every field null, so the setters must fill them before the task runs.
	 */
	public CacheableLoadDataTask(){};
	
	public C getCallback() {
		return callback;
	}
	public void setCallback(C callback) {
		this.callback = callback;
	}
	public T getCacheable() {
		return cacheable;
	}
	public void setCacheable(T cacheable) {
		this.cacheable = cacheable;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
	
}
