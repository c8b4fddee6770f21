/*
 * Holds an ItemPager's observer, a ready flag and a result; it starts ready with no result.
 */
package com.taobao.search;

class LoadTask {
	private final ItemPager owner;
	ItemFetchCallback observer;
	boolean ready;
	Object result;
	
	LoadTask(ItemPager owner) {
		this.owner = owner;
		ready = true;
		result = null;
	}
}
