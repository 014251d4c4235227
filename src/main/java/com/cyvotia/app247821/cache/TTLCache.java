package com.cyvotia.app247821.cache;

import android.content.Context;

import com.cyvotia.app247821.error.ErrorHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Thread-safe cache whose entries expire after a time to live. Entries are kept oldest first;
 * when the entry count or the summed getSizeInBytes passes its limit the oldest go first.
 * Expired and evicted entries are removed with purge (their stored data goes too); destroy
 * removes without purge so that the data can be restored later. A reaper timer sweeps expired
 * entries every reap cycle while the cache is initialised and not paused.
 */
public class TTLCache<K extends Comparable<K>, E extends ICacheable<K>> {

	private static final int DEFAULT_INITIAL_CAPACITY = 16;

	protected Context context;

	/**
	 * Insertion order, so iteration runs oldest first. doPut removes a key before putting it,
	 * which moves a replaced entry to the newest end.
	 */
	private final LinkedHashMap<K, Holder<E>> entries;
	private final int maxCapacity;
	private long maxCapacityBytes = -1;
	private long defaultTTL = -1;
	private long reapCycle = -1;
	private ICacheableFactory<K, E> objectFactory;

	private Timer reaper;
	private boolean started = false;
	private boolean paused = false;

	/**
	 * maxCapacity of zero or less means no entry limit.
	 */
	public TTLCache(Context context, int initialCapacity, int maxCapacity) {
		this.context = context;
		this.maxCapacity = maxCapacity;
		// A negative initial capacity would make LinkedHashMap throw IllegalArgumentException, so
		// it is raised to at least 1.
		this.entries = new LinkedHashMap<K, Holder<E>>(Math.max(initialCapacity, 1));
	}

	public TTLCache(Context context, int maxCapacity) {
		this(context, DEFAULT_INITIAL_CAPACITY, maxCapacity);
	}

	public TTLCache(Context context) {
		this(context, DEFAULT_INITIAL_CAPACITY, -1);
	}

	/**
	 * Starts the reap cycle.
	 */
	public synchronized void init(Context context) {
		if (this.context == null) {
			this.context = context;
		}
		started = true;
		paused = false;
		startReaper();
	}

	/**
	 * Stops the reap cycle and removes every entry without purging its stored data.
	 */
	public synchronized void destroy(Context context) {
		started = false;
		stopReaper();
		Context c = context != null ? context : this.context;
		Iterator<Holder<E>> i = entries.values().iterator();
		while (i.hasNext()) {
			E object = i.next().object;
			i.remove();
			object.onRemove(c, false);
		}
	}

	public synchronized void pause() {
		paused = true;
		stopReaper();
	}

	public synchronized void resume() {
		paused = false;
		startReaper();
	}

	/**
	 * The entry for key; an expired entry, or one whose onGet answers false, is dropped. A missing
	 * entry is made by the object factory, when one is set, and put with the default TTL.
	 */
	public synchronized E get(K key) {
		if (key == null) {
			return null;
		}
		Holder<E> holder = entries.get(key);
		if (holder != null) {
			// An expired entry is purged. An entry whose onGet refuses is dropped without purge,
			// so the factory below can make it again from the stored data.
			if (holder.isExpired(System.currentTimeMillis())) {
				remove(key, true);
			}
			else if (!holder.object.onGet(context)) {
				remove(key, false);
			}
			else {
				return holder.object;
			}
		}
		if (objectFactory != null) {
			E object = objectFactory.create(key);
			if (object != null && put(key, object)) {
				return object;
			}
		}
		return null;
	}

	/**
	 * Not synchronized itself, because doPut takes the lock.
	 */
	public boolean put(K key, E object) {
		return doPut(key, object, defaultTTL);
	}

	/**
	 * ttlMS of zero or less means the entry never expires. False when the object's onPut refuses.
	 */
	public boolean put(K key, E object, long ttlMS) {
		return doPut(key, object, ttlMS);
	}

