/*
 * Lazily created singleton whose Integer-keyed Hashtable is static, so every instance shares it;
 * entries can only be removed here.
 */
package com.taobao.search;

import java.util.Hashtable;

public class ObjectCache {
	private static ObjectCache instance = null;
	private static Hashtable cache = new Hashtable();
	
	public static ObjectCache getInstance() {
		if (instance == null) {
			instance = new ObjectCache();
		}
		return instance;
	}
	
	// 传入 null 时清空全部缓存
	public void remove(Integer id) {
		if (id == null) {
			cache.clear();
		} else {
			cache.remove(id);
		}
	}
}
