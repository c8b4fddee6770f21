/*
 * Bucket node for IntHashMap: int key and hash, stored value, next entry in bucket.
 */
package com.c.escape.map;

public class HashEntry {
	protected int hash;
	protected int key;
	protected Object value;
	protected HashEntry next;

	protected HashEntry(int hash, int key, Object value, HashEntry next) {
		this.hash = hash;
		this.key = key;
		this.value = value;
		this.next = next;
	}
}
