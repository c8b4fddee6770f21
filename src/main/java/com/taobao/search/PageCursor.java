/*
 * Steps one page at a time over a PagedList's shared item Vector, keeping only the current page
 * index; page size and page count are read from the pager. Moving to the first, previous or next
 * page only changes the index and then reports to registered LoadListeners, with ERR_NO_MORE_PAGES
 * at either end. Removing an item edits the shared list directly, recomputes the pager's counts
 * and marks the pager closed.
 */
package com.taobao.search;

import com.taobao.state.Constants;
import com.taobao.state.Logger;

import java.util.Vector;

/**
 * 页指针
 *
 */
class PageCursor implements ItemGroup, ListenerRegistry {
	private final PagedList pager;
	private int pageIndex;
	private Vector listeners;
	
	public int getIdentity() {
		// Listeners receive this hash so they can tell which cursor fired.
		return this.hashCode();
	}
	
	public PageCursor(PagedList mainList) {
		pager = mainList;
		pageIndex = 0;
	}
	
	public ListenerRegistry asPageable() {
		return this;
	}
	
	/**
	 * 跳到第一页
	 * @return int
	 *
	 */
	public int loadCurrentPage() {
		// Rewinds to the first page without fetching anything and reports success to listeners.
		pageIndex = 0;
		notifyPageReset(0, "");
		return 0;
	}
	
	/**
	 * 跳到前一页
	 * @return int
	 *
	 */
	public int loadPrevPage() {
		int errorCode = 0;
		if (pageIndex > 0) {
			pageIndex--;
		} else {
			errorCode = Constants.ERR_NO_MORE_PAGES;
		}
		
		// Listeners are told even when already on the first page, with ERR_NO_MORE_PAGES, but this
		// method returns 0 either way, unlike loadNextPage.
		notifyPagePrevious(errorCode, "");
		
		return 0;
	}
	
	/**
	 * 跳到后一页
	 * @return int
	 *
	 */
	public int loadNextPage() {
		int errorCode = 0;		
		// A page count of 3 allows indexes 0 to 2; at index 2 the call fails with
		// ERR_NO_MORE_PAGES.
		if (pageIndex < PagedList.getPageCount(pager) - 1) {
			pageIndex++;
		} else {
			errorCode =  Constants.ERR_NO_MORE_PAGES;
			
		}
		
		notifyPageNext(errorCode, "");
		
		return errorCode;
	}

	/**
	 * 得到当前页码
	 * @return int
	 *
	 */
	public int getPageNumber() {
		return pageIndex + 1;
	}
	
	/**
	 * 得到当前页商品数量
	 *
	 */
	public int getPageItemCount() {
		// The last page holds the remainder: 10 items with page size 4 give 4, 4, then 10 - 2*4 =
		// 2 on the third page.
		if ((pageIndex + 1) * PagedList.getPageSize(pager) >= PagedList.getItems(pager).size()) {	
			return PagedList.getItems(pager).size() - pageIndex * PagedList.getPageSize(pager);			
		}
		
		return PagedList.getPageSize(pager);
	}
	
	/**
	 * 根据索引得到当前页内的产品
	 * @param index
	 * @return Refresher
	 *
	 */
	public Refresher getItem(int index) {
		// The index is relative to the current page: with page size 4 on the second page, index 1
		// reads overall position 5.
		return (Refresher)PagedList.getItems(pager).elementAt(pageIndex * PagedList.getPageSize(pager) + index);
	}

	/**
	 * 移除当前页中的一项
	 * @param index
	 * @return int
	 *
	 */
	public int evictItem(int index) {
		
		PagedList.setClosed(pager, true);
		
		// Delete the item at the position specified by the parameter
		PagedList.getItems(pager).removeElementAt(pageIndex * PagedList.getPageSize(pager) + index);
		// Renew itemcount, pagecount, pageindex
		PagedList.setItemCount(pager, PagedList.getItems(pager).size());
		// The page count rounds up: 9 items with page size 4 give (9+3)/4 = 3 pages, and an empty
		// list gives 0.
		PagedList.setPageCount(pager, (PagedList.getItemCount(pager) + PagedList.getPageSize(pager) - 1) / PagedList.getPageSize(pager));
		// If the removal emptied the last page, the index moves to the new last page, and it stays
		// at 0 when the list becomes empty.
		if (pageIndex >= PagedList.getPageCount(pager)) {
			pageIndex = PagedList.getPageCount(pager) - 1;
			if (pageIndex < 0) {
				pageIndex = 0;
			}
		}
		
		return 0;
	}


	/**
	 * 注册Observers
	 * @param observer
	 *
	 */
	public synchronized void addListener(LoadListener observer) {
		if (observer == null) {
			Logger.log(1, "null  observer");
			return;
		}
		
		if (listeners == null) {
			listeners = new Vector();
		}
		
		// Duplicates are ignored, so each listener hears an event at most once.
		if (!listeners.contains(observer)) {
			listeners.addElement(observer);
		}
	}
	
	public synchronized void removeListener(LoadListener observer) {
		if (listeners == null) {
			return;
		}
		
		listeners.removeElement(observer);
	}
	
	public void notifyPageReset(int map, String requestKeyword) {
		if (listeners == null) {
			return;
		}
		
		Object[] listenersCopy;
		
		// Listeners are copied under the lock and called outside it, so a callback may add or
		// remove listeners safely during this round.
		synchronized (this) {
			listenersCopy = new Object[listeners.size()];
			listeners.copyInto(listenersCopy);
		}
		
		int size = listenersCopy.length;
		for (int i = 0; i < size; i++) {
			LoadListener sro = (LoadListener) listenersCopy[i];
			sro.onLoaded(this.getIdentity(), map, requestKeyword);
		}
		
		listenersCopy = null;
	}
	
	public void notifyPageNext(int map, String requestKeyword) {
		if (listeners == null) {
			return;
		}
		
		Object[] listenersCopy;
		
		synchronized (this) {
			listenersCopy = new Object[listeners.size()];
			listeners.copyInto(listenersCopy);
		}
		
		int size = listenersCopy.length;
		for (int i = 0; i < size; i++) {
			LoadListener sro = (LoadListener) listenersCopy[i];
			// Next-page results go to onFailed and previous-page results to onCancelled, with the
			// error code as the second argument.
			sro.onFailed(this.getIdentity(), map, requestKeyword);
		}
		
		listenersCopy = null;
	}
	
	public void notifyPagePrevious(int map, String requestKeyword) {
		if (listeners == null) {
			return;
		}
		
		Object[] listenersCopy;
		
		synchronized (this) {
			listenersCopy = new Object[listeners.size()];
			listeners.copyInto(listenersCopy);
		}
		
		int size = listenersCopy.length;
		for (int i = 0; i < size; i++) {
			LoadListener sro = (LoadListener) listenersCopy[i];
			sro.onCancelled(this.getIdentity(), map, requestKeyword);
		}
		
		listenersCopy = null;
	}

}
