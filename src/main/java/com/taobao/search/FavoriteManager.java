/*
 * Keeps the local favorites list, capped at 20 products. The list is loaded once from a record
 * store, shared as one Vector with a lazily built pager, and written back on shutdown. New
 * favorites go to the front, and a product whose trimmed id is already present is refused. A
 * network refresh sends the ids as one comma-joined parameter and, on reply, copies a matching
 * image URL into each favorite before notifying registered observers. The refreshing flag lets
 * only one refresh be in flight; a second call just notifies observers at once.
 */
package com.taobao.search;

import com.taobao.net.HttpRequest;
import com.taobao.net.ResponseData;
import com.taobao.net.ResponseListener;
import com.taobao.net.UrlConfig;
import com.taobao.state.Constants;
import com.taobao.state.Logger;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 收藏
 * @visibility public
 *
 */
public class FavoriteManager implements ItemSource, ResponseListener {
	private RecordStorePageSource favoriteStore = null;
	private PagedList pager = null;
	private Vector favorites = new Vector();
	private int pageSize = 4;
	/**
	 * Set when the in-memory list may differ from what the pager or store last saw;
	 * saveAndShutdown skips writing while it is false and the pager is not closed.
	 */
	private boolean dirty = true;
	private boolean loaded = false;		// 标志数据是否以及全部收取本地，只load一次
	private boolean refreshing = false; // 标志是否正在获取网络数据
	
	private HttpRequest productRequest;
	private Vector observers;
	
	/**
	 * 得到收藏列表
	 * @return int
	 *
	 */
	public int loadFavorites() {
		
		// 读取本地收藏
		
		if(loaded) {
			// Once loaded, later calls never reread the store; they only hand the list to the
			// pager again if it changed since.
			if (dirty && pager != null) {
				pager.setItems(favorites);
			}
			return 0;
	    }
		
		if (favoriteStore == null) {
			favoriteStore = new RecordStorePageSource();
	    }
		
		// 从"fps"store中读数据，返回firstitem
		
	    if (favoriteStore.open("taobao_fps")) {

	      // 本地收藏读取
	      favorites.removeAllElements();
	      for (ImageItem localItem = favoriteStore.getFirstItem(); localItem != null; localItem = favoriteStore.readNextItem()) {
	        // 按顺序插入
	        int insertIdx = 0;
	        // Keeps the list sorted by ascending requestId: with existing ids 3 and 7, an item
	        // read with id 5 gets insertIdx 1, giving 3, 5, 7; an equal id goes before the
	        // existing one.
	        for(int i = 0; i<favorites.size() && ((ProductSearch) favorites.elementAt(i)).requestId < localItem.requestId; i++) {
	        	insertIdx = i + 1;
	        }
	        
        	favorites.insertElementAt(localItem, insertIdx);

	      }
	      
	      favoriteStore.resetEnumerator();
	      favoriteStore.close();
	    }
	    
	    // The store object is dropped after each use, so every later load or save builds a fresh
	    // one.
	    favoriteStore = null;
	    dirty = false;
	    loaded = true;
	    
	    return 0;
	}
	
	public void setPageSize(int pageCount) {
		this.pageSize = pageCount;
	}
	
	/**
	 * 得到包含页列表的容器，包含页的信息
	 * @return PageInfo 包含页列表
	 *
	 */
	public PageInfo getPageView() {
		if (pager == null) {
			// The page view and the navigator share this one pager over the live favorites Vector,
			// so its page size is whatever setPageSize held when it was first built.
			pager = new PagedList(favorites, pageSize);
		}
		
		return pager.createPageRange();
	}
	
	/**
	 * 得到包含页返回和加载新页功能的容器，当前包含页后向移动返回的功能和加载新的包含页的功能
	 * @return ItemGroup
	 *
	 */
	public ItemGroup getPageNavigator() {
		if (pager == null) {
				pager = new PagedList(favorites, pageSize);
		}
		
		return pager.createCursor();
	}
	
	/**
	 * 添加收藏夹
	 * @param product
	 * @return int
	 *
	 */
	public int addFavorite(ProductSearch product) {
		this.loadFavorites();
		// 超过20条
		if (favorites.size() >= 20) {
			// The count is taken after the load above, so with 20 favorites already stored the
			// next add is refused.
			return Constants.ERR_LIST_FULL;
		}
		// 检查是否已经收藏
	    for (int i = 0; i < favorites.size(); i++) {
	    	ProductSearch p = (ProductSearch) favorites.elementAt(i);
	    	// 已经有
	    	if (p.productId.trim().equals( product.productId.trim())) {
	    		return Constants.ERR_DUPLICATE_ITEM;
	    	}
	    }

	    // Added favorites are placed at the front, not by requestId like items read from the
	    // store.
	    favorites.insertElementAt(product, 0);
	    
	    dirty = true;
	    return 0;
	}
	
	/**
	 * 从网络获取收藏夹内容
	 * @param userData
	 * @return int
	 *
	 */
	public int fetchFavorites(Object userData) {
		if(refreshing) {
			notifyObservers(0, "", userData);
			return 0;
		}
		
		refreshing = true;
		// Only the first 20 favorites are requested, which matches the cap in addFavorite.
		return fetchProductInfo(0,20, userData);
	}
	
