/*
 * Extends TTLCache with background loading: get reports an entry through callbacks and, when
 * needed, queues a load that runs one at a time. The queue exists only from init on, so get must
 * not need a load before init. Reloads of failed entries are capped by maxAttempts.
 */
package com.cyvotia.app247821.cache.async;

import android.content.Context;

import com.cyvotia.app247821.cache.Result;
import com.cyvotia.app247821.cache.TTLCache;
import com.cyvotia.app247821.event.ICallback;
import com.cyvotia.app247821.systems.LogSystem;

public class AsyncTTLCache<K extends Comparable<K>, E extends IAsyncCacheable<K>> extends TTLCache<K,E>{
	
	/**
	 * A value of zero or less turns the cap off.
	 */
	private int maxAttempts = 5;
	public AsyncTTLCache(Context context, int initialCapacity, int maxCapacity) {
		super(context, initialCapacity, maxCapacity);
	}

	public AsyncTTLCache(Context context, int maxCapacity) {
		super(context, maxCapacity);
	}

	public AsyncTTLCache(Context context) {
		super(context);
	}
	
	private CacheableLoadDataTaskQueue<E, ICallback<E>, K> queue;
	
	@Override
	public void destroy(Context context){
		super.destroy(context);
		if(queue != null)
			queue.stop();
	}
	
	@Override
	public void init(Context context){
		super.init(context);
		queue = new CacheableLoadDataTaskQueue<E, ICallback<E>, K>();
		queue.start();
	}
	
	public final void cancelLast(){
		if(queue != null)
			queue.cancelLast();
	}
	
	public void get(K key, ICallback<E> callback){
	    E value = super.get(key);
		if(value != null){
		    int lastResult = value.getLastResult();
		    // Subclasses return true to skip the last-result checks below.
		    boolean executeAsync = ignoreLastResult();
		    if(!executeAsync){
			// If the last load succeeded, the entry may be served or loaded again.
			executeAsync = (lastResult & Result.MASK) == Result.SUCCESS;
			if(!executeAsync){
			    // With the default of 5, an entry whose attempts counter has reached 6 or more
			    // stops loading and reports its last failure code instead.
			    if(maxAttempts > 0 && value.getAttempts() > maxAttempts){
				executeAsync = false;
				LogSystem.getLogger().info("Max attempts for [" + key + "] of [" + maxAttempts + "] exceeded");
			    }else
				executeAsync = true;
			}
		    }
			if(executeAsync){
				if(value.isDataLoaded(context)){
				    // Both callbacks run here, on the caller's thread, not through
				    // AsyncCacheableLoadTask.
				    callback.onCompleteImmediate(value, Result.RESULT_SUCCESS_CACHE);
				    callback.onCompleteUI(value, Result.RESULT_SUCCESS_CACHE);
				}
				else{
					// The counter rises before the load, so attempts includes the load being
					// queued.
					value.incrementAttempts();
					// The runner thread has exited, so start creates a fresh one before enqueue.
					if(queue.isDead()){
						LogSystem.getLogger().error("CacheableLoadDataTaskQueue is dead!  Restarting");
						queue.start();
					}
					queue.enqueue(new CacheableLoadDataTask<E, ICallback<E>, K>(value, callback, context));
				}

			}else{
				callback.onCompleteImmediate(value, lastResult);
				callback.onCompleteUI(value, lastResult);
			}
		}else{
		    // callback must not be null, since every branch calls it without a check.
		    callback.onCompleteImmediate(null, Result.RESULT_FAIL_NOT_FOUND);
		    callback.onCompleteUI(null, Result.RESULT_FAIL_NOT_FOUND);
		}
	}
	
	protected boolean ignoreLastResult(){
	    return false;
	}

	public final int getMaxAttempts() {
	    return maxAttempts;
	}

	public final void setMaxAttempts(int maxAttempts) {
	    this.maxAttempts = maxAttempts;
	}

}
