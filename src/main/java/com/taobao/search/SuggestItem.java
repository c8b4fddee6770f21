/*
 * One suggested search keyword, "" until it is set.
 */
package com.taobao.search;

/**
 * 搜索联想词
 */
public class SuggestItem {
	private String keyword = "";

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}
