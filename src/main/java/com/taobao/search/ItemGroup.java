/*
 * A paged view over a group of data: the load methods move between pages, and getItem and
 * evictItem address entries by index.
 */
package com.taobao.search;

/**
 * 分页访问一组数据; 翻页结果通过 asPageable() 注册的 LoadListener 回调
 */
public interface ItemGroup {
	public int getIdentity();

	public ListenerRegistry asPageable();

	public int loadCurrentPage();

	public int loadPrevPage();

	public int loadNextPage();

	public int getPageNumber();

	public int getPageItemCount();

	public Refresher getItem(int index);

	public int evictItem(int index);
}
