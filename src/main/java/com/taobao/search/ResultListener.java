package com.taobao.search;

/**
 * Notified when a search result is added or removed.
 */
public interface ResultListener {
	public void onAdded(SearchResult item);
	public void onRemoved(SearchResult item);
}
