/*
 * Pages a PagerSource's items in windows, each holding blockSize pages of pageItemCount items,
 * with a PageNavigator as the view. init seeds the first window, and hasPage and markPage return
 * false until then. requestPage loads the block holding a page; onItemsFetched turns the result
 * into a window and notifies the view. Up to maxWindows windows are kept, and after that new ones
 * overwrite slots round-robin after index. Background requests of type 101 or 103 are stored only
 * in lastWindow.
 */
package com.taobao.search;

import com.taobao.b.timer.MemoryUtil;
import com.taobao.state.Logger;
import com.taobao.state.SearchState;
import java.util.Vector;

public class PageSet implements ItemFetchCallback {
	private PageWindow currentWindow;
	private Vector pages;
	private PagerSource source;
	private int pageItemCount;
	private int pageCount;
	private int blockSize;
	private int maxWindows;

	private boolean loading = false;
	private int requestId = -1;
	private boolean pendingShow = false;
	private int index;//当前窗口在 pages 中的下标
	private int totalCount;
	private PageWindow lastWindow;
	protected ItemGroup page = null;

	private static int counter = 0;
	public ItemGroup getView() {
		if (page == null) {
			page = new PageNavigator(this);
		}
		return page;
	}

	public PageSet(PagerSource src, int total, int pageSize, int bSize, int maxWindows) {
		this.index = -1;
		this.source = src;
		this.pageItemCount = pageSize;
		this.blockSize = bSize;
		this.currentWindow = null;
		this.maxWindows = maxWindows;
		// Rounds up, so 9 items at 4 per page give 3 pages.
		this.pageCount = (total + pageSize - 1) / pageSize;
		this.totalCount = total;
	}
	public void init(Vector vec, int count) {
		if (pages != null) {
			Logger.log(2, "already has data");
		}
		pages = new Vector();
		currentWindow = new PageWindow(this);
		currentWindow.setItems(vec);
		currentWindow.setCount(count);
		currentWindow.setIndex(currentWindow.getCount());
		pages.addElement(currentWindow);
		index = pages.size() - 1;
	}
	public void onItemsFetched(int error, String desc, Object token, Vector items) {
		PageRequest req = (PageRequest)token;
		if (error == 0) {
			int idx = req.page;
			PageWindow win = new PageWindow(this);
			win.setItems(items);
			// The window starts at its block's first item: with blockSize 4 and 4 items per page,
			// page 5 starts at 16 and the page sits at offset 20-16 = 4 inside it.
			win.setCount((idx / blockSize) * blockSize * pageItemCount);
			win.setIndex(idx * pageItemCount - win.getCount());
			// Background windows become lastWindow without joining pages or moving the view.
			if (req.requestType == 101 || req.requestType == 103) {
				win.setTotal(req.requestType);
				lastWindow = win;
			} else {
				currentWindow = win;			
				if (pages.size() < maxWindows) {
					pages.addElement(win);
					index = pages.size() - 1;
				} else {
					index = (index + 1) % pages.size();
					PageWindow victim = (PageWindow)pages.elementAt(index);
					// The replaced window frees its contents before its slot is overwritten.
					victim.releaseAll();
					victim = null;
					pages.setElementAt(win, index);
					MemoryUtil.collectGarbage();
				}
				req.view.commitIndex();
			}
		}
		// Runs even when error is nonzero, so the view hears about failures too.
		switch (req.requestType) {
		case 1:
			req.view.notifyPageLoaded(error, desc);
			break;
		case 2:
			req.view.notifyNextPageDone(error, desc);
			break;
		case 3:
			req.view.notifyPrevPageDone(error, desc);
			break;
		case 101:
			// Background fetches clear loading; the view gets a next/prev result tagged "m_BGshow"
			// only if pendingShow was set meanwhile.
			if(loading)
			loading=false;
			if(pendingShow){
				Logger.trace("m_BGshow");
				pendingShow=false;
				req.view.notifyNextPageDone(error, "m_BGshow");
			}
			break;
		case 103:
			if(loading)
			loading=false;
			if(pendingShow){
				Logger.trace("m_BGshow");
				pendingShow=false;
				req.view.notifyPrevPageDone(error, "m_BGshow");
			}
			break;
		}
	}
	boolean containsPage(PageWindow win, int idx) {
		if (win == null) {
			return false;
			
		}
		// The page's end is capped at totalCount: with 4 per page and 18 items, page 4 ends at 18,
		// so a window starting at 16 with 2 items holds it.
		int max = (idx + 1)  * pageItemCount;
		if (max >= totalCount) {
			max = totalCount;
			
		}
		if (win.getCount() <= idx * pageItemCount 
		&& max <= win.getCount() + win.getItems().size()) {
			Logger.log(3, "hit page:" + idx);
			Logger.log(3, "hit page:" + idx + " m_pointer:"+win.getIndex());
			return true;
			
		}
		return false;
		
	}
	boolean hasPage(int idx) {
		if (pages == null) {
			return false;
		}
		// Checks the current window first; a hit found in pages also makes that window current,
		// while a lastWindow hit leaves currentWindow unchanged.
		if (containsPage(currentWindow, idx)) {
			return true;
		}
		int len = pages.size();
		for (int i = 0; i < len; ++i) {
			PageWindow win = (PageWindow)pages.elementAt(i);
			if (containsPage(win, idx)) {
				currentWindow = win;
				index = i;
				return true;
			}
		}
		if (containsPage(lastWindow, idx)) {
			return true;
		}
		Logger.log(3, "miss page:" + idx);
		return false;
	}
	
