package com.taobao.search;

/**
 * 条目列表数据源
 * 
 */
public interface ItemSource {
	public abstract int getCount();

	public abstract int indexOfItem(ProductSearch itemComponent);

	public abstract int requestDetail(Object context);

	public abstract int fetchItems(int offset, final int length,
			Object context);

	public abstract int getTotal();

	public abstract int getMode();

	public abstract void addListener(StatusCallback observer);

	public abstract void removeListener(StatusCallback observer);

	/**
	 * setPage, getPageInfo and getPageComponent have the same signatures as in PagedSource.
	 */
	public abstract void setPage(int page);

	public abstract PageInfo getPageInfo();

	public abstract PageComponent getPageComponent();
}
