/*
 * Represents one product. Its summary fields round-trip through a length-prefixed text record for
 * the browse history. It also loads, on demand, its detail (request 4), its paged item list
 * (request 50) and its pictures. Every reply comes back through onResult, which picks a branch by
 * request type and reports to ImageListener observers through the notify methods. The first item
 * page, sent by requestItemPage with a null context, builds itemPageInfo and a PageSet. Later
 * pages come from that PageSet calling fetchItemsAsync, and onPageResult hands them back to it.
 * release drops the detail and the list, so the next request loads them again.
 */
package com.taobao.search;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import com.taobao.net.HttpRequest;
import com.taobao.net.ResponseData;
import com.taobao.net.UrlConfig;
import com.taobao.state.Config;
import com.taobao.state.Constants;
import com.taobao.state.Logger;

/**
 * 产品. 请求 4 取产品详情, 请求 50 取该产品下的宝贝列表 (第一页和翻页);
 * 结果通过 ImageListener 回调: onItemLoaded 详情, onItemError 宝贝列表, onImageLoaded 列表图片,
 * onImageError 详情大图.
 */
public class ProductSearch extends ImageItem implements PagerSource {
	private static String SPUID_KEY = "spuid";

	/** 每次请求取 pageSize * pageSizeFactor 个宝贝 */
	private static int pageSizeFactor = 2;

	public String productId = "";

	public String title = "";

	/** 评分 */
	public int rating;

	/** 商家数 */
	public int sales;

	/** 价格 */
	public String imageUrl2 = "";

	public int bbCount;

	/** 加入浏览历史的时间, 读出历史时按它排序 */
	public long sortTime;

	/** 产品详情, requestDetail 成功后才有 */
	public CommentPager detail;

	private int pageSize = 4;

	private int sortType = 0;

	private String location = "";

	private int minPrice = -1;

	private int maxPrice = -1;

	private PageInfo itemPageInfo;

	private PageSet itemPager;

	private HttpRequest detailRequest;

	private HttpRequest itemPageRequest;

	private HttpRequest itemRequest;

	private Vector observers;

	/** List-picture observers only (addImageObserver): dropping one after its picture keeps a pending detail request's observer. */
	private Vector imageObservers;

	/**
	 * 与 ItemQuery 相同的格式: 版本号开头, 每个字段以 ';' 结尾, 字符串前加长度.
	 */
	public StringBuffer serialize() {
		StringBuffer buffer = new StringBuffer();
		// A record begins with "1;", the version. Each string field is written as its length, ';',
		// the text and ';', so productId "ab" becomes "2;ab;".
		buffer.append(1).append(';');
		appendString(buffer, productId);
		appendString(buffer, title);
		buffer.append(rating).append(';');
		buffer.append(sales).append(';');
		appendString(buffer, imageUrl2);
		buffer.append(bbCount).append(';');
		appendString(buffer, imageUrl);
		buffer.append(requestId).append(';');
		buffer.append(sortTime).append(';');
		return buffer;
	}

	/**
	 * Reverse of serialize; malformed input returns null.
	 */
	public static ProductSearch deserialize(String raw) {
		ProductSearch product = new ProductSearch();
		try {
			int[] pos = new int[1];
			// A different version is only logged and parsing goes on; a layout that does not match
			// then surfaces as an exception caught below.
			if (Integer.parseInt(readField(raw, pos)) != 1) {
				Logger.log(1, "wrong serialize version");
			}
			product.productId = readString(raw, pos);
			product.title = readString(raw, pos);
			product.rating = Integer.parseInt(readField(raw, pos));
			product.sales = Integer.parseInt(readField(raw, pos));
			product.imageUrl2 = readString(raw, pos);
			product.bbCount = Integer.parseInt(readField(raw, pos));
			product.imageUrl = readString(raw, pos);
			product.requestId = Integer.parseInt(readField(raw, pos));
			product.sortTime = Long.parseLong(readField(raw, pos));
			return product;
		} catch (Exception ex) {
			// A bad number (NumberFormatException) or a missing ';' or short string
			// (StringIndexOutOfBoundsException) all end here and give null.
			ex.printStackTrace();
			Logger.log(0, "ex convert product");
			return null;
		}
	}

