/*
 * Callback through which a selected search keyword is passed on.
 */
package com.taobao.search;

/**
 * 搜索关键字监听器接口
 *
 */
public interface KeywordListener {
	public void onKeywordSelected(String keyword);
}
