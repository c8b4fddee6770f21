/*
 * Declares a paged source that loads and refreshes items and exposes its page size, page info,
 * item pool and pager.
 */
package com.taobao.search;

public interface PagedSource {
	public abstract int applyFastMode();
	
	public abstract void setItemsPerPage(int page);
	
	public abstract PageInfo getPageInfo();
	
	public abstract ItemGroup getItemPool();
	
	public abstract int refresh();
	
	public abstract ItemListenerSource getPagerSource();

	public abstract int startLoad(Object context);
}
