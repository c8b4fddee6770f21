/*
 * Declares a list data source that loads, adds and saves favorites, fetches product info by offset
 * and length, reports to StatusCallback observers and exposes its paging state.
 */
package com.taobao.search;

/**
 * 条目列表数据源
 * 
 */
public interface ItemSource {
	public abstract int loadFavorites();

	public abstract int addFavorite(ProductSearch itemComponent);

	public abstract int fetchFavorites(Object context);

	public abstract int fetchProductInfo(int offset, final int length,
			Object context);

	public abstract int invalidate();

	public abstract int saveAndShutdown();

	public abstract void addObserver(StatusCallback observer);

	public abstract void removeObserver(StatusCallback observer);

	/**
	 * setPageSize, getPageView and getPageNavigator page the list.
	 */
	public abstract void setPageSize(int page);

	public abstract PageInfo getPageView();

	public abstract ItemGroup getPageNavigator();
}
