/*
 * Holds a search keyword, starting empty, and a page size defaulting to ten.
 */
package com.taobao.search;

public class SearchSettings {
	public String keyword;
	public int pageSize;
	
	public SearchSettings() {
		pageSize = 10;
		keyword = "";
	}
}
