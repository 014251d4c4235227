package com.cyvotia.app247821.cache;

import android.content.Context;

/**
 * Cache entry keyed by a comparable key; the on* hooks return false to make the cache drop the
 * object.
 */
public interface ICacheable<K extends Comparable<K>>{
	public abstract K getKey();
	/**
	 * Used for the cache size limit.
	 */
	public abstract long getSizeInBytes(Context context);
	//return true if need to continue usage of this object
	public abstract boolean onGet(Context context);
	//return true to continue usage of this object -before- putting it into cache 
	public abstract boolean onPut(Context context, K key);
	//return true to continue usage of this object -after- being removed from cache
	public abstract boolean onRemove(Context context, boolean purge);
	
}