	private synchronized boolean doPut(K key, E object, long ttlMS) {
		if (key == null || object == null || !object.onPut(context, key)) {
			return false;
		}
		Holder<E> old = entries.remove(key);
		// Putting the same object again under its key does not call its onRemove.
		if (old != null && old.object != object) {
			// Same key, same stored data: only the old object is let go.
			old.object.onRemove(context, false);
		}
		// ttlMS 60000 at a current time of 1000 gives expiresAt 61000. -1 marks an entry that
		// never expires.
		entries.put(key, new Holder<E>(object, ttlMS > 0 ? System.currentTimeMillis() + ttlMS : -1));
		enforceCapacity();
		return true;
	}

	/**
	 * The keys, oldest first.
	 */
	public synchronized List<K> getKeys() {
		return new ArrayList<K>(entries.keySet());
	}

	/**
	 * Callers already hold the cache's lock.
	 */
	private void remove(K key, boolean purge) {
		Holder<E> holder = entries.remove(key);
		if (holder != null) {
			holder.object.onRemove(context, purge);
		}
	}

	private void enforceCapacity() {
		if (maxCapacity > 0) {
			// With maxCapacity 3, the fourth put removes the oldest entry.
			while (entries.size() > maxCapacity) {
				removeOldest();
			}
		}
		if (maxCapacityBytes > 0) {
			long total = 0;
			for (Holder<E> holder : entries.values()) {
				total += holder.object.getSizeInBytes(context);
			}
			// The newest entry stays even when it alone passes the limit.
			while (total > maxCapacityBytes && entries.size() > 1) {
				total -= removeOldest();
			}
		}
	}

	/**
	 * Removes the oldest entry with purge and answers the size it had.
	 */
	private long removeOldest() {
		Iterator<Map.Entry<K, Holder<E>>> i = entries.entrySet().iterator();
		// Only called while the map has more entries than a limit of at least 1, so next() always
		// finds one.
		E object = i.next().getValue().object;
		long size = object.getSizeInBytes(context);
		i.remove();
		object.onRemove(context, true);
		return size;
	}

	/**
	 * Drops expired entries, then applies the capacity limits.
	 */
	protected synchronized void reap() {
		long now = System.currentTimeMillis();
		Iterator<Holder<E>> i = entries.values().iterator();
		while (i.hasNext()) {
			Holder<E> holder = i.next();
			if (holder.isExpired(now)) {
				i.remove();
				holder.object.onRemove(context, true);
			}
		}
		enforceCapacity();
	}

	private void startReaper() {
		// Cancels any earlier timer so that only one reaper runs.
		stopReaper();
		if (started && !paused && reapCycle > 0) {
			// A daemon thread, so the timer does not keep the process alive.
			reaper = new Timer("TTLCache reaper", true);
			reaper.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						reap();
					}
					catch (Throwable e) {
						ErrorHandler.handleException(e);
					}
				}
			}, reapCycle, reapCycle);
		}
	}

	private void stopReaper() {
		if (reaper != null) {
			reaper.cancel();
			reaper = null;
		}
	}

	public synchronized ICacheableFactory<K, E> getObjectFactory() {
		return objectFactory;
	}

	public synchronized void setObjectFactory(ICacheableFactory<K, E> objectFactory) {
		this.objectFactory = objectFactory;
	}

	/**
	 * TTL for put without one; -1 means entries never expire.
	 */
	public synchronized void setDefaultTTL(long defaultTTL) {
		this.defaultTTL = defaultTTL;
	}

	/**
	 * Limit on the summed getSizeInBytes of the entries; -1 means none.
	 */
	public synchronized void setMaxCapacityBytes(long maxCapacityBytes) {
		this.maxCapacityBytes = maxCapacityBytes;
		// Lowering the limit evicts at once.
		enforceCapacity();
	}

	/**
	 * Milliseconds between sweeps of expired entries; -1 means no sweeps. Applies at once when
	 * the cache runs.
	 */
	public synchronized void setReapCycle(long reapCycle) {
		this.reapCycle = reapCycle;
		// Starts no timer before init, or while the cache is paused.
		startReaper();
	}

	private static final class Holder<E> {
		final E object;
		final long expiresAt;

		Holder(E object, long expiresAt) {
			this.object = object;
			this.expiresAt = expiresAt;
		}

		boolean isExpired(long now) {
			// now equal to expiresAt already counts as expired.
			return expiresAt > 0 && now >= expiresAt;
		}
	}
}
