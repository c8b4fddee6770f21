package com.taobao.search;

/**
 * Source that exposes page navigation, page info and the component that renders it.
 */
public interface PagedSource {
	public abstract int getPageCount();
	
	public abstract void setPage(int page);
	
	public abstract PageInfo getPageInfo();
	
	public abstract PageComponent getPageComponent();
	
	public abstract int getBlockSize();
	
	public abstract Host getHost();
}
