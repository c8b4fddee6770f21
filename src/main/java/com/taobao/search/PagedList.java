/*
 * Splits a Vector of items into fixed-size pages and gives cursors and page ranges over it.
 * Package code reads and sets its counts through static accessors. clear empties the vector and
 * marks the list closed.
 */
package com.taobao.search;

import java.util.Vector;

public class PagedList {
	private Vector items;
	private int itemCount;
	/**
	 * The constructor always overwrites this value. It must be positive, because the page count
	 * divides by it.
	 */
	private int pageSize = 4;
	private int pageCount;
	private boolean closed = false;
	public ItemGroup createCursor()	{
		return new PageCursor(this);
	}
	public  PageInfo createPageRange()	{
		return new PageInfo(pageCount, itemCount);
	}

	public PagedList(Vector vec, int pagesize) {
		items = vec;
		pageSize = pagesize;
		itemCount = items.size();
		// Ceiling division: 10 items with 4 per page gives (10 + 3) / 4 = 3 pages.
		pageCount = (itemCount + pageSize - 1) / pageSize;
		closed = false;
	}

	public boolean isClosed() {
		return closed;
	}

	public void clear() {
		// Empties the Vector the caller handed in, since items holds that same reference.
		items.removeAllElements();
		itemCount = 0;
		pageCount = 0;
		closed = true;
	}
	public void setItems(Vector vec) {
		// The closed flag is left unchanged, so a cleared list stays closed after new items are
		// set.
		items = vec;
		itemCount = items.size();
		pageCount = (itemCount + pageSize - 1) / pageSize;
	}

	static int getPageCount(PagedList inst) {
		return inst.pageCount;
	}

	static int getPageSize(PagedList inst) {
		return inst.pageSize;
	}

	static Vector getItems(PagedList inst) {
		return inst.items;
	}

	static boolean setClosed(PagedList inst, boolean closed) {
		return inst.closed = closed;
	}

	static int setItemCount(PagedList inst, int count) {
		return inst.itemCount = count;
	}
	static int setPageCount(PagedList inst, int count) {
		return inst.pageCount = count;
	}

	static int getItemCount(PagedList inst) {
		return inst.itemCount;
	}
}
