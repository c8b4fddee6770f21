/*
 * Runs keyword searches over HTTP and keeps their results. indexOfKeyword sends the main search,
 * and onResult parses each reply, commits the keyword and resets the filters, then builds page
 * info for either the item list or the product list. Later pages come through fetchItemsAsync,
 * which a PageSet calls with its own hashCode, so each reply is routed back to that pager's
 * onItemsFetched. Filters (price range, location, sort, page size) live in fields that applyParams
 * copies onto each reused request, and computeRange and findKeyword save the previous values so
 * that a failed page refresh can restore them. Suggestions and categories use their own requests,
 * and every outcome reaches registered MessageSink listeners through snapshot-based notify
 * methods.
 */
package com.taobao.search;

import com.taobao.net.HttpRequest;
import com.taobao.net.ResponseData;
import com.taobao.net.ResponseListener;
import com.taobao.net.UrlConfig;
import com.taobao.state.Config;
import com.taobao.state.Constants;
import com.taobao.state.Logger;
import com.taobao.state.SettingsStore;
import java.util.Hashtable;
import java.util.Vector;

public class SearchImpl implements PagerSource, SearchContext, ResultListener,
		ResponseListener {

	/**
	 * Parameter names shared by the requests built here. applyParams and fetchItemsAsync write
	 * them, and onResult reads the query back from mainRequest.
	 */
	private static String QUERY_KEY = "q";
	private static String PAGE_KEY = "page";
	private static String COUNT_KEY = "n";
	private static String SORT_KEY = "sort";
	private static String CATMAP_KEY = "catmap";
	private static String SP_KEY = "sp";
	private static String LOC_KEY = "loc";
	private static String SPUID_KEY = "spuid";
	private static String START_PRICE_KEY = "start_price";
	private static String END_PRICE_KEY = "end_price";

	/**
	 * Multiplier on pageSize for the count sent per request and for each PageSet. With pageSize 4
	 * and factor 2, each request asks for 8 results. It is static, so getIndex setting it to 1
	 * under Config.cacheEnabled changes it for every instance.
	 */
	private static int pageSizeFactor = 2;

	private Vector listeners;// 搜索变化监听器列表
	private Vector suggestions;// 建议词
	private Vector categories;// 分类
	private PageSet itemPager = null;// 宝贝搜索结果
	private PageSet productPager = null;// 产品搜索结果
	/**
	 * Each request is created lazily and reused across calls, which is why applyParams and compare
	 * remove optional parameters before adding them again.
	 */
	private HttpRequest mainRequest = null;
	private HttpRequest itemRequest = null;
	private HttpRequest productRequest = null;
	private HttpRequest itemPageRequest = null;
	private HttpRequest suggestRequest = null;
	private HttpRequest categoryRequest = null;
	private String categoryId = "";
	private int minPrice = -1;// 最低价格
	/**
	 * savedMinPrice, savedMaxPrice and savedLocation hold the values from before the last
	 * computeRange or findKeyword call, so onResult can roll the filters back when an item page
	 * refresh fails.
	 */
	private int savedMinPrice = -1;
	private int maxPrice = -1;// 最高价格
	private int savedMaxPrice = -1;
	private String location = "";// 地址信息
	private String savedLocation = "";
	
	/**
	 * Index given to SortType.sortTypeName. A successful main search resets it to 0, the same
	 * value indexOfKeyword sends.
	 */
	private int sortType = 0;// 排序方式
	/**
	 * Committed only when a main search reply has status 1 or 2. getIndex also restores it from
	 * the settings key SK.
	 */
	private String keyword = "";// 搜索关键字
	private String categoryKeyword = "";// 分类关键字
	private int pageSize = 4;// 每页包含多少条搜索结果
	/**
	 * Parsed main search reply. Its result table holds pageInfo and itemList, which getComments
	 * and getNextPage use for the first page.
	 */
	private Hashtable resultMap;// 存储搜索结果的表
	private PageInfo productPageInfo;// 产品搜索的分页信息
	private PageInfo itemPageInfo;// 宝贝搜索的分页信息
	/**
	 * Set by onResult from the reply status: 1 means item results, 2 means product results, and -1
	 * means failure or a reset by resetResults.
	 */
	private int status = -1;// 请求状态值

	public SearchImpl() {

	}

	/**
	 * Prepares the primary search. It sets the factor to 1 when caching is on, restores the last
	 * committed keyword from settings key SK (empty when none is stored), and creates mainRequest
	 * if it is missing. Always returns 0.
	 */
	public int getIndex() {
		if (Config.cacheEnabled) {
			SearchImpl.pageSizeFactor = 1;
		}
		keyword = SettingsStore.getInstance().getValue("SK");
		if (keyword == null)
			keyword = "";
		UrlConfig urlConfig = UrlConfig.getInstance();
		if (mainRequest == null)
			mainRequest = urlConfig.createRequest(UrlConfig.UTargetIds.uid1);
		return 0;
	}

	/**
	 * 重置请求和搜索结果
	 */
	public int getState() {
		// Drops requests and results so the next search starts fresh. Unlike resetResults, it
		// leaves productRequest and status untouched. Later replies for itemRequest are then
		// ignored by onResult's null check.
		mainRequest = null;
		suggestRequest = null;
		itemPager = null;
		productPager = null;
		itemRequest = null;
		itemPageRequest = null;

		resultMap = null;
		productPageInfo = null;
		itemPageInfo = null;

		return 0;
	}

	public ResultListener getListener() {
		return this;
	}

	/**
	 * 设置价格区间
	 * 
	 * @param lower
	 * @param higher
	 */
	public int computeRange(int lower, int higher) {
		// Saves the current range before replacing it, so onResult can restore it if the next item
		// page refresh fails. A negative bound means no bound, and applyParams then leaves it out.
		savedMinPrice = minPrice;
		savedMaxPrice = maxPrice;
		this.minPrice = lower;
		this.maxPrice = higher;
		return 0;
	}

	/**
	 * 设置地址
	 * 
	 * @param loc
	 */
	public int findKeyword(String loc) {
		// Like computeRange, this keeps the old location for rollback. An empty string means no
		// location filter.
		savedLocation = location;
		location = loc;
		return 0;
	}

	/**
	 * 返回地址
	 */
	public String getKeyword() {
		return this.location;
	}

	/**
	 * 设置排序方式
	 * 
	 * @param type
	 */
	public int getPageCount(int type) {
		sortType = type;
		return 0;
	}

	/**
	 * 获取排序参数
	 */
	public int getTotal() {
		return this.sortType;
	}

	/**
	 * 设置每次搜索结果的页面大小
	 * 
	 * @param pageSize
	 */
	public int getOffset(int pageSize) {
		// Must stay positive, because onResult divides by it for page counts and fetchItemsAsync
		// divides by pageSize times the factor.
		this.pageSize = pageSize;
		return 0;
	}

	/**
	 * 添加请求的参数
	 * 
	 * @param request
	 */
	private void applyParams(HttpRequest request, String keyword) {
		// Resets the request to page 1, with count pageSize*pageSizeFactor and sp 1. Callers that
		// fetch a later page overwrite page and sp afterwards.
		request.putParam(SearchImpl.QUERY_KEY, keyword);
		request.putParam(SearchImpl.PAGE_KEY, new Integer(1));
		request.putParam(SearchImpl.COUNT_KEY, new Integer(pageSize
				* pageSizeFactor));
		request.putParam(SearchImpl.SORT_KEY, SortType.sortTypeName(sortType));
		request.putParam(SearchImpl.SP_KEY, new Integer(1));
		// The request is reused, so each optional filter is removed before it is added back
		// conditionally. Otherwise a filter the user cleared would still be sent from an earlier
		// call.
		request.removeParam(SearchImpl.LOC_KEY);
		if (!(location.equalsIgnoreCase("")))
			request.putParam(SearchImpl.LOC_KEY, location);

		request.removeParam(SearchImpl.START_PRICE_KEY);
		// A price of 0 is sent. Only negative values, such as the -1 default, are left out.
		if (minPrice >= 0)
			request.putParam(SearchImpl.START_PRICE_KEY, new Integer(minPrice));

		request.removeParam(SearchImpl.END_PRICE_KEY);
		if (maxPrice >= 0)
			request.putParam(SearchImpl.END_PRICE_KEY, new Integer(maxPrice));

		request.putParam("pix", Config.thumbSize);
	}

	/**
	 * 重置搜索结果集
	 */
	private void resetResults() {
		// Called when a main search returns results. It clears both pagers, their page info and
		// the pending item and product requests, so late replies for the old search hit the null
		// checks in onResult and are dropped.
		itemPager = null;
		productPager = null;
		itemRequest = null;
		productRequest = null;
		itemPageRequest = null;
		resultMap = null;
		productPageInfo = null;
		itemPageInfo = null;
		status = -1;
	}

	/**
	 * 发起搜索请求
	 */
	public int indexOfKeyword(String keyword) {
		// Sends only the new keyword as q. this.keyword changes when onResult accepts the reply.
		// Always returns 1, meaning a request was dispatched.
		if (mainRequest == null)
			mainRequest = UrlConfig.getInstance().createRequest(
					UrlConfig.UTargetIds.uid1);
		mainRequest.putParam("catId", getCategoryId());
		// The category set by setKeyword holds for this search only (its callers set it each time).
		categoryId = "";
		this.applyParams(mainRequest, keyword);
		// A new search goes out with the default sort and no filters, the ones onResult sets once
		// its result arrives; the list shown keeps its own until then.
		mainRequest.putParam(SearchImpl.SORT_KEY, SortType.sortTypeName(0));
		mainRequest.removeParam(SearchImpl.LOC_KEY);
		mainRequest.removeParam(SearchImpl.START_PRICE_KEY);
		mainRequest.removeParam(SearchImpl.END_PRICE_KEY);

		Config.userToken = "do search";
		mainRequest.setListener(this, null);
		mainRequest.dispatch();
		return 1;// 表示发出http请求
	}

	/**
	 * 返回当前搜索关键字
	 */
	public String getTitle() {
		// Returns the committed keyword, which differs from the one last sent until onResult
		// accepts that search.
		return this.keyword;
	}

	/**
	 * 请求产品搜索结果，已有结果时不再请求。
	 */
	public int getCount() {
		// Returns 0 when productPager already exists, 1 when a request went out, and
		// Constants.code501 if building or dispatching the request threw. While productPageInfo is
		// null, the reply comes back to onResult under uid3, which builds productPager and
		// notifies listeners through notifyItemsFetched.
		int ret = Constants.code501;
		try {
			if (productPager != null) {
				Logger.log(2, "already fetch");
				return 0;
			}
			if (productRequest == null)
				productRequest = UrlConfig.getInstance().createRequest(
						UrlConfig.UTargetIds.uid3);

			applyParams(productRequest, keyword);
			productRequest.setListener(this, null);
			productRequest.dispatch();
			return 1;
		} catch (Exception e) {
			Logger.error("ex  fetchItemList:" + e.toString());
			return ret;
		}
	}

	/**
	 * 请求宝贝搜索的当前页
	 */
	public int getCurrentPageNo() {
		// Re-sends the item search as page 1 with the current keyword, filters and sort. onResult
		// handles the reply under uid7: it replaces itemPageInfo and itemPager, or restores the
		// saved filters on failure. Always returns 1.
		if (itemPageRequest == null)
			itemPageRequest = UrlConfig.getInstance().createRequest(
					UrlConfig.UTargetIds.uid7);

		applyParams(itemPageRequest, keyword);

		itemPageRequest.setListener(this, null);
		itemPageRequest.dispatch();
		return 1;// 表示发出http请求
	}

	/**
	 * 返回请求状态值，-1表示无结果或出错。
	 */
	public int getPageSize() {
		return status;
	}

	/**
	 * 返回产品搜索的分页信息
	 * 
	 */
	public PageInfo getPageInfo() {
		return this.productPageInfo;
	}

	/**
	 * 返回宝贝搜索的分页信息
	 * 
	 */
	public PageInfo getCurrentPageInfo() {
		return this.itemPageInfo;
	}

	/**
	 * 返回产品搜索第一页，根据resultMap和productPageInfo生成一个itemgroup对象
	 */
	public ItemGroup getComments() {
		// Builds productPager only on the first call after a search. Later calls return the
		// existing pager's view until resetResults or getState clear it.
		if (productPageInfo == null) {
			Logger.log(1, "no product page info");
			return null;
		}
		if (productPager == null) {
			// The pager gets the full totalCount, not the page count that onResult capped at 100.
			productPager = new PageSet(this, productPageInfo.totalCount,
					pageSize, pageSizeFactor, 2);
			// The first page's items come from the main search reply already held in resultMap, so
			// no request is sent here.
			Hashtable resultTable = (Hashtable) resultMap
					.get("result");
			if (resultTable == null) {
				Logger.log(1, "no product result");
				return null;
			}

			productPager.init((Vector) resultTable
					.get("itemList"), 0);
		}

		return productPager.getView();
	}

	/**
	 * 返回宝贝搜索第一页，根据resultMap和itemPageInfo生成一个itemgroup对象
	 */
	public ItemGroup getNextPage() {
		if (itemPageInfo == null) {
			Logger.log(1, "no item page info");
			return null;
		}
		// Same lazy build as getComments, but for the item pager and itemPageInfo.
		if (itemPager == null) {
			itemPager = new PageSet(this, itemPageInfo.totalCount, pageSize,
					pageSizeFactor, 2);
			Hashtable resultTable = (Hashtable) resultMap
					.get("result");
			if (resultTable == null) {
				Logger.log(1, "no item result");
				return null;
			}

			itemPager.init((Vector) resultTable
					.get("itemList"), 0);
		}

		return itemPager.getView();
	}

	public boolean isFinished() {
		return false;
	}

	/**
	 * 同步加载，未实现。
	 */
	public int fetchItemsSync(int itemView, int start, int end, Vector items) {
		return Constants.code3;
	}

	/**
	 * 异步加载指定位置所在的页。
	 * 
	 */
	public int fetchItemsAsync(int itemsView, int start, int userToken, 
			ItemFetchCallback callback, Object itemView, boolean bestMatch,
			boolean lastPage) {
		// itemsView must equal the hashCode of itemPager or productPager, and that choice decides
		// which request is sent. If neither matches, nothing is dispatched and 0 is returned.
		// itemView is attached to the request and comes back in onResult for onItemsFetched.
		Logger.log(4, "asyncFetchItems ");
		
		if (itemPager != null && itemsView == this.itemPager.hashCode()) {
			// bestMatch cancels a request still in flight, so only the newest page request is
			// answered. lastPage always creates a fresh request with id uid8 (uid9 in the product
			// branch).
			if (bestMatch && itemRequest != null) {
				itemRequest.cancel();
				itemRequest = null;
			}
			if (this.itemRequest == null || lastPage) {
				if (lastPage) itemRequest = UrlConfig.getInstance().createRequest(UrlConfig.UTargetIds.uid8);
				else itemRequest = UrlConfig.getInstance().createRequest(UrlConfig.UTargetIds.uid2);
			}

			this.applyParams(itemRequest, keyword);
			// Pages are 1-based and counted in units of the fetched batch. With pageSize 4 and
			// factor 2, a start of 0 to 7 gives page 1 and a start of 16 gives 16/8+1 = 3.
			itemRequest.putParam(SearchImpl.PAGE_KEY,
					new Integer(
							(start / (pageSize * SearchImpl.pageSizeFactor) + 1)));
			// sp is 0 here, where applyParams sets 1 for first-page requests.
			itemRequest.putParam(SearchImpl.SP_KEY, new Integer(0));
			itemRequest.setListener(this, itemView);
			itemRequest.dispatch();

			return 1;// 表示发出http请求
		} else if (productPager != null
				&& itemsView == productPager.hashCode()) {
			if (bestMatch && productRequest != null) {
				productRequest.cancel();
				productRequest = null;
			}

			if (productRequest == null || lastPage) {
				if (lastPage) productRequest = UrlConfig.getInstance().createRequest(UrlConfig.UTargetIds.uid9);
				else productRequest = UrlConfig.getInstance().createRequest(UrlConfig.UTargetIds.uid3);
			}

			this.applyParams(productRequest, keyword);
			productRequest.putParam(SearchImpl.PAGE_KEY, new Integer(
					(start / (pageSize * SearchImpl.pageSizeFactor) + 1)));
			productRequest.putParam(SearchImpl.SP_KEY, new Integer(0));
			productRequest.setListener(this, itemView);
			productRequest.dispatch();

			return 1;// 表示发出http请求
		}

		return 0;
	}

	/**
	 * 搜索结果大小变化
	 */
	public void onSizeChanged(int resultSize) {

	}

	/**
	 * 处理各个http请求的返回结果，并通知监听器。
	 */
	public void onResult(int creatId, int code, String info, Object itemView,
			byte[] data) {
		// creatId is the id the request was created with, and it picks the branch that parses the
		// reply. Any exception in a branch, such as a missing errCode entry, is logged here and
		// ends the call without notifying anyone.
		int errCode = 0;
		try {
			switch (creatId) {

			case UrlConfig.UTargetIds.uid1: {
				if (code == 0) {
					// The keyword is read back from the request, not from this.keyword, because it
					// becomes current only if the reply status is 1 or 2.
					String newKeyword = (String) this.mainRequest
							.getParam(SearchImpl.QUERY_KEY);
					ResponseData respData = this.mainRequest.getResult();

					Hashtable item = null;
					if (respData.data != null) {
						item = ResponseConverter.convertSearchReq(
								respData.data, newKeyword);
						errCode = ((Integer) item.get("errCode")).intValue();
						// This break leaves the outer switch, so a converter error is reported
						// once and the final notifyResultLoaded is skipped.
						if(errCode != 0) {
							notifyResultLoaded(errCode, "");
							break;
						}
						respData.data = null;// data清空
					}
					if (item == null) {
						this.status = -1;
						this.notifyResultLoaded(Constants.code500, info);
						break;
					}
					if (respData.code != 0) {
						this.status = -1;
					}
					// Status 1 or 2 replaces the whole result set. Old pagers and pending requests
					// are dropped, the keyword is saved under SK, and filters and sort return to
					// their defaults, matching what indexOfKeyword sent.
					Integer key = (Integer) item.get("Status");
					switch (key) {
					case 0:
						this.status = 0;
						break;
					case 1:
					case 2: {
						this.resetResults();
						resultMap = item;
						this.keyword = newKeyword;
						SettingsStore.getInstance().save("SK", this.keyword);
						Logger.log(0, "store keyword:" + this.keyword);
						minPrice = -1;
						maxPrice = -1;
						location = "";
						sortType = 0;
						break;
					}
					default:
						this.status = -1;
						break;
					}
					// With status 0, resultMap still belongs to the previous search, so only
					// status is updated and no page info is rebuilt.
					if (resultMap != null) {
						Logger.log(3, "TBD search result map");
						switch (key) {
						case 0: {
							this.status = 0;
							break;
						}
						case 1:
							status = 1;
							break;
						case 2: {
							status = 2;
							break;
						}
						default:
							status = -1;
							break;
						}
						if (status == 1) {// 宝贝搜索的结果
							Hashtable result = (Hashtable) this.resultMap
									.get("result");
							if (result != null) {
								PageInfo pageInfo = (PageInfo) result
										.get("pageInfo");
								// The page count is the ceiling of totalCount/pageSize, capped at
								// 100. For example, 10 results at pageSize 4 give (10+3)/4 = 3
								// pages, and 1000 results give 250, which is stored as 100.
								int pageSum = (pageInfo.totalCount
										+ this.pageSize - 1)
										/ this.pageSize;
								if (pageSum > 100) {
									pageSum = 100;
								}
								this.itemPageInfo = new PageInfo(pageSum,
										pageInfo.totalCount);
							}
						} else if (status == 2) {// 产品搜索的结果
							Hashtable result = (Hashtable) this.resultMap
									.get("result");
							if (result != null) {
								PageInfo pageInfo = (PageInfo) result
										.get("pageInfo");
								int pageSum = (pageInfo.totalCount
										+ this.pageSize - 1)
										/ this.pageSize;
								if (pageSum > 100) {
									pageSum = 100;
								}
								this.productPageInfo = new PageInfo(pageSum,
										pageInfo.totalCount);
							}
						}
					}
				} else if (code == Constants.code600) {
					code = Constants.code600;
				} else {
					code = Constants.code500;
				}
				this.notifyResultLoaded(code, info);
				break;
			}

			case UrlConfig.UTargetIds.uid2:
			case UrlConfig.UTargetIds.uid8:
				// A null itemRequest means the results were reset after this request went out, so
				// the late reply is ignored.
				if (itemRequest == null)
					return;
				// When itemPageInfo is already set, this reply is a later page for itemPager. Its
				// items, or null together with the failure code, go to onItemsFetched. A success
				// whose reply has no data returns without any callback.
				if (itemPageInfo != null) {
					Vector vector = null;
					ResponseData item = null;
					if (code == 0) {
						item = itemRequest.getResult();
						if (item == null || item.data == null)
							return;
						Hashtable buf = ResponseConverter.convertSearchResult(
								item.data, this.keyword);
						errCode = ((Integer) buf.get("errCode")).intValue();
						if (errCode != 0) {
							item.data = null;
							this.itemPager.onItemsFetched(errCode, "", itemView,
									vector);
							return;
						}
						item.data = null;
						vector = (Vector) buf.get("itemList");
					}
					this.itemPager.onItemsFetched(code, info, itemView, vector);// 下一页回调
					return;
				} else {
					// Without itemPageInfo, this reply is the first item page, so page info and
					// itemPager are built from it and listeners hear the outcome through
					// notifyError, which calls onInfo.
					ResponseData respData = itemRequest.getResult();
					Hashtable item = ResponseConverter.convertSearchResult(
							respData.data, this.keyword);
					errCode = ((Integer) item.get("errCode")).intValue();
					respData.data = null;
					if (errCode != 0) {
						notifyError(errCode, "");
						return;
					}
					Integer key = (Integer) item.get("Status");
					switch (key) {
					case 0: {
						notifyError(Constants.code503, info);
						break;
					}
					case 1:
					case 2: {
						if (item != null) {
							PageInfo pageInfo = (PageInfo) item.get("pageInfo");
							int pageSum = (pageInfo.totalCount + pageSize - 1) / pageSize;
							if (pageSum > 100) pageSum = 100;
							itemPageInfo = new PageInfo(pageSum, pageInfo.totalCount);
						}
						
						if (itemPager == null) {
							itemPager = new PageSet(this, itemPageInfo.totalCount, pageSize, SearchImpl.pageSizeFactor, 2);

							if (item == null) {
								Logger.log(1, "no item result");
							}
							itemPager.init((Vector) item.get("itemList"), 0);
						}
						notifyError(code, info);// 通知搜索结果初始化成功
						break;
					}
					default: {
						Logger.log(1, "invalid status");
						notifyError(code, info);
					}
					}
					break;
				}

			case UrlConfig.UTargetIds.uid3:
			case UrlConfig.UTargetIds.uid9:
				if (productRequest == null)
					return;
				// Same flow as the item branch, but for productPager. It uses the list converter
				// and reports first-page outcomes through notifyItemsFetched (onTrace).
				if (productPageInfo != null) {
					Vector vector = null;
					ResponseData item = null;
					if (code == 0) {
						item = productRequest.getResult();
						if (item == null || item.data == null)
							return;
						Hashtable buf = ResponseConverter.convertSearchListResult(
								item.data, this.keyword);
						errCode = ((Integer) buf.get("errCode")).intValue();
						if (errCode != 0) {
							this.productPager.onItemsFetched(errCode, "", itemView,
									vector);
							return;
						}
						item.data = null;
						vector = (Vector) buf.get("itemList");
					}
					this.productPager.onItemsFetched(code, info, itemView, vector);// 下一页回调
					return;
				} else {
					ResponseData respData = productRequest.getResult();
					Hashtable item = ResponseConverter.convertSearchListResult(
							respData.data, this.keyword);
					errCode = ((Integer) item.get("errCode")).intValue();
					respData.data = null;
					if (errCode != 0) {
						notifyItemsFetched(errCode, "");
						return;
					}
					Integer key = (Integer) item.get("Status");
					switch (key) {
					case 0: {
						notifyItemsFetched(Constants.code503, info);
						break;
					}
					case 1:
					case 2: {
						if (item != null) {
							PageInfo pageInfo = (PageInfo) item.get("pageInfo");
							int pageSum = (pageInfo.totalCount + pageSize - 1) / pageSize;
							if (pageSum > 100) pageSum = 100;
							productPageInfo = new PageInfo(pageSum, pageInfo.totalCount);
						}
						
						if (productPager == null) {
							productPager = new PageSet(this, productPageInfo.totalCount, pageSize, SearchImpl.pageSizeFactor, 2);

							if (item == null) {
								Logger.log(1, "no item result");
							}
							productPager.init((Vector) item.get("itemList"), 0);
						}
						notifyItemsFetched(code, info);// 通知搜索结果初始化成功
						break;
					}
					default: {
						Logger.log(1, "invalid status");
						notifyItemsFetched(code, info);
					}
					}
					break;
				}

			// Handles the item page refresh sent by getCurrentPageNo. Without Config.sendStats,
			// the old item list is dropped before parsing. With it, the old list stays until a
			// status 1 or 2 reply replaces it, and an error or status 0 clears the filters instead
			// of restoring them.
			case UrlConfig.UTargetIds.uid7:
				if (code == 0) {
					if (!(Config.sendStats)) {
						this.itemPageInfo = null;
						this.itemPager = null;
					}
					ResponseData respData = itemPageRequest.getResult();
					Hashtable item = ResponseConverter.convertSearchResult(
							respData.data, this.keyword);
					errCode = ((Integer) item.get("errCode")).intValue();
					respData.data = null;
					if (errCode != 0) {
						if (Config.sendStats) {
							computeRange(-1, -1);
							findKeyword("");
						}
						this.notifyError(errCode, "");
						return;
					}
					Integer key = (Integer) item.get("Status");
					switch (key) {
					case 0: {
						if (Config.sendStats) {
							computeRange(-1, -1);
							findKeyword("");
						}
						notifyError(Constants.code503, info);
						break;
					}
					case 1:
					case 2: {
						if (Config.sendStats) {
							this.itemPageInfo = null;
							this.itemPager = null;
						}
						if (item != null) {
							PageInfo pageInfo = (PageInfo) item
									.get("pageInfo");
							// This local status holds the page count and shadows the field, which
							// this branch leaves as it was.
							int status = (pageInfo.totalCount + this.pageSize - 1)
									/ this.pageSize;
							if (status > 100) {
								status = 100;
							}
							this.itemPageInfo = new PageInfo(status,
									pageInfo.totalCount);
						}
						if (this.itemPager == null) {
							this.itemPager = new PageSet(this,
									this.itemPageInfo.totalCount,
									this.pageSize, SearchImpl.pageSizeFactor,
									2);
							if (item == null) {
								Logger.log(1, "no item result");
							}
							this.itemPager.init((Vector) item
									.get("itemList"),
									0);
						}
						notifyError(code, info);// 通知当前页面信息更新成功
						break;
					}
					default: {
						Logger.log(1, "invalid status");
						// An unrecognised status rolls the filters back to their values before the
						// last computeRange or findKeyword call.
						minPrice = savedMinPrice;
						maxPrice = savedMaxPrice;
						location = savedLocation;
						notifyError(code, info);
					}
					}
					break;
				} else {
					// A network failure also rolls the filters back, but only after listeners have
					// been notified.
					Logger.log(2, "fetch item page error: "
							+ code);
					notifyError(code, info);// 网络错误
					minPrice = savedMinPrice;
					maxPrice = savedMaxPrice;
					location = savedLocation;
					break;
				}
			// Handles the suggestion reply from getCode. On success, the converter's errCode and
			// errorinfo are passed on and suggestions is replaced, and a missing errorinfo reaches
			// listeners as the text null. A success without data keeps the old list and reports 0.
			// Failures become code600 or code502, and listeners hear the outcome through onDebug.
			case 0x00D3: {

				ResponseData respData = null;
				String errInfo = "";
				if (code == 0) {
					respData = suggestRequest.getResult();
					if (respData.data != null) {
						Hashtable keywords = ResponseConverter
								.convertSuggestList(respData.data);
						errCode = ((Integer) keywords.get("errCode"))
								.intValue();
						errInfo = String.valueOf(keywords
								.get("errorinfo"));
						this.suggestions = (Vector) keywords
								.get("suggestList");
						respData.data = null;
					}
				} else {
					if (code == (Constants.code600)) {
						errCode = (Constants.code600);
					} else {
						errCode = (Constants.code502);
					}
				}
				this.notifySuggestions(errCode, errInfo);
				break;
			}
			// Handles the category reply from compare like suggestions, except that every network
			// failure maps to code502 and listeners hear the outcome through onVerbose.
			case 0x00D4: {

				ResponseData respData = null;
				String errInfo = "";
				if (code == 0) {
					respData = categoryRequest.getResult();
					if (respData.data != null) {
						Hashtable keywords = ResponseConverter
								.convertCategoryList(respData.data);
						errCode = ((Integer) keywords.get("errCode"))
								.intValue();
						errInfo = String.valueOf(keywords
								.get("errorinfo"));
						this.categories = (Vector) keywords
								.get("catList");
						respData.data = null;
					}
				} else {
					errCode = Constants.code502;
				}
				this.notifyCategories(errCode, errInfo);
				break;
			}
			default:
				break;
			}
		} catch (Exception e) {
			Logger
					.error(creatId + "searchImp exp:"
							+ e.toString());
		}
	}

	/**
	 * 返回当前的分类关键字。
	 */
	public String getSort() {
		// Returns the key of the last compare call, which is set before its reply arrives.
		return categoryKeyword;
	}

	/**
	 * 添加监听器
	 */
	public synchronized void onAdded(MessageSink listener) {
		// Null listeners are rejected and duplicates ignored, so each sink gets each event at most
		// once. The Vector is created on the first add.
		if (listener == null) {
			Logger.log(1, "null search observer");
			return;
		}

		if (listeners == null)
			listeners = new Vector();

		if (!listeners.contains(listener)) {
			listeners.addElement(listener);
		}
	}

	/**
	 * 删除监听器
	 */
	public synchronized void onRemoved(MessageSink listener) {
		if (listeners == null)
			return;

		listeners.removeElement(listener);
	}

	/**
	 * 通知所有监听器的onError方法。
	 */
	public void notifyResultLoaded(int errCode, String info) {
		// Listeners are copied under the lock and called outside it, so a callback can add or
		// remove listeners without changing the list being walked. An exception from one listener
		// is logged and the rest are still called.
		if (listeners == null)
			return;

		Object[] array;
		synchronized (this) {
			array = new Object[listeners.size()];
			listeners.copyInto(array);
		}
		int i = 0;
		for (int len = array.length; i < len; i++) {
			try {
				((MessageSink) array[i]).onError(errCode, info);
			} catch (Exception ex) {
				ex.printStackTrace();
				Logger.log(0, "ex:" + ex.getMessage());
			}
		}
		array = null;
	}

	/**
	 * Same snapshot pattern as notifyResultLoaded, but it calls onInfo. Used for item page
	 * replies.
	 */
	public void notifyError(int errCode, String info) {
		if (listeners == null)
			return;

		Object[] array;
		synchronized (this) {
			array = new Object[listeners.size()];
			listeners.copyInto(array);
		}
		int i = 0;
		for (int len = array.length; i < len; i++) {
			try {
				((MessageSink) array[i]).onInfo(errCode, info);
			} catch (Exception ex) {
				ex.printStackTrace();
				Logger.log(0, "ex:" + ex.getMessage());
			}
		}
		array = null;
	}

	/**
	 * 通知所有监听器有新的搜索结果。
	 * 
	 * @param errCode
	 * @param info
	 */
	public void notifyItemsFetched(int errCode, String info) {
		// Same snapshot pattern, but it calls onTrace. Used for first product page replies.
		if (listeners == null)
			return;

		Object[] array;
		synchronized (this) {
			array = new Object[listeners.size()];
			listeners.copyInto(array);
		}
		int i = 0;
		for (int len = array.length; i < len; i++) {
			try {
				((MessageSink) array[i]).onTrace(errCode, info);
			} catch (Exception ex) {
				ex.printStackTrace();
				Logger.log(0, "ex:" + ex.getMessage());
			}
		}
		array = null;
	}

	/**
	 * 通知所有监听器有新的建议词返回。
	 * 
	 * @param errCode
	 * @param info
	 */
	public void notifySuggestions(int errCode, String info) {
		// Same snapshot pattern, but it calls onDebug. Used for suggestion replies.
		if (listeners == null)
			return;

		Object[] array;
		synchronized (this) {
			array = new Object[listeners.size()];
			listeners.copyInto(array);
		}
		int i = 0;
		for (int len = array.length; i < len; i++) {
			try {
				((MessageSink) array[i]).onDebug(errCode, info);
			} catch (Exception ex) {
				ex.printStackTrace();
				Logger.log(0, "ex:" + ex.getMessage());
			}
		}
		array = null;
	}

	/**
	 * Suggestions from the last successful suggestion reply, or null before one arrives.
	 */
	public Vector getItems() {
		return this.suggestions;
	}

	public String getCategoryId() {
		return categoryId;
	}

	/**
	 * Sets the catId that only the next indexOfKeyword call sends; that call then clears it.
	 */
	public void setKeyword(String categoryId) {
		this.categoryId = categoryId;
	}

	/**
	 * 请求搜索建议词
	 */
	public int getCode(String key) {
		// Sends key to fetch suggestions. The reply is parsed in onResult and reported through
		// notifySuggestions. The request is reused, so key and api are overwritten on each call.
		// Always returns 1.
		if (suggestRequest == null)
			suggestRequest = UrlConfig.getInstance().createRequest(
					UrlConfig.UTargetIds.uid211);
		suggestRequest.putExtraParam("api",
				"com.taobao.search.api.getSuggest");

		suggestRequest.putParam("key", key);

		suggestRequest.setListener(this, null);
		suggestRequest.dispatch();
		return 1;
	}

	public SearchHistory getHistory() {
		// 返回保存关键字的SearchHistory
		return SearchHistory.getInstance();
	}

	/**
	 * Requests categories for key under categoryId, or for the top level when categoryId is null.
	 * The parsed list lands in categories. Always returns 1.
	 */
	public int compare(String key, String categoryId) {

		this.categoryKeyword = key;
		if (categoryRequest == null)
			categoryRequest = UrlConfig.getInstance().createRequest(
					UrlConfig.UTargetIds.uid212);
		categoryRequest.putExtraParam("api",
				"com.taobao.search.api.getCategory");

		categoryRequest.putParam(QUERY_KEY, key);

		// Remove before the conditional put: the request is reused, and a null categoryId (the
		// top level) must not send the catId of an earlier call.
		categoryRequest.removeParam("catId");
		if (categoryId != null)
			categoryRequest.putParam("catId", categoryId);

		categoryRequest.setListener(this, null);
		categoryRequest.dispatch();
		return 1;

	}

	/**
	 * Returns the category list from the last category reply, or null before one arrives.
	 */
	public Vector filter(String key, String categoryId) {
		return this.categories;
	}

	/**
	 * Same snapshot pattern, but it calls onVerbose. Used for category replies.
	 */
	public void notifyCategories(int errCode, String info) {
		if (listeners == null)
			return;

		Object[] array;
		synchronized (this) {
			array = new Object[listeners.size()];
			listeners.copyInto(array);
		}
		int i = 0;
		for (int len = array.length; i < len; i++) {
			try {
				((MessageSink) array[i]).onVerbose(errCode, info);
			} catch (Exception ex) {
				ex.printStackTrace();
				Logger.log(0, "ex:" + ex.getMessage());
			}
		}
		array = null;
	}

}
