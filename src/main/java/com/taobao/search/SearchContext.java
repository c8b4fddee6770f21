/*
 * Contract that search screens use to read a search's keyword, title, sort, totals, page numbers
 * and offsets, result items, comments, history and listener. Besides these reads it offers
 * setKeyword, and methods that compare, search and filter keyword strings.
 */
package com.taobao.search;

import java.util.Vector;

public interface SearchContext {
	public String getKeyword();

	public String getTitle();

	public int getPageCount(int pageSize);

	public int getTotal();

	public PageInfo getPageInfo();

	public PageInfo getCurrentPageInfo();

	public ItemGroup getComments();

	public int getPageSize();

	public int getOffset(int pageNumber);

	public ItemGroup getNextPage();

	public String getSort();

	public int computeRange(int offset, int currentCount);

	public int getCurrentPageNo();

	public int getCount();

	public int getIndex();

	public int getState();

	public void setKeyword(String keyWord);

	public ResultListener getListener();

	public int getCode(String color);

	public Vector getItems();

	public SearchHistory getHistory();

	public int findKeyword(String str);

	public int indexOfKeyword(String str);

	public int compare(String oldKeywords, String newKeywords);

	public Vector filter(String oldKeywords, String newKeywords);
}