	private static void appendString(StringBuffer buffer, String str) {
		// The length prefix lets the text itself contain ';'. str must not be null, because its
		// length is read.
		buffer.append(str.length()).append(';').append(str).append(';');
	}

	private static String readField(String raw, int[] pos) {
		// pos[0] is a cursor shared across calls. On "1;2;ab;" from 0, this returns "1" and leaves
		// pos at 2. With no further ';', indexOf gives -1 and substring throws.
		int end = raw.indexOf(';', pos[0]);
		String field = raw.substring(pos[0], end);
		pos[0] = end + 1;
		return field;
	}

	private static String readString(String raw, int[] pos) {
		int length = Integer.parseInt(readField(raw, pos));
		// This takes exactly length characters instead of scanning for ';'. From pos 2 in
		// "1;2;ab;", the length is 2, the text is "ab", and the cursor skips the closing ';' to 7.
		String field = raw.substring(pos[0], pos[0] + length);
		pos[0] += length + 1;
		return field;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setSortType(int sortType) {
		this.sortType = sortType;
	}

	public int getSortType() {
		return sortType;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getLocation() {
		return location;
	}

	/**
	 * A negative bound sends no price parameter.
	 */
	public void setPriceRange(int lower, int higher) {
		minPrice = lower;
		maxPrice = higher;
	}

	/**
	 * 宝贝列表的分页信息, 第一页返回前为 null
	 */
	public PageInfo getPageInfo() {
		return itemPageInfo;
	}

	/**
	 * 宝贝列表 (ItemQuery), 第一页返回前为 null
	 */
	public ItemGroup getItemList() {
		if (itemPager == null) {
			Logger.log(1, "no product item list");
			return null;
		}
		return itemPager.getView();
	}

	/**
	 * Returns 0 when the detail is already loaded (observers are told at once), 1 when request 4
	 * was sent.
	 */
	public int requestDetail(Object context) {
		// A detail that is already loaded is reported straight away with status 0, and no request
		// is sent.
		if (detail != null) {
			notifyDetail(0, "", context);
			return 0;
		}
		// A request left by an earlier call whose reply has not come is reused; onResult sets
		// detailRequest to null once that reply is handled.
		if (detailRequest == null)
			detailRequest = UrlConfig.getInstance().createRequest(4);
		detailRequest.putParam(SPUID_KEY, productId);
		detailRequest.putParam("pix", Config.thumbSize);
		detailRequest.setListener(this, context);
		detailRequest.dispatch();
		return 1;
	}

	/**
	 * Requests the first page of this product's items with the current sort, price range and
	 * location. Returns 1; the reply reaches observers through onItemError.
	 */
	public int requestItemPage() {
		if (itemPageRequest == null)
			itemPageRequest = UrlConfig.getInstance().createRequest(50);
		applyParams(itemPageRequest);
		// onResult treats page 1 sent with a null listener context as the first page, and that
		// page rebuilds the list.
		itemPageRequest.putParam("page", new Integer(1));
		itemPageRequest.setListener(this, null);
		itemPageRequest.dispatch();
		return 1;
	}

	private void applyParams(HttpRequest request) {
		request.putParam(SPUID_KEY, productId);
		// With the default pageSize of 4, each request asks for 8 items.
		request.putParam("n", new Integer(pageSize * pageSizeFactor));
		request.putParam("sort", SortType.sortTypeName(sortType));
		// Optional parameters are removed before being set again because the request objects are
		// reused; otherwise a cleared location or price bound would stay on the request. A bound
		// of 0 is still sent; only a negative bound is left out.
		request.removeParam("loc");
		if (!location.equals(""))
			request.putParam("loc", location);
		request.removeParam("start_price");
		if (minPrice >= 0)
			request.putParam("start_price", new Integer(minPrice));
		request.removeParam("end_price");
		if (maxPrice >= 0)
			request.putParam("end_price", new Integer(maxPrice));
		request.putParam("pix", Config.thumbSize);
	}

	/**
	 * 详情大图: 取详情中的图片地址, 没有详情时取列表图片地址
	 */
	public Image loadImage(Image img, Object param) {
		return getRecommImage(img, param, detail != null ? detail.url : imageUrl);
	}

	/**
	 * Drops the detail, the item list and the big picture; the next request loads them again.
	 */
	public void release() {
		// itemRequest is kept here; a page reply that arrives afterwards is dropped by
		// onPageResult, because itemPager is then null.
		detail = null;
		itemPager = null;
		itemPageInfo = null;
		releaseRecomm();
	}

	public void onResult(int type, int status, String info, Object context, byte[] data) {
		switch (type) {
		case 4: {
			if (status == 0) {
				Hashtable result = ResponseConverter.convertProductDetail(detailRequest.getResult().data);
				// A reply that converts to null is reported as code502. A non-zero errCode in the
				// reply replaces status, and detail keeps its previous value.
				if (result == null) {
					status = Constants.code502;
				} else {
					Integer code = (Integer) result.get("errCode");
					if (code.intValue() == 0) {
						detail = (CommentPager) result.get("productDetail");
					} else {
						status = code.intValue();
					}
				}
			}
			// Set to null so that the next requestDetail builds a fresh request.
			detailRequest = null;
			notifyDetail(status, info, context);
			break;
		}
		case 50: {
			// The first page is sent with a null context, later pages with the PageSet's request.
			if (context != null) {
				onPageResult(status, info, context);
				break;
			}
			if (status == 0) {
				ResponseData response = itemPageRequest.getResult();
				Hashtable result = ResponseConverter.convertSearchResult(response.data, productId);
				// The raw bytes are released once they have been converted.
				response.data = null;
				// From here on, status carries the server's errCode, so a transport success that
				// holds an error code reaches observers as that code.
				status = ((Integer) result.get("errCode")).intValue();
				if (status == 0) {
					if (((Integer) result.get("Status")).intValue() == 0) {
						// no items: reported as code503, as the keyword search does
						status = Constants.code503;
					} else {
						// Ceiling division capped at 100 pages, as in SearchImpl.
						PageInfo pageInfo = (PageInfo) result.get("pageInfo");
						// For example, totalCount 37 with pageSize 4 gives (37 + 3) / 4 = 10
						// pages, while 1000 items would give 250, capped to 100. totalCount keeps
						// the server's value either way.
						int pageSum = (pageInfo.totalCount + pageSize - 1) / pageSize;
						if (pageSum > 100)
							pageSum = 100;
						itemPageInfo = new PageInfo(pageSum, pageInfo.totalCount);
						// Any page request of an earlier list is forgotten, so onPageResult no
						// longer reads from it.
						itemRequest = null;
						itemPager = new PageSet(this, pageInfo.totalCount, pageSize, pageSizeFactor, 2);
						// The items of the first reply seed the new pager from index 0.
						itemPager.init((Vector) result.get("itemList"), 0);
					}
				}
			}
			notifyItems(status, info);
			break;
		}
		case 300: {
			// resultType 0 is the list picture (getImage), 3 the big picture (loadImage).
			ItemResponse ir = (ItemResponse) context;
			// The inherited handling runs before mainBytes or recommBytes is decoded. The list
			// picture goes to both observer lists; the big picture goes only to observers.
			super.onResult(type, status, info, context, data);
			if (ir.resultType == 0) {
				notifyImage(status, info, decodeImage(mainBytes), ir.payload);
			} else {
				notifyPicture(status, info, decodeImage(recommBytes), ir.payload);
			}
			break;
		}
		default:
			break;
		}
	}

	private void onPageResult(int status, String info, Object context) {
		// A reply arriving after the list was dropped or the request cancelled is ignored.
		if (itemRequest == null || itemPager == null)
			return;
		// On failure items stays null, and in every case the PageSet receives the status together
		// with the context it sent.
		Vector items = null;
		if (status == 0) {
			ResponseData response = itemRequest.getResult();
			Hashtable result = ResponseConverter.convertSearchResult(response.data, productId);
			response.data = null;
			// As for the first page, errCode replaces a transport success status.
			status = ((Integer) result.get("errCode")).intValue();
			items = (Vector) result.get("itemList");
		}
		itemPager.onItemsFetched(status, info, context, items);
	}

	public boolean isFinished() {
		return false;
	}

	public int fetchItemsSync(int id, int start, int count, Vector list) {
		// Only asynchronous fetching is offered here; a synchronous fetch always gets this error
		// code.
		return Constants.CODE_UNSUPPORTED_INTERFACE_ERR;
	}

	/**
	 * Serves only this product's item list, whose hashCode is the id. The page number is start /
	 * (pageSize * pageSizeFactor) + 1.
	 */
	public int fetchItemsAsync(int id, int start, int count, ItemFetchCallback callback,
			Object context, boolean cancel, boolean lower) {
		// A call from any other pager, or one made before the first page has built a pager, is
		// refused.
		if (itemPager == null || id != itemPager.hashCode()) {
			return Constants.CODE_DATA_CHECK_ERR;
		}
		// When cancel is set, the pending page request is stopped before a new one is made.
		if (cancel && itemRequest != null) {
			itemRequest.cancel();
			itemRequest = null;
		}
		// A new request object is made when none is pending or when lower is set; otherwise the
		// pending one is reused with fresh parameters.
		if (itemRequest == null || lower)
			itemRequest = UrlConfig.getInstance().createRequest(50);
		applyParams(itemRequest);
		// start counts items. With pageSize 4 a page holds 8, so start 16 asks for page 16 / 8 + 1
		// = 3. count is not sent; the size on the request is always n from applyParams.
		itemRequest.putParam("page", new Integer(start / (pageSize * pageSizeFactor) + 1));
		itemRequest.setListener(this, context);
		itemRequest.dispatch();
		return 1;
	}

	public void onSizeChanged(int index) {
	}

	public synchronized void addObserver(ImageListener observer) {
		// A null observer is logged and ignored, and an observer is kept only once however often
		// it is added.
		if (observer == null) {
			Logger.log(1, "null product observer");
			return;
		}
		if (observers == null)
			observers = new Vector();
		if (!observers.contains(observer))
			observers.addElement(observer);
	}

	public synchronized void removeObserver(ImageListener observer) {
		if (observers != null)
			observers.removeElement(observer);
	}

	public synchronized void addImageObserver(ImageListener observer) {
		// Unlike addObserver, a null is dropped here without a log entry, and the list is created
		// even in that case.
		if (imageObservers == null)
			imageObservers = new Vector();
		if (observer != null && !imageObservers.contains(observer))
			imageObservers.addElement(observer);
	}

	public synchronized void removeImageObserver(ImageListener observer) {
		if (imageObservers != null)
			imageObservers.removeElement(observer);
	}

	private synchronized Object[] copyObservers() {
		// Callbacks run on a snapshot taken under the lock. An observer may therefore add or
		// remove observers while it is being notified, and no callback runs while this object is
		// locked.
		if (observers == null)
			return new Object[0];
		Object[] array = new Object[observers.size()];
		observers.copyInto(array);
		return array;
	}

	public void notifyDetail(int status, String info, Object context) {
		Object[] array = copyObservers();
		for (int i = 0; i < array.length; i++) {
			((ImageListener) array[i]).onItemLoaded(status, info, detail, context);
		}
	}

	public void notifyItems(int status, String info) {
		Object[] array = copyObservers();
		for (int i = 0; i < array.length; i++) {
			((ImageListener) array[i]).onItemError(hashCode(), status, info);
		}
	}

	public void notifyImage(int status, String info, Image image, Object context) {
		Object[] array = copyObservers();
		synchronized (this) {
			// observers of both lists are told once
			Vector all = new Vector();
			// imageObservers come first, followed by the observers not already present, so an
			// observer held in both lists gets one call.
			for (int i = 0; imageObservers != null && i < imageObservers.size(); i++)
				all.addElement(imageObservers.elementAt(i));
			for (int i = 0; i < array.length; i++)
				if (!all.contains(array[i]))
					all.addElement(array[i]);
			array = new Object[all.size()];
			all.copyInto(array);
		}
		for (int i = 0; i < array.length; i++) {
			((ImageListener) array[i]).onImageLoaded(hashCode(), status, info, image, context);
		}
	}

	public void notifyPicture(int status, String info, Image image, Object context) {
		Object[] array = copyObservers();
		// The detail picture goes only to observers, never to imageObservers.
		for (int i = 0; i < array.length; i++) {
			((ImageListener) array[i]).onImageError(hashCode(), status, info, image, context);
		}
	}
}
