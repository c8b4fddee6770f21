/*
 * Hands out shared search-related objects from one instance: four separate SearchImpl contexts, a
 * popular-items pager, favorites, browse history and an EcardCharge record. Each getter builds its
 * object on the first call and returns the same one afterwards, until release drops it. Only the
 * primary search is set up with getIndex, so only it restores the saved keyword.
 */
package com.taobao.search;

import com.taobao.net.HttpRequest;
import com.taobao.net.ResponseListener;
import com.taobao.net.UrlConfig;
import com.taobao.state.Logger;

public class SearchManager {
		
	private SearchContext mSearch1 = null;// 搜索上下文1
	private SearchContext mSearch2 = null;// 搜索上下文2
	private SearchContext mSearch4 = null;// 搜索上下文4
	private SearchContext mSearch3 = null;// 搜索上下文3
	private PagedSource mItemPager = null;// 热卖

	private EcardCharge mRecord = null;// 记录
	private ItemSource mFavorite = null;// 收藏
	private ListDataSource mHistory = null;// 历史纪录

	private static SearchManager mInstance = null;

	private SearchManager() {

	}

	public static SearchManager getInstance() {
		if (mInstance == null)
			mInstance = new SearchManager();
		return mInstance;
	}

	/**
	 * Sends a request created with id 0 and routes its reply to callback. Always returns 1.
	 */
	public int submitRequest(ResponseListener callback)
	{
		HttpRequest request = UrlConfig.getInstance().createRequest(0);
		request.setListener(callback, null);
		request.dispatch();
		
		return 1;
	}

	public SearchContext getPrimarySearch() {
		if (mSearch1 == null) {
			mSearch1 = new SearchImpl();
			mSearch1.getIndex();
		}
		else
		{
			Logger.log(2, "only one search instance");
		}
		return mSearch1;
	}

	public SearchContext getSecondarySearch() {
		if (mSearch3 == null)
			mSearch3 = new SearchImpl();
		return mSearch3;
	}
	
	public SearchContext getQuaternarySearch() {
		if (mSearch4 == null)
			mSearch4 = new SearchImpl();
		return mSearch4;
	}
	
	public SearchContext getTertiarySearch() {
		if (mSearch2 == null)
			mSearch2 = new SearchImpl();
		return mSearch2;
	}

	public ListDataSource getSuggestSource() {
		if (mHistory == null)
			mHistory = new BrowseHistory();

		return mHistory;
	}

	public PagedSource getPopularSearch() {
		if (mItemPager == null) {
			mItemPager = new ItemPager();
			mItemPager.applyFastMode();
		}
		else
		{
			Logger.log(2, "only one popular instance");
		}
		return mItemPager;
	}

	public ItemSource getItemBrowser() {
		if (mFavorite == null)
			mFavorite = new FavoriteManager();

		return mFavorite;
	}

	public EcardCharge getHistoryStore() {
		if (mRecord == null) {
			mRecord = new EcardCharge();
			mRecord.init();
		}

		return mRecord;
	}

	public int getStatus() {
		return 0;
	}

	/**
	 * Resets mSearch1 and mSearch3, shuts down the popular pager, favorites and history, and saves
	 * mSearch2's history before dropping each of them. mSearch4 and mRecord are left in place, and
	 * the getters create fresh objects for the fields that were cleared.
	 */
	public int release() {
		if (mSearch1 != null) {
			mSearch1.getState();
			mSearch1 = null;
		}

		if (mItemPager != null) {
			mItemPager.refresh();
			mItemPager = null;
		}

		if (mFavorite != null) {
			mFavorite.saveAndShutdown();
			mFavorite = null;
		}

		if (mHistory != null) {
			mHistory.getMode();
			mHistory = null;
		}

		if (mSearch3 != null) {
			mSearch3.getState();
			mSearch3 = null;
		}
		if (mSearch2 != null) {
			mSearch2.getHistory().save();
			mSearch2 = null;
		}
		return 0;
	}
}