	/**
	 * 根据productid(在收藏夹中的productid字段)从网络获取商品信息
	 * @param startpage 起始索引
	 * @param pagenum 数量
	 * @param userData
	 * @return int
	 *
	 */
	public int fetchProductInfo(int startpage,int pagenum, Object userData) {
		loadFavorites();
		
		// With nothing to look up, observers are told of success straight away and no request is
		// sent.
		if(favorites == null || favorites.size() <= 0) {
			refreshing = false;
			notifyObservers(0, "", userData);
			return 0;
		}
		
		UrlConfig uc = UrlConfig.getInstance();

		if (productRequest == null) {
			productRequest = uc.createRequest(153);
		}
		
		StringBuffer productIdList = new StringBuffer(); 
		int i = 0;
		// 用逗号连接所有的productid
		for(i = startpage ; i < startpage + pagenum && i < favorites.size(); i++){
			productIdList.append(((ProductSearch)favorites.elementAt(i)).productId);
			productIdList.append(',');
		}
		// Drops the trailing comma when at least one id was appended: ids A and B give "A,B".
		if(i-startpage > 0) {
			productIdList.deleteCharAt(productIdList.length()-1);
		}
		
		productRequest.putParam("spuid", productIdList.toString());
		
		productRequest.setListener(this, userData);
		productRequest.dispatch();
		
		// Returns 1 when the result will arrive later through onResult; the 0 returns above mean
		// observers were already notified.
		return 1;
	}
	
	/**
	 * To make loadfavorites reload data
	 *
	 */
	public int invalidate() {
		// Loaded stays true, so the next loadFavorites does not reread the store but pushes the
		// list into the emptied pager again.
		dirty = true;
		if (pager != null) 
			pager.clear();
		return 0;
	}
	
	/**
	 * 关闭点时还要把收藏的东西保存到本地
	 * @return int
	 *
	 */
	public int saveAndShutdown() {
		Logger.log(0, "fav shutdown -->");
	    // Writing is skipped only when nothing changed and the pager, if one exists, is not
	    // closed; PageCursor.evictItem marks its pager closed.
	    if (!dirty && (pager == null || !pager.isClosed())) { 
	    	return 0;
	    }

	    if (favoriteStore == null) {
	    	favoriteStore = new RecordStorePageSource();
	    }

	    // 打开数据库， 先清空数据库
	    if (favoriteStore.open("taobao_fps")) {
	      // The store is cleared and rewritten whole, so its contents follow the list's current
	      // order.
	      favoriteStore.clearAll();
	      //Save favorites
	      for (int i = 0; i < favorites.size(); i++) {
	    	  favoriteStore.saveItem((ProductSearch) favorites.elementAt(i));
	      }
	    }
	    // 关闭数据库
	    favoriteStore.close();
	    // 如果再打开，必须重新实例化
	    favoriteStore = null;
	    
	    Logger.log(0, "fav shutdown end ");
	    
		return 0;
	}

	/**
	 * HttpRequest回调处理函数
	 */
	public void onResult(int APIKey, int error, String errorString,	Object userData, byte[] rawData) {
		int errorCode = 0;
		switch(APIKey) {
			case 153: {
				if (error == 0) {
					ResponseData responseData = productRequest.getResult();
					Object jsonText = responseData.data;
					Hashtable result = ResponseConverter.convertPriceList(jsonText);
					responseData.data = null;
					// The converted table must hold errCode as an Integer; when it is zero,
					// productList maps product ids to Vectors of ItemInfo.
					errorCode = ((Integer)result.get("errCode")).intValue();
					if (errorCode == 0) {
						Hashtable groups = (Hashtable)result.get("productList");
						Enumeration iterator = groups.keys();
						while(iterator.hasMoreElements()){
							String productId = (String)iterator.nextElement();
							for(int i = 0 ; i < favorites.size();i++){
								ProductSearch favoritePiece = (ProductSearch)favorites.elementAt(i);
								if(favoritePiece.productId.equals(productId)){
									Vector items = (Vector) groups.get(productId);
									for(int j = 0; j < items.size();j++) {
										ItemInfo item = (ItemInfo)items.elementAt(j);
										// Only the first entry whose title is "1" supplies the
										// image URL, and only the first favorite with a matching
										// id is updated.
										if(item.title.equalsIgnoreCase("1"))
										{
											favoritePiece.imageUrl2 = item.url;
											break;
										}
									}
									break;
								}
							}
						}
					} else {
						// A server error code replaces the zero transport error, so observers see
						// it, along with the server description when present.
						error = errorCode;
						String description = (String)result.get("description");
						if (description != null) {
							errorString = description;
						}
					}
				}
				// The request and the refreshing flag are reset on every outcome, so the next
				// fetchFavorites can start a new request.
				productRequest = null;
				refreshing = false;
				
				notifyObservers(error, errorString, userData);
			} break;
		}
	}
	
	
	/**
	 * 注册Observers
	 */
	public synchronized void addObserver(StatusCallback observer) {
		if (observer == null) {
			Logger.log(1, "null  observer");
			return;
		}
		
		if (observers == null) {
			observers = new Vector();
		}
		
		// Duplicates are ignored, so each observer hears an event at most once.
		if (!observers.contains(observer)) {
			observers.addElement(observer);
		}
	}
	
	public synchronized void removeObserver(StatusCallback observer) {
		if (observers == null) {
			return;
		}
		
		observers.removeElement(observer);
	}

	/**
	 * 通知所有Observer
	 */
	public void notifyObservers(int map, String requestKeyword, Object userData) {
		if (observers == null) {
			return;
		}
		
		Object[] listenersCopy;
		
		// Observers are copied under the lock and called outside it, so a callback may add or
		// remove observers without disturbing this round.
		synchronized (this) {
			listenersCopy = new Object[observers.size()];
			observers.copyInto(listenersCopy);
		}
		
		for (int i = 0; i < listenersCopy.length; i++) {
			StatusCallback sro = (StatusCallback)listenersCopy[i];
			sro.onStatusChanged(map, requestKeyword, userData);
		}
		
		listenersCopy = null;
	}
}
