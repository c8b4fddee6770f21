/*
 * Serves an already-loaded vector of comments as pages through a PageSet. The first load sizes the
 * page info and builds the PageSet, seeding it with the vector; getCurrentPage then returns that
 * PageSet's view. Because isFinished returns true, PageSet fills later windows by calling
 * fetchItemsSync, which copies slices of the stored vector.
 */
package com.taobao.search;

import com.taobao.state.Config;
import com.taobao.state.Constants;
import com.taobao.state.Logger;
import java.util.Vector;

public class CommentPager implements PagerSource {
	public String name;
	public int totalCount;
	public String summary;
	public int columns;
	public String url;
	public Vector labels;
	
	private PageInfo pages;
	private PageSet pager;
	
	private static int defaultPageSize = 4;
	private static int cacheSize = 4;
	
	private Vector comments;
	
	public CommentPager() {
		// These sizes are static, so each new CommentPager resets them from Config for every
		// instance.
		defaultPageSize = Config.cacheHits;
		if (Config.cacheEnabled) {
			cacheSize = 1;
		}
	}
	
	public void reset() {
		pages = null;
		pager = null;
		comments = null;
	}
	
	public PageInfo getPageInfo() {
		return pages;
	}
	
	public void load(Vector vec, int count) {
		if (pages == null) {
			// Rounds up, so 9 comments at 4 per page give (9+3)/4 = 3 pages, and the count is
			// capped at 100.
			int pc = (count + defaultPageSize - 1) / defaultPageSize;
			if (pc > 100) {
				pc = 100;
			}
			pages = new PageInfo(pc, count);
		}
		if (pager == null) {
			pager = new PageSet(this, count, defaultPageSize, cacheSize, 2);
			pager.init(vec, 0);
		}
		// Only the first load builds the page info and PageSet; later loads just replace the
		// vector that fetchItemsSync reads.
		comments = vec;
	}
	
	public ItemGroup getCurrentPage() {
		if (pages == null) {
			Logger.log(1, "no comment page info");
			return null;
		}
		return pager.getView();
	}
	
	public void onSizeChanged(int size) {
	}
	
	public boolean isFinished() {
		return true;
	}
	
	public int fetchItemsAsync(int index, int start, int count, ItemFetchCallback observer, Object token, boolean forceRefresh, boolean asyncStart) {
		return Constants.code7;
	}
	
	public int fetchItemsSync(int index, int start, int count, Vector out) {
		int end = comments.size();
		// Clamps to the vector's end, so with 10 comments, start 8 and count 4, only 2 are copied;
		// a start past the end copies none.
		if (end > start + count) {
			end = start + count;
		}
		for (int i = start; i < end; ++i) {
			out.addElement(comments.elementAt(i));
		}
		return 0;
	}
}
