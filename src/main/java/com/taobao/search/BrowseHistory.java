/*
 * Keeps two histories, newest first: viewed items (ItemQuery) and viewed products (ProductSearch).
 * Each is read from its own record store the first time any accessor touches it. Recording a view
 * moves the entry to the front, stamps it with the current time and trims the list to pageSize.
 * The lists are handed to PagedList views on request. Every change sets a dirty flag, and getMode
 * writes both whole lists back; a later load sorts them again by the stored times.
 */
package com.taobao.search;

import java.util.Vector;

import com.taobao.state.Logger;

/**
 * 浏览历史: 最近查看的宝贝 (ItemQuery) 和产品 (ProductSearch), 最新的在前, 各保留一页.
 * 加入时记下时间 (ItemQuery.timestamp, ProductSearch.sortTime).
 * getCount / getTotal 从本地读出, getMode 在退出时保存.
 */
public class BrowseHistory implements ListDataSource {
	private static String ITEM_STORE = "hist_items";

	private static String PRODUCT_STORE = "hist_prods";

	/**
	 * This is also the cap on each history's length; a PagedList keeps the size it was built with,
	 * so a later setPage does not reach it.
	 */
	private int pageSize = 4;

	private Vector items = new Vector();

	private Vector products = new Vector();

	private PagedList itemPager = null;

	private PagedList productPager = null;

	private boolean itemsLoaded = false;

	private boolean productsLoaded = false;

	private boolean dirty = false;

	/**
	 * 每页条数, 也是每种历史保留的条数
	 */
	public void setPage(int size) {
		pageSize = size;
	}

	/**
	 * 读出宝贝历史 (只读一次), 返回条数
	 */
	public int getCount() {
		// The flag is set even when the store fails to open, so an unopenable store leaves an
		// empty history for the whole session.
		if (!itemsLoaded) {
			RecordStorePageSource store = new RecordStorePageSource();
			if (store.open(ITEM_STORE)) {
				for (ItemQuery item = store.getFirstIndex(); item != null; item = store.readNextIndex()) {
					// newest first, whatever order the records come in
					int i = 0;
					// This is an insertion sort by timestamp. With [300, 100], a record stamped
					// 200 stops at index 1 and gives [300, 200, 100]; a record with an equal stamp
					// goes before the existing entry.
					while (i < items.size() && ((ItemQuery) items.elementAt(i)).timestamp > item.timestamp) {
						i++;
					}
					items.insertElementAt(item, i);
				}
				store.resetEnumerator();
				store.close();
			}
			itemsLoaded = true;
		}
		return items.size();
	}

	/**
	 * 读出产品历史 (只读一次), 返回条数
	 */
	public int getTotal() {
		if (!productsLoaded) {
			RecordStorePageSource store = new RecordStorePageSource();
			if (store.open(PRODUCT_STORE)) {
				for (ProductSearch product = store.getFirstItem(); product != null; product = store.readNextItem()) {
					int i = 0;
					while (i < products.size() && ((ProductSearch) products.elementAt(i)).sortTime > product.sortTime) {
						i++;
					}
					products.insertElementAt(product, i);
				}
				store.resetEnumerator();
				store.close();
			}
			productsLoaded = true;
		}
		return products.size();
	}

	/**
	 * 宝贝历史的分页信息
	 */
	public PageInfo getFilters() {
		// Loading first means the pager is built over the stored history rather than over an empty
		// list.
		getCount();
		return getItemPager().createPageRange();
	}

	/**
	 * 产品历史的分页信息
	 */
	public PageInfo getSorts() {
		getTotal();
		return getProductPager().createPageRange();
	}

	/**
	 * 产品历史
	 */
	public ItemGroup getHeader() {
		getTotal();
		return getProductPager().createCursor();
	}

	/**
	 * 宝贝历史
	 */
	public ItemGroup getFooter() {
		getCount();
		return getItemPager().createCursor();
	}

	/**
	 * 记录看过的产品: 移到最前, 超出一页时去掉最旧的
	 */
	public int indexOfItem(ProductSearch item) {
		// Loading first keeps the stored history from being replaced, at the next save, by a list
		// that holds only this view.
		getTotal();
		// The loop walks backwards so that removing a match does not shift the entries not yet
		// checked.
		for (int i = products.size() - 1; i >= 0; i--) {
			if (((ProductSearch) products.elementAt(i)).productId.equals(item.productId)) {
				products.removeElementAt(i);
			}
		}
		item.sortTime = System.currentTimeMillis();
		products.insertElementAt(item, 0);
		// With pageSize 4 and four entries, the new one makes five, and the oldest, now last, is
		// dropped.
		while (products.size() > pageSize) {
			products.removeElementAt(products.size() - 1);
		}
		// A pager that already exists is handed the changed list; a pager built later takes the
		// list when it is created.
		if (productPager != null) {
			productPager.setItems(products);
		}
		dirty = true;
		return 0;
	}

	/**
	 * 记录看过的宝贝: 移到最前, 超出一页时去掉最旧的
	 */
	public int indexOfGroup(ItemQuery group) {
		getCount();
		for (int i = items.size() - 1; i >= 0; i--) {
			if (((ItemQuery) items.elementAt(i)).itemId == group.itemId) {
				items.removeElementAt(i);
			}
		}
		group.timestamp = System.currentTimeMillis();
		items.insertElementAt(group, 0);
		while (items.size() > pageSize) {
			items.removeElementAt(items.size() - 1);
		}
		if (itemPager != null) {
			itemPager.setItems(items);
		}
		dirty = true;
		return 0;
	}

	/**
	 * 保存到本地 (退出时调用); 读出时按加入的时间排回
	 */
	public int getMode() {
		// Nothing has changed since the load or the last save, so both stores are left as they
		// are.
		if (!dirty) {
			return 0;
		}
		Logger.log(0, "history save");
		RecordStorePageSource store = new RecordStorePageSource();
		if (store.open(ITEM_STORE)) {
			// Each store is rewritten from scratch in list order, newest first. dirty is cleared
			// even if a store could not be opened.
			store.clearAll();
			for (int i = 0; i < items.size(); i++) {
				store.saveIndex((ItemQuery) items.elementAt(i));
			}
			store.close();
		}
		store = new RecordStorePageSource();
		if (store.open(PRODUCT_STORE)) {
			store.clearAll();
			for (int i = 0; i < products.size(); i++) {
				store.saveItem((ProductSearch) products.elementAt(i));
			}
			store.close();
		}
		dirty = false;
		return 0;
	}

	private PagedList getItemPager() {
		if (itemPager == null) {
			itemPager = new PagedList(items, pageSize);
		}
		return itemPager;
	}

	private PagedList getProductPager() {
		if (productPager == null) {
			productPager = new PagedList(products, pageSize);
		}
		return productPager;
	}
}
