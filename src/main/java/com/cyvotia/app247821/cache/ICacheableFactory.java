/*
 * Creates a new cacheable object of type E for a given key.
 */
package com.cyvotia.app247821.cache;

public interface ICacheableFactory<K extends Comparable<K>, E extends ICacheable<K>> {
	public E create(K key);
}
