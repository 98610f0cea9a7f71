/*
 * Maps keys to values held only through soft references, so the garbage collector may reclaim a
 * value under memory pressure. Every lookup or removal unwraps the reference and returns null when
 * the key is absent or its value is gone.
 */
package com.velrodor.butler.urlimageviewhelper;

import java.lang.ref.SoftReference;
import java.util.Hashtable;

/**
 * 软引用的 Hashtable
 */
public class SoftReferenceHashTable<K,V> {
	Hashtable<K, SoftReference<V>> mTable = new Hashtable<K, SoftReference<V>>();

	public V put(K key, V value) {
		SoftReference<V> old = mTable.put(key, new SoftReference<V>(value));
		if (old == null)
			return null;
		return old.get();
	}

	public V get(K key) {
		SoftReference<V> val = mTable.get(key);
		if (val == null)
			return null;
		V ret = val.get();
		// A cleared reference is dropped here, so later lookups and removals for that key find no
		// entry at all.
		if (ret == null)
			mTable.remove(key);
		return ret;
	}

	public V remove(K key) {
		SoftReference<V> v = mTable.remove(key);
		if (v == null)
			return null;
		return v.get();
	}
}
