/*
 * Loads and caches the parts of one item's page (brief, seller credit, detail text and paged
 * comments) over HTTP and submits comments, reporting each outcome to registered ItemCallback
 * observers. Each fetch method first replays a cached result through its notify method. Otherwise
 * it dispatches a lazily created request with this object as listener and returns 1. onResult then
 * branches on the action number, checks the body's errCode, caches the parsed value and notifies.
 * Comments are paged through a PageSet built with this object as its source, and fetchItemsAsync
 * serves the page loads whose id matches that PageSet's hash code. serialize and deserialize
 * flatten an item to a length-prefixed string and rebuild it.
 */
package com.taobao.search;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import com.taobao.net.HttpRequest;
import com.taobao.net.ResponseData;
import com.taobao.net.ResponseListener;
import com.taobao.net.UrlConfig;
import com.taobao.state.Config;
import com.taobao.state.Constants;
import com.taobao.state.Logger;

public class ItemQuery extends ImageItem implements PagerSource,
		ResponseListener {
	private static int pageSize = 4; // pages fetched per comment request

	public long itemId;

	/**
	 * Has no default, so it must be set before serialize, which calls its length().
	 */
	public String itemTitle;

	public int saleCount;

	public int stock;

	public String rating = "0.0";

	public int category;

	/**
	 * Defaults to a single space, as do subtitle and shopName; serialize writes each with a length
	 * prefix.
	 */
	public String brand = " ";

	public long timestamp;

	private String subtitle = " ";

	public int shopId;

	public int shopType;

	public String shopName = " ";

	public ErrorInfo briefItem;

	public ItemListData creditItem;

	public SearchHint detailItem;

	private Vector searchObservers;

	private Vector imageObservers;

	/**
	 * Like creditRequest, detailRequest and submitRequest, created on demand by its method and set
	 * back to null in onResult once its response is handled, so the next call builds a fresh
	 * request.
	 */
	private HttpRequest briefRequest = null;

	private HttpRequest creditRequest = null;

	/**
	 * Not cleared after responses; fetchItemsAsync reuses it for later pages unless crossBoundary
	 * cancels it or toRefresh replaces it.
	 */
	private HttpRequest commentRequest = null;

	/**
	 * Set by the first comment response even when the server returns an error code; while true,
	 * fetchComments replays commentStatus instead of sending a request.
	 */
	private boolean commentsLoaded = false;

	private HttpRequest detailRequest = null;

	private PageInfo pageInfo;

	private PageSet commentAdapter;

	/**
	 * Comments per page as passed to fetchComments; one request asks for this many times pageSize
	 * comments.
	 */
	private int commentPageSize = 4;

	/**
	 * Status of the first comment response, after any errCode substitution.
	 */
	private int commentStatus = 0;

	private HttpRequest submitRequest;

	/**
	 * Fallback target for notifyBrief and notifyImageLoaded when searchObservers is empty; only
	 * removeSearchObserver sets it.
	 */
	private ItemCallback defaultObserver = null;

	/**
	 * Writes a leading version 1 and then each field followed by ';'. String fields are prefixed
	 * by their length so they may themselves contain ';'; itemId 42 with title "a;b" starts
	 * "1;42;3;a;b;". Every string field, including the inherited imageUrl, must be non-null.
	 */
	public StringBuffer serialize() {
		StringBuffer buffer = new StringBuffer();
		int version = 1;
		buffer.append(version);
		buffer.append(';');

		buffer.append(itemId);
		buffer.append(';');

		buffer.append(itemTitle.length());
		buffer.append(';');
		buffer.append(itemTitle);
		buffer.append(';');

		buffer.append(saleCount);
		buffer.append(';');

		buffer.append(stock);
		buffer.append(';');

		buffer.append(rating.length());
		buffer.append(';');
		buffer.append(rating);
		buffer.append(';');

		buffer.append(category);
		buffer.append(';');

		buffer.append(brand.length());
		buffer.append(';');
		buffer.append(brand);
		buffer.append(';');

		buffer.append(timestamp);
		buffer.append(';');

		buffer.append(subtitle.length());
		buffer.append(';');
		buffer.append(subtitle);
		buffer.append(';');

		buffer.append(shopId);
		buffer.append(';');

		buffer.append(shopType);
		buffer.append(';');

		buffer.append(shopName.length());
		buffer.append(';');
		buffer.append(shopName);
		buffer.append(';');

		buffer.append(imageUrl.length());
		buffer.append(';');
		buffer.append(imageUrl);
		buffer.append(';');

		buffer.append(requestId);
		buffer.append(';');

		return buffer;
	}

	/**
	 * Walks the serialize layout by cutting raw after each ';' in turn; any parse or index error
	 * is logged and null is returned instead of a partial item.
	 */
	public static ItemQuery deserialize(String raw) {
		ItemQuery query = new ItemQuery();
		try {
			int index = raw.indexOf(';');
			String field = raw.substring(0, index);
			int version = Integer.parseInt(field);
			// A different version is only logged; parsing continues with the version-1 layout.
			if (version != 1) {
				Logger.log(1, "wrong serialize version");
			}

			index++;
			raw = raw.substring(index);
			index = raw.indexOf(';');
			field = raw.substring(0, index);
			query.itemId = Long.parseLong(field);

			index++;
			raw = raw.substring(index);
			index = raw.indexOf(';');
			field = raw.substring(0, index);
			int length = Integer.parseInt(field);
			index++;
			raw = raw.substring(index);
			// The title is cut by its declared length rather than by the next ';', which is what
			// lets a title containing ';' survive.
			field = raw.substring(0, length);
			query.itemTitle = field;

			// Skips the string and the ';' after it: for "3;a;b;7;" the cut after the prefix
			// leaves "a;b;7;", and length + 1 = 4 leaves "7;".
			index = length + 1;
			raw = raw.substring(index);
			index = raw.indexOf(';');
			field = raw.substring(0, index);
			query.saleCount = Integer.parseInt(field);

			index++;
			raw = raw.substring(index);
			index = raw.indexOf(';');
			field = raw.substring(0, index);
			query.stock = Integer.parseInt(field);

			index++;
			raw = raw.substring(index);
			index = raw.indexOf(';');
			field = raw.substring(0, index);
			length = Integer.parseInt(field);
			index++;
			raw = raw.substring(index);
			field = raw.substring(0, length);
			query.rating = field;

			index = length + 1;
			raw = raw.substring(index);
			index = raw.indexOf(';');
			field = raw.substring(0, index);
			query.category = Integer.parseInt(field);

			index++;
			raw = raw.substring(index);
			index = raw.indexOf(';');
			field = raw.substring(0, index);
			length = Integer.parseInt(field);
			index++;
			raw = raw.substring(index);
			field = raw.substring(0, length);
			query.brand = field;

			index = length + 1;
			raw = raw.substring(index);
			index = raw.indexOf(';');
			field = raw.substring(0, index);
			query.timestamp = Long.parseLong(field);

			index++;
			raw = raw.substring(index);
			index = raw.indexOf(';');
			field = raw.substring(0, index);
			length = Integer.parseInt(field);
			index++;
			raw = raw.substring(index);
			field = raw.substring(0, length);
			query.subtitle = field;

			index = length + 1;
			raw = raw.substring(index);
			index = raw.indexOf(';');
			field = raw.substring(0, index);
			query.shopId = Integer.parseInt(field);

			index++;
			raw = raw.substring(index);
			index = raw.indexOf(';');
			field = raw.substring(0, index);
			query.shopType = Integer.parseInt(field);

			index++;
			raw = raw.substring(index);
			index = raw.indexOf(';');
			field = raw.substring(0, index);
			length = Integer.parseInt(field);
			index++;
			raw = raw.substring(index);
			field = raw.substring(0, length);
			query.shopName = field;

			index = length + 1;
			raw = raw.substring(index);
			index = raw.indexOf(';');
			field = raw.substring(0, index);
			length = Integer.parseInt(field);
			index++;
			raw = raw.substring(index);
			field = raw.substring(0, length);
			query.imageUrl = field;

			index = length + 1;
			raw = raw.substring(index);
			index = raw.indexOf(';');
			field = raw.substring(0, index);
			query.requestId = Integer.parseInt(field);
			return query;
		} catch (Exception ex) {
			ex.printStackTrace();
			Logger.log(0, "ex convert item");
			return null;
		}
	}

	/**
	 * pageSize is static, so once caching is enabled, every ItemQuery, including existing ones,
	 * requests one page of comments per request.
	 */
	public ItemQuery() {
		if (Config.cacheEnabled)
			pageSize = 1;
	}

	/**
	 * Drops every cached response and the paging state so the next fetch calls go back to the
	 * server, releases the thumbnail and then asks the VM to collect garbage.
	 */
	public void release() {
		briefItem = null;
		creditItem = null;
		detailItem = null;
		commentAdapter = null;
		pageInfo = null;
		commentsLoaded = false;
		releaseThumb();
		System.gc();
	}

	/**
	 * Clears the same caches as release, then defers to super.refresh instead of releasing the
	 * thumbnail.
	 */
	public void refresh() {
		briefItem = null;
		creditItem = null;
		detailItem = null;
		commentAdapter = null;
		pageInfo = null;
		commentsLoaded = false;
		super.refresh();
	}

	public void setItemId(long itemId) {
		this.itemId = itemId;
	}

	public void setItemTitle(String title) {
		this.itemTitle = title;
	}

	/**
	 * Returns 0 when a cached brief was delivered synchronously and 1 when a request was
	 * dispatched; the result then arrives in onResult case 100.
	 */
	public int fetchBrief(Object context) {
		if (briefItem != null) {
			notifyBrief(0, "", briefItem, context);
			return 0;
		}
		if (briefRequest == null)
			briefRequest = UrlConfig.getInstance().createRequest(100);
		addItemParams(briefRequest, itemId);
		// pf carries the screen size as width x height, for example "240x320".
		briefRequest.putParam("pf", Config.screenWidth + "x"
				+ Config.screenHeight);
		briefRequest.setListener(this, context);
		briefRequest.dispatch();
		return 1;
	}

	/**
	 * Requests perPage times pageSize comments as page 1, so perPage 10 with pageSize 4 asks for
	 * up to 40. Once loaded, the stored status is sent through notifyGeneric and returned instead
	 * of 1.
	 */
	public int fetchComments(int perPage, Object context) {
		if (commentsLoaded) {
			notifyGeneric(commentStatus, "", context);
			return commentStatus;
		}
		if (commentRequest == null)
			commentRequest = UrlConfig.getInstance().createRequest(102);
		addItemParams(commentRequest, itemId);
		commentPageSize = perPage;
		commentRequest.putParam("pz", String.valueOf(perPage * pageSize));
		commentRequest.putParam("pn", String.valueOf(1));
		commentRequest.setListener(this, context);
		commentRequest.dispatch();
		return 1;
	}

	/**
	 * page info is null until the first comment page has been loaded
	 */
	public PageInfo getPageInfo() {
		return this.pageInfo;
	}

	/**
	 * Returns null until a first comment response with errCode 0 has set pageInfo.
	 */
	public ItemGroup getCommentAdapter() {
		if (pageInfo == null) {
			Logger.log(1, "no comment page info");
			return null;
		}

		return commentAdapter.getView();
	}

	public int fetchCredit(Object context) {
		if (creditItem != null) {
			notifyCredit(0, "", creditItem, context);
			return 0;
		}
		if (creditRequest == null)
			creditRequest = UrlConfig.getInstance().createRequest(101);
		addItemParams(creditRequest, itemId);
		creditRequest.setListener(this, context);
		creditRequest.dispatch();
		return 1;
	}

	/**
	 * The cache check compares currentPage with level while the request sends level + 1, so level
	 * 0 goes out as dp=1.
	 */
	public int fetchDetail(int level, Object context) {
		if (detailItem != null && detailItem.currentPage == level) {
			notifyDetail(0, "", detailItem, context);
			return 0;
		}
		if (detailRequest == null)
			detailRequest = UrlConfig.getInstance().createRequest(103);
		addItemParams(detailRequest, itemId);
		detailRequest.putParam("dp", new Integer(level + 1));
		detailRequest.setListener(this, context);
		detailRequest.dispatch();
		return 1;
	}

	/**
	 * Without a login, observers get onItemFailed with Constants.code8 and a login prompt, and no
	 * request is sent. The request carries a null context, so case 104 notifies with null.
	 */
	public int submitComment() {
		if (!LoginManager.getInstance().isLoggedIn()) {
			notifySubmit(Constants.code8, "请登录后操作!", null);
			return Constants.code8;
		}
		if (submitRequest == null)
			submitRequest = UrlConfig.getInstance().createRequest(104);
		addItemParams(submitRequest, itemId);
		submitRequest.setListener(this, null);
		submitRequest.dispatch();
		return 1;
	}

	/**
	 * Every item request carries the item id and the current session id from LoginManager.
	 */
	private void addItemParams(HttpRequest request, long itemId) {
		request.putParam("itemNumId", String.valueOf(itemId));
		request.putParam("sid", String.valueOf(LoginManager.getInstance()
				.getSid()));
	}

	/**
	 * Branches on the action number each request was created with: 100 brief, 101 credit, 102
	 * comments, 103 detail, 104 submit and 300 image. For 100 to 104, a transport status of 0 is
	 * refined by the body's errCode. A non-zero code replaces status, and a description, if
	 * present, replaces info.
	 */
	public void onResult(int action, int status, String info, Object context,
			byte[] data) {
		switch (action) {
		case 100:
			ResponseData rd;
			if (status == 0) {
				Hashtable result = ResponseConverter.convertItemBrief(briefRequest.getResult().data);
				Integer code = (Integer)result.get("errCode");
				if(code.intValue() == 0){
					this.briefItem = (ErrorInfo)result.get("itemBrief");
					// Copies the picture URLs into the inherited image fields for later image
					// loads.
					this.thumbUrl = this.briefItem.picUrl;
					this.activityUrl = this.briefItem.activityPicUrl;
				}
				else{
					String description = (String)result.get("description");
					if(description != null){
						info = description;
					}
					status = code.intValue();
				}
				
			}
			// On failure briefItem is still null, because fetchBrief only dispatches while it is
			// null.
			briefRequest = null;
			Logger.trace("SAPCallback start notify");
			notifyBrief(status, info, briefItem, context);
			break;
		case 101:
			if (status == 0) {
				Hashtable result = ResponseConverter.convertSellerCredit(creditRequest.getResult().data);
				Integer code = (Integer)result.get("errCode");
				if(code.intValue() == 0){
					this.creditItem = (ItemListData)result.get("itemCredit");
				}
				else{
					String description = (String)result.get("description");
					if(description != null){
						info = description;
					}
					status = code.intValue();
				}
			}
			creditRequest = null;
			notifyCredit(status, info, creditItem, context);
			break;
		case 102:
			if (status == 0) {
				// A response that arrives while no comment request is held is ignored.
				if (commentRequest == null)
					break;
				// The first response sets up paging and notifies observers; later responses are
				// pages asked for by fetchItemsAsync and go to the PageSet.
				if (!commentsLoaded) {
					Hashtable result = ResponseConverter.convertCommentList(commentRequest.getResult().data);
					Integer code = (Integer)result.get("errCode");
					if(code.intValue() == 0){
						if(this.pageInfo == null){
							this.pageInfo = (PageInfo)result.get("pageInfo");
							// Page count is the ceiling of total / commentPageSize, capped at 100:
							// 23 comments at 10 per page give (23 + 9) / 10 = 3, while 5000 give
							// 500, cut to 100.
							int count = (pageInfo.totalCount + commentPageSize - 1)
							/ commentPageSize;
							if (count > 100)
								count = 100;
							pageInfo = new PageInfo(count, pageInfo.totalCount);
						}
						if(this.commentAdapter == null){
							// The PageSet gets the total, comments per page, pages per request and
							// 2, and is seeded with the first batch at offset 0.
							commentAdapter = new PageSet(this, pageInfo.totalCount,
									commentPageSize, pageSize, 2);
							commentAdapter.init((Vector)result.get("commentList"), 0);
						}
					}
					else{
						String description = (String)result.get("description");
						if(description != null){
							info = description;
						}
						status = code.intValue();
					}
					// Marked loaded even on an error code, so later fetchComments calls replay
					// this status until release or refresh resets the flag.
					commentsLoaded = true;
					commentStatus = status;
					notifyGeneric(status, info, context);
					break;
				}
				Vector commentList = null;
				
				rd = null;
				if (status == 0) {
					rd = commentRequest.getResult();
					if (rd == null || rd.data == null)
						break;
					Hashtable result = ResponseConverter.convertCommentList(rd.data);
					Integer code = (Integer)result.get("errCode");
					if(code.intValue() == 0){
						// Here errCode is 0, so a description, if present, becomes info while
						// status stays 0.
						String description = (String)result.get("description");
						if(description != null){
							info = description;
							status = code.intValue();
						}
						
						// The body is dropped once the list has been taken from the parsed result.
						rd.data = null;
						commentList = (Vector)result.get("commentList");
						
					}
					else{
						rd.data = null;
						// The error code goes to the PageSet with an empty message and no list,
						// and the method returns before the shared call below.
						commentAdapter.onItemsFetched(code.intValue(), "", context, commentList);
						return ;
					}
					
				}
				
				commentAdapter.onItemsFetched(status, info, context, commentList);
			} else {
				// A transport failure before paging is set up goes to observers and leaves
				// commentsLoaded false, so fetchComments will try again; afterwards it goes to the
				// PageSet with no list.
				if(!commentsLoaded){
					notifyGeneric(status, info, context);
				}else{
					commentAdapter.onItemsFetched(status, info, context, null);
				}
			}
			break;
		case 103:
			if (status == 0) {
				Hashtable result = ResponseConverter.convertItemDetail(detailRequest.getResult().data);
				Integer code = (Integer)result.get("errCode");
				if(code.intValue() == 0){
					this.detailItem = (SearchHint)result.get("itemDetail");
				}
				else{
					String description = (String)result.get("description");
					if(description != null){
						info = description;
					}
					status = code.intValue();
				}
			}
			detailRequest = null;
			notifyDetail(status, info, detailItem, context);
			break;
		case 104:
			if (status == 0) {
				ResponseData result = submitRequest.getResult();
				// The submit response is parsed with the add-favorite converter; on success a msg
				// field, if present, replaces info.
				Hashtable dataArray = ResponseConverter.convertAddFavorite(result.data);
				Integer code = (Integer)dataArray.get("errCode");
				if(code.intValue() == 0){
					String msg = (String)dataArray.get("msg");
					if(msg != null){
						info = msg;
					}
				}
				else{
					String description = (String)dataArray.get("description");
					if(description != null){
						info = description;
					}
					status = code.intValue();
				}
				result.data = null;
			}
			submitRequest = null;
			notifySubmit(status, info, context);
			break;
		case 300:
			// resultType selects the bytes and the notifier. 0 sends the main image to the image
			// observers, 2 sends the activity image to onImageFailed, and any other value sends the
			// thumbnail to onImageUpdated.
			ItemResponse ir = (ItemResponse) context;
			// Each branch passes the response to super.onResult before decoding the inherited byte
			// field it selects.
			if (ir.resultType == 0) {
				super.onResult(action, status, info, context, data);
				this.notifyImage(status, info, decodeImage(this.mainBytes),
						ir.payload);
			} else if (ir.resultType == 2) {
				super.onResult(action, status, info, context, data);
				this.notifyImageFailed(status, info, this
						.decodeImage(this.activityBytes), ir.payload);
			} else {
				super.onResult(action, status, info, context, data);
				this.notifyImageLoaded(status, info, this
						.decodeImage(this.thumbBytes), ir.payload);
			}
		default:
			break;
		}
	}

	/**
	 * Synchronized with the snapshot copies in the notify methods; a null observer is logged and
	 * ignored, and a duplicate is skipped.
	 */
	public synchronized void addSearchObserver(ItemCallback observer) {
		if (observer == null) {
			Logger.log(1, "null search observer");
			return;
		}
		if (searchObservers == null)
			searchObservers = new Vector();
		if (!searchObservers.contains(observer))
			searchObservers.addElement(observer);
	}

	/**
	 * Same rules as addSearchObserver, but for the list that notifyImage uses.
	 */
	public synchronized void addImageObserver(ItemCallback observer) {
		if (observer == null) {
			Logger.log(1, "null search observer");
			return;
		}
		if (imageObservers == null)
			imageObservers = new Vector();
		if (!imageObservers.contains(observer))
			imageObservers.addElement(observer);
	}

	/**
	 * keeps the last observer so that notifications still have a target
	 * after it has been removed
	 */
	public synchronized void removeSearchObserver(ItemCallback observer) {
		if (searchObservers != null && searchObservers.size() == 1) {
			this.defaultObserver = (ItemCallback) searchObservers
					.lastElement();
		}
		if (searchObservers != null)
			searchObservers.removeElement(observer);
	}

	/**
	 * Unlike removeSearchObserver, this keeps no fallback observer.
	 */
	public synchronized void removeImageObserver(ItemCallback observer) {
		if (imageObservers != null)
			imageObservers.removeElement(observer);
	}

	/**
	 * Copies the observers under the lock and calls them outside it, so a callback can add or
	 * remove observers without disturbing the loop. Exceptions thrown by observers are not caught
	 * here.
	 */
	public void notifyBrief(int status, String info, ErrorInfo item,
			Object context) {
		if (searchObservers == null)
			return;
		Object[] array;
		synchronized (this) {
			array = new Object[searchObservers.size()];
			searchObservers.copyInto(array);
		}
		int length = array.length;
		// searchObservers only empties through removeSearchObserver, which stores the last
		// observer in defaultObserver first, so this fallback has a target.
		if (length == 0) {
			this.defaultObserver.onItemLoaded(hashCode(), status, info, item,
					context);
		}
		for (int index = 0; index < length; index++) {
			((ItemCallback) array[index]).onItemLoaded(hashCode(), status,
					info, item, context);
		}
		array = null;
	}

	/**
	 * Reports the comment loading status through onItemReady; an exception from one observer is
	 * logged and the rest are still called.
	 */
	public void notifyGeneric(int status, String info, Object context) {
		if (searchObservers == null)
			return;
		Object[] array;
		synchronized (this) {
			array = new Object[searchObservers.size()];
			searchObservers.copyInto(array);
		}
		int length = array.length;
		for (int index = 0; index < length; index++) {
			try {
				((ItemCallback) array[index]).onItemReady(hashCode(), status,
						info, context);
			} catch (Exception ex) {
				ex.printStackTrace();
				Logger.log(0, "ex:" + ex.getMessage());
			}
		}
		array = null;
	}

	/**
	 * Delivers credit data through onDataLoaded, with the same per-observer exception handling as
	 * notifyGeneric.
	 */
	public void notifyCredit(int status, String info, ItemListData credit,
			Object context) {
		if (searchObservers == null)
			return;
		Object[] array;
		synchronized (this) {
			array = new Object[searchObservers.size()];
			searchObservers.copyInto(array);
		}
		int length = array.length;
		for (int index = 0; index < length; index++) {
			try {
				((ItemCallback) array[index]).onDataLoaded(hashCode(), status,
						info, credit, context);
			} catch (Exception ex) {
				ex.printStackTrace();
				Logger.log(0, "ex:" + ex.getMessage());
			}
		}
		array = null;
	}

	/**
	 * Delivers detail text through onTextLoaded; as in notifyBrief, observer exceptions are not
	 * caught.
	 */
	public void notifyDetail(int status, String info, SearchHint detail,
			Object context) {
		if (searchObservers == null)
			return;
		Object[] array;
		synchronized (this) {
			array = new Object[searchObservers.size()];
			searchObservers.copyInto(array);
		}
		int length = array.length;
		for (int index = 0; index < length; index++) {
			((ItemCallback) array[index]).onTextLoaded(hashCode(), status,
					info, detail, context);
		}
		array = null;
	}

	/**
	 * Submit outcomes reach observers through onItemFailed whether the submission succeeded or
	 * not; only status tells them apart.
	 */
	public void notifySubmit(int status, String info, Object context) {
		if (searchObservers == null)
			return;
		Object[] array;
		synchronized (this) {
			array = new Object[searchObservers.size()];
			searchObservers.copyInto(array);
		}
		int length = array.length;
		for (int index = 0; index < length; index++) {
			((ItemCallback) array[index]).onItemFailed(hashCode(), status,
					info, context);
		}
		array = null;
	}

	/**
	 * Goes to imageObservers rather than searchObservers, through onImageLoaded2.
	 */
	public void notifyImage(int status, String info, Image image, Object context) {
		if (imageObservers == null)
			return;
		Object[] array;
		synchronized (this) {
			array = new Object[imageObservers.size()];
			imageObservers.copyInto(array);
		}
		int length = array.length;
		for (int index = 0; index < length; index++) {
			try {
				((ItemCallback) array[index]).onImageLoaded2(hashCode(),
						status, info, image, context);
			} catch (Exception ex) {
				ex.printStackTrace();
				Logger.log(0, "ex:" + ex.getMessage());
			}
		}
		array = null;
	}

	/**
	 * Uses the same empty-list fallback to defaultObserver as notifyBrief.
	 */
	public void notifyImageLoaded(int status, String info, Image image,
			Object context) {
		if (searchObservers == null)
			return;
		Object[] array;
		synchronized (this) {
			array = new Object[searchObservers.size()];
			searchObservers.copyInto(array);
		}
		int length = array.length;
		if (length == 0) {
			this.defaultObserver.onImageUpdated(hashCode(), status,
					info, image, context);
		}
		for (int index = 0; index < length; index++) {
			try {
				((ItemCallback) array[index]).onImageUpdated(hashCode(),
						status, info, image, context);
			} catch (Exception ex) {
				ex.printStackTrace();
				Logger.log(0, "ex:" + ex.getMessage());
			}
		}
		array = null;
	}

	public void notifyImageFailed(int status, String info, Image image,
			Object context) {
		if (searchObservers == null)
			return;
		Object[] array;
		synchronized (this) {
			array = new Object[searchObservers.size()];
			searchObservers.copyInto(array);
		}
		int length = array.length;
		for (int index = 0; index < length; index++) {
			try {
				((ItemCallback) array[index]).onImageFailed(hashCode(),
						status, info, image, context);
			} catch (Exception ex) {
				ex.printStackTrace();
				Logger.log(0, "ex:" + ex.getMessage());
			}
		}
		array = null;
	}

	/**
	 * Serves page loads for the comment PageSet: id must equal its hash code, otherwise
	 * Constants.code7 is returned and nothing is sent. Because commentsLoaded is already true, the
	 * response goes to the PageSet through onResult case 102.
	 */
	public int fetchItemsAsync(int id, int offset, int length,
			ItemFetchCallback callback, Object context, boolean crossBoundary,
			boolean toRefresh) {
		Logger.log(4, "asyncFetchItems ");
		if (commentAdapter != null && id == commentAdapter.hashCode()) {
			// crossBoundary cancels the current comment request; with the field now null, a new
			// one is built below.
			if (crossBoundary) {
				if (commentRequest != null) {
					commentRequest.cancel();
					commentRequest = null;
				}
			}
			if ((commentRequest == null) || toRefresh) {
				commentRequest = UrlConfig.getInstance().createRequest(102);
				addItemParams(commentRequest, itemId);
				commentRequest.putParam("pz", String
						.valueOf(commentPageSize * pageSize));
			}
			// pn turns the offset into a one-based batch number: at 10 per page with pageSize 4 a
			// batch is 40 comments, so offset 80 asks for pn 3.
			Logger.log(4, "for start:" + offset + "fetch commentpage:"+ (offset/(commentPageSize * pageSize) + 1));
			commentRequest.putParam("pn", new Integer(offset
					/ (commentPageSize * pageSize) + 1));
			commentRequest.setListener(this, context);
			commentRequest.dispatch();
			return 1;
		} else {
			return Constants.code7;
		}
	}

	/**
	 * Returns 0 and leaves list untouched; in this class, comment pages load only through
	 * fetchItemsAsync.
	 */
	public int fetchItemsSync(int id, int offset, int length, Vector list) {
		return 0;
	}

	public boolean isFinished() {
		return false;
	}

	public void onSizeChanged(int total) {
	}
}
