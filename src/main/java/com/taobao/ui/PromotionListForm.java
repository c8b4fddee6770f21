/*
 * Shows a paged list of promotion activities passed in under catList, one image row per
 * ItemDetailQuery. handleEvent records the item and page counts through ItemDetailQuery.setModes,
 * builds the header labels and the first page of rows, and registers this form as observer on each
 * shown query; onImageReady swaps each loaded picture into its row and detaches. The current page
 * lives in the static ItemDetailQuery.mode, and each row index is offset by mode times
 * Config.threadCount, the page size. Commands 15 and 16 step pages; command 14 opens a browser or
 * sends an activity request whose reply handleMessage forwards to form 37.
 */
package com.taobao.ui;

import com.taobao.MainCanvas;
import com.taobao.StartMIDlet;
import com.taobao.b.widget.ElementFactory;
import com.taobao.b.widget.MenuCatalog;
import com.taobao.b.widget.Painter;
import com.taobao.b.widget.Rect;
import com.taobao.b.widget.Widget;
import com.taobao.b.timer.MemoryUtil;
import com.taobao.ui.widget.ImagePanel;
import com.taobao.ui.widget.MenuList;
import com.taobao.ui.widget.ScreenCanvas;
import com.taobao.ui.widget.ScrollList;
import com.taobao.ui.widget.TabItem;
import com.taobao.ui.widget.TextLabel;
import com.taobao.data.provider.Callback;
import com.taobao.data.provider.DataChannel;
import com.taobao.data.provider.Provider;
import com.taobao.data.provider.Message;
import com.taobao.resource.ScreenProfile;
import com.taobao.search.ImageCallback2;
import com.taobao.search.ItemDetailQuery;
import com.taobao.search.UserProfile;
import com.taobao.config.ThemeConstants;
import com.taobao.net.TransportManager;
import com.taobao.state.Config;
import com.taobao.state.Logger;
import com.taobao.state.CommonUtil;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PromotionListForm extends BasePage implements Callback, ImageCallback2 {

	/**
	 * Screen width and height come from theme constants; the width centres images horizontally and
	 * the height sizes the list below the header.
	 */
	int screenWidth = ThemeConstants.primaryWidth;
	int screenHeight = ThemeConstants.secondaryWidth;
	/**
	 * Size table 24 supplies the layout for the scroll list in initList; buildItem reads the same
	 * table again into a local.
	 */
	int[][] layoutData = ScreenProfile.getInstance().getSizeTable(24);
	final String title = "促销活动专区";
	ImagePanel banner;
	TextLabel emptyLabel;
	TabItem menuBar;
	TextLabel countLabel;
	TextLabel pageLabel;
	/**
	 * Set in readAltFlags when the count text plus ScreenProfile.pageCountWidth is wider than the
	 * screen.
	 */
	boolean hasOverflow = false;
	String countText = "";
	String pageText = "";
	int totalCount = 0;
	int totalPages = 0;
	/**
	 * Number of rows on the current page, at most Config.threadCount.
	 */
	int pageItemCount = 0;
	/**
	 * One row per slot on the page; slot i shows categories element i + mode * Config.threadCount.
	 */
	ScrollableItem[] items;
	Vector categories;
	protected ScrollList itemList;
	/**
	 * Channel from the latest requestActivities call; handleMessage reads the reply from its
	 * provider.
	 */
	private DataChannel httpTask = null;
	protected TextLabel[] itemLabels;
	protected ImagePanel[] itemImages;
	/**
	 * Subtracted from the row height when centring images vertically; it stays 0 in this class.
	 */
	int reservedHeight = 0;

	public PromotionListForm() {
		canvasWidth = 0;
		canvasHeight = 0;
		// Form id: getMenu builds this form's menu from it and handleMessage passes it to
		// gosubForm.
		state = 38;
	}

	/**
	 * Resets the shared page index to the first page and derives the header text from counts
	 * stored in ItemDetailQuery. Example: 23 activities with Config.threadCount 10 give a first
	 * page of 10 rows, since the smaller of size and page size is taken.
	 */
	private void readLeftFlags() {
		totalPages = ItemDetailQuery.viewMode;
		totalCount = ItemDetailQuery.sortMode;
		countText = "相关活动" + CommonUtil.formatChineseNumber(totalCount) + "个";
		// Must be reset before pageText is built so the page label starts at page 1.
		ItemDetailQuery.mode = 0;
		pageText = (ItemDetailQuery.mode + 1) + "/" + totalPages + "页";
		if (categories != null) {
			pageItemCount = categories.size() <= Config.threadCount ? categories.size() : Config.threadCount;
		}
	}

	/**
	 * Tears the form down: stops list touch tracking, resets the shared modes, detaches and
	 * refreshes every query, releases every widget and nulls its reference, then clears the row
	 * arrays and asks for garbage collection.
	 */
	public void update() {
		super.update();
		readAltLabels();
		ItemDetailQuery.resetModes();
		Logger.log(2, "RELEASE FORM COMMENDLIST");
		if (categories != null) {
			// Observers are removed first so the queries no longer hold this form while it is
			// released.
			detachItems(categories);
			for (int i = categories.size() - 1; i >= 0; i--) {
				((ItemDetailQuery) categories.elementAt(i)).refresh();
			}
			categories = null;
		}
		if (itemList != null) {
			itemList.release();
			itemList = null;
		}
		if (items != null) {
			for (int i = 0; i < items.length; i++) {
				if (items[i] != null) {
					items[i].release();
					items[i] = null;
				}
			}
			items = null;
		}
		if (countLabel != null) {
			countLabel.release();
			countLabel = null;
		}
		if (pageLabel != null) {
			pageLabel.release();
			pageLabel = null;
		}
		if (menuBar != null) {
			menuBar.release();
			menuBar = null;
		}
		if (emptyLabel != null) {
			emptyLabel.release();
			emptyLabel = null;
		}
		if (banner != null) {
			banner.release();
			banner = null;
		}
		initSearch();
		super.update();
		MemoryUtil.collectGarbage();
	}

	/**
	 * Nulls each slot of the row label and image arrays; the arrays themselves stay allocated.
	 */
	public void initSearch() {
		if (itemLabels != null) {
			for (int i = itemLabels.length - 1; i >= 0; i--) {
				itemLabels[i] = null;
			}
		}
		if (itemImages != null) {
			for (int i = itemImages.length - 1; i >= 0; i--) {
				itemImages[i] = null;
			}
		}
		System.gc();
	}

	/**
	 * Only stops any touch tracking on the list; called from update and handleRequest.
	 */
	private void readAltLabels() {
		if (itemList != null) {
			itemList.cancelTouch();
		}
	}

	/**
	 * Removes this form as detail observer from every query in the vector; the vector must not be
	 * null.
	 */
	private void detachItems(Vector items) {
		int total = items.size();
		for (int i = 0; i < total; i++) {
			((ItemDetailQuery) items.elementAt(i)).removeDetailObserver(this);
		}
	}

	/**
	 * Expects params to hold a Vector of ItemDetailQuery under catList. The page count is rounded
	 * up: 23 items with Config.threadCount 10 give 23 / 10 + 1 = 3 pages, while 20 items give
	 * exactly 2.
	 */
	public void handleEvent(int eventType, Hashtable params) {
		initSoftKeys("菜单", "返回");
		categories = (Vector) params.get("catList");
		ItemDetailQuery.setModes(categories.size(), categories.size() % Config.threadCount == 0 ? categories.size()
				/ Config.threadCount : categories.size() / Config.threadCount + 1);
		readLeftFlags();

		// Banner and empty-state label are created for every list but enabled only when the list
		// is empty.
		banner = (ImagePanel) ElementFactory.createElement(ScreenCanvas.colorTable, 3,
				7012);
		emptyLabel = (TextLabel) ElementFactory.createElement(ScreenCanvas.colorTable, 2,
				7013);
		countLabel = (TextLabel) ElementFactory.createElement(ScreenCanvas.colorTable, 2,
				7010);
		pageLabel = (TextLabel) ElementFactory.createElement(ScreenCanvas.colorTable, 2,
				7011);
		countLabel.setText(countText);
		pageLabel.setText(pageText);
		pageLabel.setPosition2(0, 6);
		countLabel.setPosition2(8, 6);
		menuBar = (TabItem) ElementFactory.createElement(ScreenCanvas.colorTable, 11,
				7007);
		menuBar.setLabel(title);

		initDialog();
		// The row arrays are sized to the first page, so later pages reuse these slots.
		items = new ScrollableItem[pageItemCount];
		allocateItems(pageItemCount);
		if (pageItemCount > 0) {
			com.taobao.search.ItemDetailQuery detail = null;
			for (int i = 0; i < pageItemCount; i++) {
				detail = (ItemDetailQuery) categories.elementAt(i);
				detail.addDetailObserver(this);
				buildItem(detail, i, items, true);
			}
		}
		// A non-empty list gets the scroll list with focus and a page range starting at 1; an
		// empty one shows the banner and empty label instead.
		if (categories.size() > 0) {
			initList(pageItemCount, items);
			this.setCurrentForm(itemList);
			itemList.setPageRange(1, totalPages);
		} else {
			banner.setEnabled(true);
			emptyLabel.setEnabled(true);
		}
		onFocusChanged(false);
		setSoftKeyLabels("菜单", "返回");
		// Forces paintOverlay to redraw the header once.
		ScreenCanvas.needsRepaint = true;
	}

	public void allocateItems(int count) {
		itemLabels = new TextLabel[count];
		itemImages = new ImagePanel[count];
	}

	/**
	 * Fills slot index with a centred placeholder from resource image 32 while getRecommImage
	 * fetches the real one; the RequestHolder carries the slot index and query, which onImageReady
	 * reads back to find the row. With useTextLabel false the image panel already in that slot is
	 * reused.
	 */
	public void buildItem(ItemDetailQuery detail, int index, ScrollableItem[] items, boolean useTextLabel) {
		// vertical offset that centres the placeholder image in its row
		int imageHeight = (Config.quality - reservedHeight - Config.thumbnailHeight) / 2;
		int[][] layoutData = ScreenProfile.getInstance().getSizeTable(24);
		RequestHolder holder = new RequestHolder(this);
		holder.payloadType = index;
		holder.payload = detail;
		items[index] = new ScrollableItem();
		if (useTextLabel) {
			itemImages[index] = (ImagePanel) ElementFactory.createElement(layoutData, 3,
					24006);
		}
		Image image = detail.getRecommImage(ScreenCanvas.resourceManager.getImage(32), holder,
				detail.getLocationText());
		itemImages[index].setImage(image);
		// Horizontal centring: a 60-pixel-wide image on a 240-pixel screen starts at x 90.
		itemImages[index].setPosition((screenWidth - image.getWidth()) / 2, imageHeight);
		items[index].onLoaded(new Widget[] { itemImages[index] });
	}

	protected void initList(int visibleCount, ScrollableItem[] items) {
		itemList = (ScrollList) ElementFactory.createElement(layoutData, 13,
				24010);
		// The list starts at twice ScreenCanvas.frameCount, and its height subtracts that offset
		// and ScreenCanvas.cycleCount from the screen height.
		itemList.setY(ScreenCanvas.frameCount * 2);
		itemList.setHeight(screenHeight - ScreenCanvas.frameCount * 2 - ScreenCanvas.cycleCount);
		// Config.quality is passed as the row height; image centring in buildItem and onImageReady
		// uses the same value.
		itemList.setItems(items, Config.quality);
		// On a short page the slots past visibleCount are released and the list shrinks to
		// visibleCount rows.
		if (visibleCount < Config.threadCount) {
			for (int i = visibleCount; i < items.length; i++) {
				items[i].release();
			}
			itemList.setItemCount(visibleCount, false);
		}
		itemList.setSelectedColor(0xf8f8f8);
		itemList.setNormalColor(0xffd7b4);
		itemList.setFocusColor(0xd9d9d9);
		itemList.setVisible(true);
		itemList.setSelected(0, true, true);

	}

	/**
	 * Sends an activity request over a new DataChannel with fixed fields and the given region;
	 * handleMessage later reads the reply from httpTask. It returns 1 once the request is
	 * forwarded, and callers then call onFocusChanged(true).
	 */
	private int requestActivities(String region) {
		int resultCode = -1;
		httpTask = new DataChannel(3, this, null);
		UserProfile context = new UserProfile();
		context.setEmail("kjava_activity_area");
		context.setRegion(region);
		context.setAvatar(String.valueOf(4));
		context.setNickname("0");
		context.setPhone("0");

		httpTask.forward(context);
		resultCode = 1;
		return resultCode;
	}

	/**
	 * Header, labels and banner are drawn only while needsRepaint is set, and the flag is then
	 * cleared; the list is painted on every call.
	 */
	public void paintOverlay(Graphics g) {
		if (ScreenCanvas.needsRepaint) {
			Painter.tileImageHorizontally(g, ScreenCanvas.resourceManager.getImage(3), 0, 0, screenWidth);
			countLabel.paint(g);
			menuBar.paint(g);
			pageLabel.paint(g);
			banner.paint(g);
			emptyLabel.paint(g);
			ScreenCanvas.needsRepaint = false;
		}
		if (itemList != null) {
			itemList.paint(g);
		}
	}

	/**
	 * After the base handling, stops any touch tracking on the list.
	 */
	public void handleRequest(int eventType, Hashtable params) {
		super.handleRequest(eventType, params);
		readAltLabels();
	}

	/**
	 * Cancels the transport wait, then re-registers this form on each query of the current page
	 * and requests its image again, because onImageReady detaches the observer after each image.
	 * itemList must exist here.
	 */
	public void handleResponse(int eventType, Hashtable params) {
		super.handleResponse(eventType, params);
		TransportManager.getInstance().cancelWaiting();
		if (categories != null && pageItemCount > 0) {
			com.taobao.search.ItemDetailQuery detail = null;
			for (int i = 0; i < pageItemCount; i++) {
				// Index example: mode 1, Config.threadCount 10 and row 3 read element 13.
				detail = (ItemDetailQuery) categories.elementAt(i + ItemDetailQuery.mode * Config.threadCount);
				detail.addDetailObserver(this);
				RequestHolder holder = new RequestHolder(this);
				holder.payloadType = i;
				holder.payload = detail;
				detail.getRecommImage(ScreenCanvas.resourceManager.getImage(32), holder, detail.getLocationText());
			}
		}
		itemList.refresh();
	}

	/**
	 * Both submenus open right of the main list: the page submenu under item 4 sits (n - 2) rows
	 * above the screen bottom and the footer submenu under item 1 one row higher, where n is the
	 * number of labels in index set 7.
	 */
	public MenuList getMenu() {
		String[] common = MenuCatalog.toLabels(MenuCatalog.indexSet7);
		MenuList list = MenuCatalog.buildMenu(state, 0);
		MenuList sub = MenuCatalog.buildPageMenu(list.getWidth2());
		sub.setPosition(list.getWidth2() + 1, MenuList.screenHeight - (common.length - 2) * MenuList.itemRowHeight);
		MenuList sub2 = MenuCatalog.buildFooterMenu(list.getWidth2());
		sub2.setPosition(list.getWidth2() + 1, MenuList.screenHeight - (common.length - 1) * MenuList.itemRowHeight);
		list.addSubMenu(4, sub);
		list.addSubMenu(1, sub2);
		return list;
	}

	public boolean handleAction(int type, int command, Object param) {
		if (super.handleAction(type, command, param)) {
			return true;
		}
		switch (command) {
		// Opens the selected activity: shipping text 7 or 6 opens the browser at the item's
		// return-policy value, 5 sends an activity request using the avatar URL as region, and any
		// other value does nothing.
		case 14: {
			if (categories != null && itemList != null) {
				ItemDetailQuery detail = (ItemDetailQuery) categories.elementAt(itemList.getSelectedIndex()
						+ ItemDetailQuery.mode * Config.threadCount);
				if (detail.getShippingText().equals("7") || detail.getShippingText().equals("6")) {
					StartMIDlet.getInstance().goBrowser(detail.getReturnPolicy());
				} else if (detail.getShippingText().equals("5")) {
					if (1 == requestActivities(detail.getAvatarUrl())) {
						onFocusChanged(true);
					}
				}
			}
		}
			return true;

		// Previous page; ignored on the first page.
		case 15: {
			if (ItemDetailQuery.mode == 0) {
				return true;
			}
			onFocusChanged(true);
			readLeftLabels();
		}
			return true;
		// Next page; ignored when the shared index is already on the last page.
		case 16: {
			if (ItemDetailQuery.mode >= ItemDetailQuery.viewMode - 1) {
				return true;
			}
			onFocusChanged(true);
			initUpgrade();
		}
			return true;
		}
		return false;
	}

	/**
	 * Moves one page forward: refreshes the queries of the page being left, sets filterMode 1,
	 * raises the shared page index unless already on the last page, then rebuilds the page in
	 * readAltFlags.
	 */
	public void initUpgrade() {
		ItemDetailQuery detail = null;
		for (int i = 0; i < pageItemCount; i++) {
			detail = (ItemDetailQuery) categories.elementAt(i + ItemDetailQuery.mode * Config.threadCount);
			detail.refresh();
		}
		detail = null;
		ItemDetailQuery.filterMode = 1;
		onFocusChanged(false);
		if (ItemDetailQuery.mode < totalPages - 1) {
			ItemDetailQuery.mode++;
		}
		readAltFlags();
	}

	/**
	 * Mirror of initUpgrade for the previous page, with filterMode 0 and the index lowered only
	 * while above 0.
	 */
	public void readLeftLabels() {
		ItemDetailQuery detail = null;
		for (int i = 0; i < pageItemCount; i++) {
			detail = (ItemDetailQuery) categories.elementAt(i + ItemDetailQuery.mode * Config.threadCount);
			detail.refresh();
		}
		detail = null;
		ItemDetailQuery.filterMode = 0;
		onFocusChanged(false);
		if (ItemDetailQuery.mode > 0) {
			ItemDetailQuery.mode--;
		}
		readAltFlags();
	}

	/**
	 * Recomputes the counts and labels for the current page and rebuilds its rows. The last page
	 * holds the remainder: 23 items, Config.threadCount 10 and mode 2 give 30 > 23, so 23 % 10 = 3
	 * rows, while an exact multiple such as 20 keeps 10 rows on its last page.
	 */
	private void readAltFlags() {
		detachItems(categories);
		if (categories != null) {
			TransportManager.getInstance().cancelWaiting();
			totalPages = ItemDetailQuery.viewMode;
			totalCount = ItemDetailQuery.sortMode;
			updateCountText(totalCount);
			pageText = (ItemDetailQuery.mode + 1) + "/" + totalPages + "页";
			pageItemCount = (ItemDetailQuery.mode + 1) * Config.threadCount <= totalCount ? Config.threadCount
					: totalCount % Config.threadCount;
			showPage(pageItemCount, categories);
			countLabel.setText(countText);
			pageLabel.setText(pageText);
			hasOverflow = countLabel.getFont().stringWidth(countText) + ScreenProfile.pageCountWidth > screenWidth;
		}
		ScreenCanvas.needsRepaint = true;
	}

	private void updateCountText(int totalNumber) {
		countText = "相关活动" + CommonUtil.formatChineseNumber(totalNumber) + "个";
	}

	/**
	 * Shrinks the list to visibleCount rows; on a short page it moves the selection to the top and
	 * releases the slots past visibleCount. It then rebuilds each visible row from the page's
	 * queries and reapplies the selection and page range. An empty page only sets the count.
	 */
	private void showPage(int visibleCount, Vector items) {
		itemList.setItemCount(visibleCount, false);
		if (visibleCount > 0) {
			if (visibleCount < Config.threadCount) {
				itemList.selectIndex(0);
				for (int i = visibleCount; i < Config.threadCount; i++) {
					this.items[i].release();
				}
			}
			com.taobao.search.ItemDetailQuery detail = null;
			for (int i = 0; i < visibleCount; i++) {
				detail = (ItemDetailQuery) items.elementAt(i + ItemDetailQuery.mode * Config.threadCount);
				detail.addDetailObserver(this);
				buildItem(detail, i, this.items, true);
			}
			itemList.setSelected(itemList.getSelectedIndex(), true, true);
			itemList.setPageRange(ItemDetailQuery.mode + 1, totalPages);
			MemoryUtil.collectGarbage();
			ScreenCanvas.needsRepaint = true;
		}
	}

	public boolean isKeyHandled(int code) {
		if (super.isKeyHandled(code)) {
			return true;
		}
		switch (code) {
		// Key code 1048576 returns to form 1.
		case 1048576: {
			MainCanvas.getInstance().returnToForm(1, null);
		}
			return true;

		}
		return false;
	}

	public void onVerbose(int opcode, String message) {
	}

	public void onDebug(int opcode, String message) {
	}

	/**
	 * Only event type 0 is handled: a loaded image replaces the row content, centred in the row,
	 * and that row is redrawn. Example: row height 80, reservedHeight 0 and image height 60 give y
	 * 10. The observer is removed whether or not an image arrived.
	 */
	public void onImageReady(int eventType, String event, Image image, Object token) {
		switch (eventType) {
		case 0: {
			RequestHolder holder = (RequestHolder) token;
			if (image != null) {
				ScreenCanvas.needsRepaint = true;
				items[holder.payloadType].setCurrentItem(new ImagePanel(image, new Rect(
						(screenWidth - image.getWidth()) / 2, (Config.quality - reservedHeight - image.getHeight()) / 2,
						0, 0)));
				itemList.renderItem(holder.payloadType);
			}
			holder.payload.removeDetailObserver(this);
		}
			break;
		}
	}

	/**
	 * Status 200 takes the first parameter table from the provider's items and adds p_name from
	 * the selected activity's seller level or a fixed fallback title. It then opens form 37 with
	 * this form's state; any other status only clears focus. Always returns false.
	 */
	public boolean handleMessage(Message msg) {
		onFocusChanged(false);
		if (msg.what == 200) {
			Provider httpHandler = httpTask.getProvider();
			Vector result = httpHandler.getItems();
			Hashtable params = (Hashtable) result.elementAt(0);
			if (categories.elementAt(itemList.getSelectedIndex()) != null) {
				params.put("p_name", ((ItemDetailQuery) categories.elementAt(itemList.getSelectedIndex()
						+ ItemDetailQuery.mode * Config.threadCount)).getSellerLevel());
			} else {
				params.put("p_name", "今日淘精彩");
			}

			MainCanvas.getInstance().gosubForm(37, params, state);
		}
		return false;
	}

	public void onTrace(int opcode, String message) {
	}

	
}
