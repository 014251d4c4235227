package com.cyvotia.app247821.cache.store;

import android.content.Context;

import com.cyvotia.app247821.cache.ICacheable;
import com.cyvotia.app247821.cache.ICacheableFactory;
import com.cyvotia.app247821.cache.TTLCache;
import com.cyvotia.app247821.error.ErrorHandler;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a cache's keys (which must be Serializable, as String is) in an internal-storage file
 * named after the store, and refills the cache from them through its object factory, so entries
 * whose data is still stored locally come back after a restart.
 */
public class AndroidCacheStore<K extends Comparable<K>, E extends ICacheable<K>, C extends TTLCache<K, E>> {

	private final String name;

	public AndroidCacheStore(String name) {
		this.name = name;
	}

	/**
	 * Writes the keys, oldest first.
	 */
	public void save(Context context, C cache) throws IOException {
		ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(name, Context.MODE_PRIVATE));
		try {
			// restore reads this back as a List of keys, oldest first.
			out.writeObject(new ArrayList<K>(cache.getKeys()));
		}
		finally {
			out.close();
		}
	}

	/**
	 * Puts an entry made by the cache's object factory for every kept key that still has stored
	 * data. A missing file restores nothing; an unreadable one is reported and deleted.
	 */
	@SuppressWarnings("unchecked")
	public void restore(Context context, C cache) {
		ICacheableFactory<K, E> factory = cache.getObjectFactory();
		// Without a factory nothing can be rebuilt, and the file is left in place.
		if (factory == null) {
			return;
		}
		List<K> keys;
		try {
			ObjectInputStream in = new ObjectInputStream(context.openFileInput(name));
			try {
				keys = (List<K>) in.readObject();
			}
			finally {
				in.close();
			}
		}
		catch (FileNotFoundException e) {
			return;
		}
		catch (Exception e) {
			ErrorHandler.handleException(e);
			// Deleted so that the next start does not fail on the same file.
			context.deleteFile(name);
			return;
		}
		for (K key : keys) {
			E object = factory.create(key);
			// Size 0 means no local data is left, and the key is skipped. Keys are put oldest
			// first, so the cache keeps their order and its limits apply while it refills.
			if (object != null && object.getSizeInBytes(context) > 0) {
				cache.put(key, object);
			}
		}
	}
}
