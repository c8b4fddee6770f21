/*
 * Maps int keys to objects with separate chaining; the key itself is the hash, and the bucket is
 * its sign-cleared value modulo the power-of-two table length. put links new entries at a bucket
 * head and, before adding a new key, doubles the table through rehash once count reaches
 * threshold.
 */
package com.c.escape.map;

public class IntHashMap {
	private HashEntry table[];

	private int count;

	private int threshold;

	private float loadFactor;

	public IntHashMap() {
		this(16, 0.75F);
	}

	public IntHashMap(int initialCapacity, float loadFactor) {
		if (initialCapacity < 0) {
			throw new IllegalArgumentException("Illegal Capacity: " + initialCapacity);
		}
		if (initialCapacity > 1 << 30) {
			initialCapacity = 1 << 30;
		}
		if (loadFactor <= 0) {
			throw new IllegalArgumentException("Illegal Load: " + loadFactor);
		}
		// Find a power of 2 >= initialCapacity
		int capacity = 1;
		while (capacity < initialCapacity) {
			capacity <<= 1;
		}

		this.loadFactor = loadFactor;
		table = new HashEntry[capacity];
		threshold = (int) (capacity * loadFactor);
	}

	public Object get(int key) {
		HashEntry[] tab = table;
		int hash = key;
		// Masking the sign bit keeps the index non-negative: key -1 lands in bucket 15 of 16.
		int index = (hash & 0x7FFFFFFF) % tab.length;
		for (HashEntry e = tab[index]; e != null; e = e.next) {
			// Comparing hashes is enough, since hash equals key.
			if (e.hash == hash) {
				return e.value;
			}
		}
		return null;
	}

	public Object put(int key, Object v) {
		// Makes sure the key is not already in the hashtable.
		HashEntry tab[] = table;
		int hash = key;
		int index = (hash & 0x7FFFFFFF) % tab.length;
		for (HashEntry e = tab[index]; e != null; e = e.next) {
			if (e.hash == hash) {
				Object old = e.value;
				e.value = v;
				return old;
			}
		}
		// With defaults 16 and 0.75, the thirteenth new key finds count 12 and doubles the table
		// to 32; the index is recomputed for the new length.
		if (count >= threshold) {
			// Rehash the table if the threshold is exceeded
			rehash();
			tab = table;
			index = (hash & 0x7FFFFFFF) % tab.length;
		}
		// Creates the new entry.
		tab[index] = new HashEntry(hash, key, v, tab[index]);
		count++;
		return null;
	}

	public int[] keys() {
		if (count == 0)
			return new int[0];
		int result[] = new int[count];
		int idx = 0;
		// Order follows buckets, newest first within each.
		for (int i = 0; i < table.length; i++) {
			for (HashEntry e = table[i]; e != null; e = e.next) {
				result[idx++] = e.key;
			}
		}
		return result;
	}

	public String toString() {
		StringBuffer ret = new StringBuffer();
		ret.append('{');
		int keys[] = keys();
		for (int i = 0; i < keys.length; i++) {
			int key = keys[i];
			Object value = get(key);
			if (i > 0)
				ret.append(", ");
			// A value that is the map itself prints as a marker instead of recursing.
			ret.append(key).append('=').append(value == this ? "(this Map)" : value);
		}
		ret.append('}');
		return ret.toString();
	}

	protected void rehash() {
		int oldCapacity = table.length;
		HashEntry oldMap[] = table;

		int newCapacity = oldCapacity * 2;
		HashEntry newMap[] = new HashEntry[newCapacity];

		threshold = (int) (newCapacity * loadFactor);
		table = newMap;

		// Entries are relinked onto new bucket heads, so their order within a bucket reverses.
		for (int i = oldCapacity; i-- > 0;) {
			for (HashEntry old = oldMap[i]; old != null;) {
				HashEntry e = old;
				old = old.next;

				int index = (e.hash & 0x7FFFFFFF) % newCapacity;
				e.next = newMap[index];
				newMap[index] = e;
			}
		}
	}
}