	/**
	 * 查找包含指定页的窗口; requestState 为 true 时把命中的窗口记为最近窗口
	 */
	boolean markPage(int idx, int total, boolean requestState) {
		if (pages == null) {
			return false;
		}
		// When requestState is false, only pages is searched; otherwise currentWindow and
		// lastWindow come first, and a hit found in pages sets that window's total and makes it
		// lastWindow.
		if (!requestState) {
			int len = pages.size();
			for (int i = 0; i < len; ++i) {
				PageWindow win = (PageWindow)pages.elementAt(i);
				if (containsPage(win, idx)) {
					return true;
				}
			}
		} else {
			if (containsPage(currentWindow, idx)) {
				return true;
			}
			if (containsPage(lastWindow, idx)) {
				return true;
			}
			int len = pages.size();
			for (int i = 0; i < len; ++i) {
				PageWindow win = (PageWindow)pages.elementAt(i);
				if (containsPage(win, idx)) {
					win.setTotal(total);
					lastWindow = win;
					return true;
				}
			}
		}
		Logger.log(3, "miss page:" + idx);
		return false;
	}
	int requestPage(int index, PageRequest request) {
		if (source.isFinished()) {
			Vector items = new Vector();
			// Aligns to the block: with blockSize 4, page 6 loads pages 4 to 7, starting at item
			// 4*pageItemCount.
			int start = (index / blockSize) * blockSize;
			int err = source.fetchItemsSync(hashCode(), start * pageItemCount, pageItemCount * blockSize, items);
			if (err == 0) {
				PageWindow win = new PageWindow(this);
				win.setItems(items);
				win.setCount(start * pageItemCount);
			win.setIndex(index * pageItemCount - win.getCount());
				if (pages.size() < maxWindows) {
					pages.addElement(win);
					currentWindow = win;
					this.index = pages.size() - 1;
				} else {
					this.index = (this.index + 1) % pages.size();
					pages.setElementAt(win, this.index);
					currentWindow = win;
				}
				request.view.commitIndex();				
			} else {
				// A failed synchronous fetch returns 0 with no async request made.
				return 0;
			}
		}
		SearchState.pageRequests++;
		SearchState.pageTag = "next page";
		request.page = index;
		boolean forceRefresh = false;
		// A pending request forces a refresh, and background types 101/103 ask for an async start.
		if (request.pending) {
			forceRefresh = true;
		}
		boolean asyncStart = false;
		if (request.requestType==101||request.requestType==103) {
			asyncStart = true;
		}
		// Unlike the synchronous path, the async fetch starts at the page itself rather than at
		// its block start; the result comes back through onItemsFetched with the request as token.
		source.fetchItemsAsync(hashCode(), index * pageItemCount, pageItemCount * blockSize, this, request, forceRefresh, asyncStart);
		return 1;
	}

	/**
	 * Static accessors expose private paging state to other classes in this package.
	 */
	static PageWindow getCurrentWindow(PageSet p) {
		return p.currentWindow;
	}

	static PageWindow getLastWindow(PageSet p) {
		return p.lastWindow;
	}

	static PagerSource getSource(PageSet p) {
		return p.source;
	}

	static int getPageItemCount(PageSet p) {
		return p.pageItemCount;
	}

	static int getPageCount(PageSet p) {
		return p.pageCount;
	}

	static int getBlockSize(PageSet p) {
		return p.blockSize;
	}

	static boolean isLoading(PageSet p) {
		return p.loading;
	}

	static boolean setLoading(PageSet p, boolean loading) {
		return p.loading = loading;
	}

	static int getRequestId(PageSet p) {
		return p.requestId;
	}

	static int setRequestId(PageSet p, int id) {
		return p.requestId = id;
	}

	static boolean setPendingShow(PageSet p, boolean show) {
		return p.pendingShow = show;
	}

}
