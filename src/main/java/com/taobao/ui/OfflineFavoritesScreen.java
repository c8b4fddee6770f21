/*
 * Shows the stored favorites list one page at a time and lets the user open, refresh or delete
 * entries. handleEvent builds the widgets and loads the favorites. If any exist, it asks
 * productPager for the current page. Page results come back through onLoaded, onFailed and
 * onCancelled, and only reach showPage when the transaction id matches the live pager; showPage
 * then updates the count and page labels and the navigation buttons, and fills the rows. Menu
 * commands and list events arrive in handleAction. The ItemGroup, the ItemSource and each
 * ProductSearch on the page hold this screen as an observer until detachItems or update removes
 * it.
 */
package com.taobao.ui;

import com.taobao.MainCanvas;
import com.taobao.b.widget.ElementFactory;
import com.taobao.b.widget.MenuCatalog;
import com.taobao.b.widget.Painter;
import com.taobao.b.widget.Rect;
import com.taobao.b.widget.Widget;
import com.taobao.b.timer.MemoryUtil;
import com.taobao.config.ThemeConstants;
import com.taobao.net.TransportManager;
import com.taobao.resource.ScreenProfile;
import com.taobao.search.CommentPager;
import com.taobao.search.ImageListener;
import com.taobao.search.ItemGroup;
import com.taobao.search.ItemSource;
import com.taobao.search.LoadListener;
import com.taobao.search.ProductSearch;
import com.taobao.search.SearchManager;
import com.taobao.search.StatusCallback;
import com.taobao.state.Config;
import com.taobao.state.Logger;
import com.taobao.ui.widget.ButtonListener;
import com.taobao.ui.widget.Dialog;
import com.taobao.ui.widget.ImagePanel;
import com.taobao.ui.widget.MenuButton;
import com.taobao.ui.widget.MenuList;
import com.taobao.ui.widget.MenuManager;
import com.taobao.ui.widget.ScreenCanvas;
import com.taobao.ui.widget.TabItem;
import com.taobao.ui.widget.TextLabel;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class OfflineFavoritesScreen extends ProductListBase implements
		LoadListener, StatusCallback, ImageListener {

	final String title = "线下比价收藏(离线浏览)";
	int pendingCount = 0;

	/**
	 * Enabled or disabled by updateNavButtons from the current page number; relayout centres both
	 * on image 41's width.
	 */
	MenuButton prevButton;
	MenuButton nextButton;
	ItemView[] itemSlots;
	boolean loading3 = false;
	ItemGroup productPager;
	private ItemSource favoritesManager;
	TextLabel countLabel;
	TextLabel pageLabel;
	String countText = "";
	String pageText = "";
	int totalCount = 0;
	int pageTotal = 0;
	int itemCount = 0;
	/**
	 * Makes showProducts call allocateRows only once, on the first page shown.
	 */
	boolean pagesLoaded = false;

	public static boolean debugLogEnabled = false;
	public static boolean debugFlagSet = false;

	TabItem titleBar;
	Dialog menuBar;
	TextLabel footerLabel;

	ImagePanel emptyImage;
	TextLabel emptyLabel;
	int screenWidth = ThemeConstants.primaryWidth;
	int screenHeight = ThemeConstants.secondaryWidth;

	/**
	 * state 10 identifies this screen to MenuCatalog.buildMenu, gosubForm and returnToForm.
	 */
	public OfflineFavoritesScreen() {
		canvasWidth = 0;
		canvasHeight = -1;
		state = 10;
	}

	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		System.out.println("Dragged   posx =" + x + "   posy =" + y);
	}

	public void pointerPressed(int x, int y) {
		System.out.println("press   posx =" + x + "   posy =" + y);
	}

	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
	}

	public void keyPressed(int keyCode) {
		super.keyPressed(keyCode);
	}

	public void keyReleased(int keyCode) {
		super.keyReleased(keyCode);
	}

	/**
	 * Cancels any touch in progress on the list; runs before teardown and on every handleRequest.
	 */
	public void initSearch() {
		if (scrollList != null) {
			scrollList.cancelTouch();
		}
	}

	/**
	 * Tears the screen down: observers are removed from the pager's items and the item source
	 * before the references are dropped, so later callbacks do not reach released widgets, then
	 * every widget is released and nulled.
	 */
	public void update() {
		initSearch();
		// gc the memory
		if (productPager != null) {
			detachItems(productPager);
			productPager = null;
		}
		if (favoritesManager != null) {
			favoritesManager.removeObserver(this);
			favoritesManager = null;
		}
		if (titleBar != null) {
			titleBar.release();
			titleBar = null;
		}
		if (countLabel != null) {
			countLabel.release();
			countLabel = null;
		}
		if (pageLabel != null) {
			pageLabel.release();
			pageLabel = null;
		}
		if (scrollList != null) {
			scrollList.release();
			scrollList = null;
		}
		if (itemSlots != null) {
			for (int i = 0; i < itemSlots.length; i++) {
				if (itemSlots[i] != null) {
					itemSlots[i].release();
					itemSlots[i] = null;
				}
			}
			itemSlots = null;
		}
		if (prevButton != null) {
			prevButton.release();
			prevButton = null;
		}
		if (nextButton != null) {
			nextButton.release();
			nextButton = null;
		}
		if (menuBar != null) {
			menuBar.release();
			menuBar = null;
		}
		if (footerLabel != null) {
			footerLabel.release();
			footerLabel = null;
		}
		MemoryUtil.collectGarbage();
	}

	public void handleEvent(int messageType, Hashtable param) {
		// Soft key labels
		this.initSoftKeys("菜单", "返回");

		ScreenProfile.getInstance().getSizeTable(10);
		int[][] flags = ScreenProfile.getInstance().getSizeTable(1);

		// loadFavorites() runs before getPageView() is read below, so totalCount reflects the stored
		// favorites.
		favoritesManager = SearchManager.getInstance().getItemBrowser();
		// The page size equals Config.cacheHits, the same length as itemSlots below, so each row
		// on a page maps to one slot.
		favoritesManager.setPageSize(Config.cacheHits);
		favoritesManager.loadFavorites();

		prevButton = (MenuButton) ElementFactory.createElement(
				ScreenCanvas.colorTable, 1, 7008);
		addForm(prevButton);
		nextButton = (MenuButton) ElementFactory.createElement(
				ScreenCanvas.colorTable, 1, 7009);
		addForm(nextButton);
		countLabel = (TextLabel) ElementFactory.createElement(
				ScreenCanvas.colorTable, 2, 7010);
		pageLabel = (TextLabel) ElementFactory.createElement(
				ScreenCanvas.colorTable, 2, 7011);

		countLabel.setText(countText);
		pageLabel.setText(pageText);

		pageLabel.setPosition2(0, 6);
		countLabel.setPosition2(8, 6);

		/** **********for NO ITEM display */
		emptyImage = (ImagePanel) ElementFactory.createElement(flags,
				3, 1007);
		emptyImage.setY(screenHeight / 2 - 20);
		emptyLabel = (TextLabel) ElementFactory.createElement(flags,
				2, 1008);
		emptyLabel.setText("您暂时没有关注任何产品！");
		emptyLabel.setY((ThemeConstants.secondaryWidth - 46) / 2 + 10);
		emptyImage.setY((ThemeConstants.secondaryWidth - 46) / 2 + 10);

		// If the text fits, the icon and label are centred as one group. Example: screen 240, icon
		// 40, text 160 puts the label at (240-40-160)/2+40 = 60. Otherwise the label takes the
		// width left beside the icon.
		int W = keyMap.stringWidth("您暂时没有关注任何产品！");
		if (W < screenWidth) {
			emptyLabel.setWidth(W);
			emptyImage.centerHorizontally(screenWidth, emptyImage.getWidth(),
					keyMap.stringWidth("您暂时没有关注任何产品！"), 0);
			emptyLabel
					.setPosition(
							(screenWidth - emptyImage.getWidth() - keyMap
									.stringWidth("您暂时没有关注任何产品！")) / 2
									+ emptyImage.getWidth(), emptyLabel.getY());
		} else {
			emptyLabel.setWidth(screenWidth - emptyImage.getWidth());
			emptyImage.centerHorizontally(screenWidth, emptyImage.getWidth(),
					screenWidth - emptyImage.getWidth(), 0);
			emptyLabel.setPosition(emptyImage.getWidth(), emptyLabel.getY());
		}
		/** *** NO ITEM ********* */

		itemSlots = new ItemView[Config.cacheHits];
		init(0, itemSlots);

		titleBar = (TabItem) ElementFactory.createElement(ScreenCanvas.colorTable,
				11, 7007);

		titleBar.setLabel(title);

		// Create the list item, if we have any items to display:
		if (favoritesManager.getPageView().totalCount > 0) {
			// Non-empty case: the first page is requested here and arrives asynchronously in
			// onLoaded. Until then the list is still empty.
			setCurrentForm(scrollList);
			productPager = favoritesManager.getPageNavigator();// the first page
			productPager.asPageable().addListener(this);
			productPager.loadCurrentPage();
			emptyImage.setEnabled(false);
			emptyLabel.setEnabled(false);
		} else {
			// Empty case: with the list disabled, paintOverlay draws the empty icon and message
			// instead.
			scrollList.setEnabled(false);
			emptyImage.setEnabled(true);
			emptyLabel.setEnabled(true);
		}
		// productPager stays null in the empty case, so the page range is only set when a pager
		// exists.
		if (productPager != null)
			scrollList.setPageRange(productPager.getPageNumber(), pageTotal);
		addForm(scrollList);
		this.setCurrentForm(scrollList);
		onFocusChanged(false);

	}

	/**
	 * Recomputes positions from the current theme size. The list gets screenHeight - 78 for the
	 * header and footer. Example: at width 240 the empty label starts at 30+32 = 62 and is 240 -
	 * 2*62 = 116 wide.
	 */
	public void relayout() {
		screenWidth = ThemeConstants.primaryWidth;
		screenHeight = ThemeConstants.secondaryWidth;
		countLabel.setWidth(screenWidth);
		pageLabel.setX(screenWidth - 86);
		prevButton.setPosition((screenWidth - ScreenCanvas.resourceManager
				.getImage(41).getWidth()) / 2, screenHeight - 21);
		nextButton.setPosition(prevButton.getX(), screenHeight - 10);
		scrollList.resize(screenWidth, screenHeight - 78);
		emptyImage.setPosition(screenWidth / 8, (screenHeight
				- ScreenCanvas.resourceManager.getImage(43).getHeight()) / 2);
		emptyLabel.setPosition(screenWidth / 8 + 32,
				(screenHeight - keyMap.getHeight()) / 2);
		emptyLabel.setWidth(screenWidth - 2 * (screenWidth / 8 + 32));
	}

	public void paintOverlay(Graphics g) {

		// The header, title and empty state are only redrawn when needsRepaint is set, and the
		// flag is then cleared. The list and both labels are painted on every call.
		if (ScreenCanvas.needsRepaint == true) {
			// Draw the background head:
			Painter.tileImageHorizontally(g, ScreenCanvas.resourceManager
					.getImage(3), 0, 0,
					ThemeConstants.primaryWidth);

			// Draw the page title:
			titleBar.paint(g);
			/** *********for NO ITEM display */
			if (scrollList.isEnabled() == false) {
				emptyImage.paint(g);
				emptyLabel.paint(g);
			}
			ScreenCanvas.needsRepaint = false;
		}

		if (scrollList != null) {
			scrollList.paint(g);
		}

		countLabel.paint(g);
		pageLabel.paint(g);

	}

	public void paintForeground(Graphics g) {

		prevButton.paint(g);
		nextButton.paint(g);
		
	}

	public void handleRequest(int paramType, Hashtable params) {
		initSearch();
	}

	public void handleResponse(int messageType, Hashtable params) {

	}

	/**
	 * Example: page 1 of 1 disables both buttons. Page 2 of 3 enables both. Page 3 of 3 disables
	 * only next.
	 */
	public void updateNavButtons(int pageNo, int totalPages) {

		if (pageNo <= 1) {
			prevButton.setEnabled(false);
		} else {
			prevButton.setEnabled(true);

		}
		if (pageNo >= totalPages) {
			nextButton.setEnabled(false);
		} else {
			nextButton.setEnabled(true);
		}

	}

	/**
	 * limit is the number of items on the current page; a limit of 0 does nothing.
	 */
	private void showProducts(int limit, ItemGroup productList) {

		if (limit > 0) {

			scrollList.setItemCount(limit, false);

			// A short page, such as 3 items with cacheHits 8, releases slots 3 to 7. The selection
			// is reset to row 0 so it cannot point past the last row.
			if (limit < Config.cacheHits) {
				scrollList.selectIndex(0);
				for (int i = limit; i < Config.cacheHits; i++) {
					itemSlots[i].release();
				}
			}

			if (!pagesLoaded) {
				allocateRows(limit);
				pagesLoaded = true;
			}

			for (int i = 0; i < limit; i++) {

				ProductSearch product = (ProductSearch) productList
						.getItem(i);
				// Registering here lets detail and image results for this product reach
				// onItemLoaded and onImageLoaded.
				product.addObserver(this);

				fillProductRow(product, (i), itemSlots, loading3, true);

			}
			scrollList.setSelected(scrollList.getSelectedIndex(), true, true);
			scrollList.setPageRange(productPager.getPageNumber(), pageTotal);
			MemoryUtil.collectGarbage();
			ScreenCanvas.needsRepaint = true;
			// For the device models listed, the global Config.autoUpdate flag is switched on after
			// a page is shown.
			if (Config.isNokia6220c() || Config.isNokiaN78()
					|| Config.isNokia6270() || Config.isSonyEricssonS500i()
					|| Config.isNokiaE75() || Config.isNokia5630xm()
					|| Config.isNokia2710c() || Config.isNokia5700xm()
					|| Config.isNokia3600s() || Config.isNokiaC3()
					|| Config.isNokia7210c() || Config.isNokia6500c()
					|| Config.isAnyCallGtC5510u() || Config.isNokiaN96()
					|| Config.isTouchModelGroupT()) {
				Config.autoUpdate = true;
			}
		}

	}

	public void onDebug(int transId, String m) {
	}

	public void onVerbose(int transId, String m) {
	}

	public void onTrace(int transId, String m) {
	}

	public void onImageError(int imageId, int resultStatus,
			String errorMessage, Image image, Object userContext) {
	}

	public void onItemError(int itemId, int status, String m) {
	}

	public void onImageLoaded(int imageId, int resultStatus,
			String errorMessage, Image image, Object userContext) {
		// Only a status of 0 is handled. userContext is a PageState whose index picks the row slot
		// and whose owner is unsubscribed afterwards.
		if (resultStatus == 0) {
			PageState pageData = (PageState) userContext;

			if (image != null) {
				ScreenCanvas.needsRepaint = true;
				// The icon is centred in a 56-pixel-wide cell that is Config.quality tall.
				// Example: a 40-pixel-wide image is placed at x = 8.
				itemSlots[pageData.index].setIcon(new ImagePanel(image,
						new Rect((56 - image.getWidth()) / 2,
								(Config.quality - image.getHeight()) / 2, 0, 0))
				);
			}

			pageData.owner.removeObserver(this);
		}
	}

	public void onItemLoaded(int status, String errorMessage,
			CommentPager comment, Object userContext) {
		onFocusChanged(false);
		// On success, the product goes to form 8 under the key "unit", with this screen's state as
		// the return target. On failure, a default network error message is used when none was
		// given.
		if (status == 0) {
			Hashtable param = new Hashtable();
			param.put("unit", userContext);

			((ProductSearch) userContext).removeObserver(this);

			MainCanvas.getInstance().gosubForm(
					8, param, state);
		} else {
			if (errorMessage == null || errorMessage.equals("")) {
				errorMessage = "获取信息失败，请检查网络！";
			}
			MenuManager.getInstance().showDialog(errorMessage, null,
					null, new ButtonListener());
		}
	}

	public void onLoaded(int transId, int status, String m) {
		onFocusChanged(false);
		// Rejects results from a pager that has been replaced or cleared, such as after delete-all
		// sets productPager to null.
		if ((productPager ==null) || (transId != productPager.getIdentity())) {
			Logger.log(1,
					"item iterator first page error" + status + m);
			return;
		}
		showPage(transId, status, m);
	}

	public void onFailed(int transId, int status, String m) {
		onFocusChanged(false);
		if ((productPager ==null) || (transId != productPager.getIdentity())) {
			Logger.log(1,
					"item iterator next page error" + status + m);
			return;
	}
		showPage(transId, status, m);
	}

	public void onCancelled(int transId, int status, String m) {
		onFocusChanged(false);
		if ((productPager ==null) || (transId != productPager.getIdentity())) {
			Logger.log(1,
					"item iterator p page error" + status + m);
			return;
		}
		showPage(transId, status, m);
	}

	/**
	 * Shared by the three page callbacks, by onStatusChanged after a refresh and by single
	 * deletion.
	 */
	private void showPage(int transId, int status, String m) {
		if ((productPager !=null) && (productPager.getIdentity() == transId)) {

			// Removes observers from the page's items before showProducts adds them again, so each
			// pass starts from the same state.
			detachItems(productPager);

			TransportManager.getInstance().cancelWaiting();
			pageTotal = favoritesManager.getPageView().pageCount;
			totalCount = favoritesManager.getPageView().totalCount;
			countText = "关注产品共" + totalCount + "个";
			updateNavButtons(productPager.getPageNumber(), pageTotal);
			// Example: page 2 of 5 gives "2/5页".
			pageText = productPager.getPageNumber() + "/" + pageTotal + "页";
			itemCount = productPager.getPageItemCount();
			showProducts(itemCount, productPager);
			countLabel.setText(countText);
			pageLabel.setText(pageText);

		} else {
			Logger.log(1,
					"item iterator prev page error" + status + m);
		}
		ScreenCanvas.needsRepaint = true;
	}

	private void detachItems(ItemGroup pager) {
		int numItems = pager.getPageItemCount();
		for (int i = 0; i < numItems; i++) {
			((ProductSearch) pager.getItem(i)).removeObserver(this);
		}
	}

	public void onResult(int resultType, String errorMessage, Object userContext) {
	}

	/**
	 * Completes the refresh started by menu command 17. The item source was subscribed only for
	 * that request, so it is unsubscribed first. A value of 0 re-renders the current page.
	 */
	public void onStatusChanged(int async, String status, Object userContext) {
		onFocusChanged(false);
		favoritesManager.removeObserver(this);

		if (async == 0) {
			showPage(this.productPager.getIdentity(), async, status);
		} else {
			MenuManager.getInstance().showDialog("更新价格失败！", null,
					null, new ButtonListener());
			ScreenCanvas.needsRepaint = true;
		}
	}

	public MenuList getMenu() {
		return MenuCatalog.buildMenu(state, 0);
	}

	/**
	 * Returns the widget from findFocus only if it is enabled, and null otherwise.
	 */
	protected Widget findItem(int selectedId, Widget parent) {
		Widget target = findFocus(selectedId, parent);
		if (target != null && target.isEnabled()) {
			return target;
		}
		return null;
	}

	protected Widget findFocus(int selectedId, Widget parent) {
		if (parent == null) {
			Logger.log(0, "no current focus ");
			return null;
		}
		return null;
	}

	/**
	 * The base class gets the key first. Key state 1048576 returns to the form with this screen's
	 * state.
	 */
	public boolean isKeyHandled(int keyState) {
		if (super.isKeyHandled(keyState)) {
			return true;
		}
		switch (keyState) {
		case 1048576:
			MainCanvas.getInstance().returnToForm(state, null);
			return true;
		}
		return false;
	}

	/**
	 * transId selects the command kind and resultType identifies the source widget. The base class
	 * handles the action first.
	 */
	public boolean handleAction(int resultType, int transId, Object actionData) {
		if (super.handleAction(resultType, transId, actionData)) {
			return true;
		}
		int sourceId = resultType;
		switch (transId) {

		case 4:
		case 5:
			return true;

		// menu command
		case 6: {

			switch (((Integer) actionData).intValue()) {

			// delete the selected product
			case 18:
				if ((productPager != null) && (productPager.getPageItemCount() > 0)) {
					// The confirm dialog's listener is given this screen; deletion of the selected
					// product happens in readLeftLabels.
					MenuManager.getInstance().showDialog("确定删除当前产品吗？", null,
							null, new FormCommandListener(this));
				} else {
					MenuManager.getInstance().showDialog("您暂时没有关注任何产品！", null,
							null, new ButtonListener());
				}
				break;

			// delete all products
			case 19:
				if ((productPager != null) && (productPager.getPageItemCount() > 0)) {
					// The confirm dialog's listener is given this screen; clearing everything
					// happens in readLeftFlags.
					MenuManager.getInstance().showDialog("确定删除全部产品吗？", null,
							null, new DialogListener(this));
				} else {
					MenuManager.getInstance().showDialog("您暂时没有关注任何产品！", null,
							null, new ButtonListener());
				}
				break;
			// refresh the current page
			case 17:
				if ((productPager != null) && (productPager.getPageItemCount() > 0)) {

					// Subscribed only for this refresh; onStatusChanged unsubscribes.
					favoritesManager.addObserver(this);
					// The offset of the page's first item is (page - 1) * page size. Example: page
					// 3 with 8 items per page starts at 16. A return value of 1 means the request
					// is pending, so the busy focus state stays on until the callback.
					int items = this.favoritesManager.fetchProductInfo((productPager
							.getPageNumber() - 1)
							* Config.cacheHits, productPager.getPageItemCount(), null);
					if (items == 1) {
						onFocusChanged(true);
					}
				} else {
					MenuManager.getInstance().showDialog("您暂时没有关注任何产品！", null,
							null, new ButtonListener());
				}

				break;

			}
			return true;
		}
		// list item selected
		case 14: {
			// Only selections from the list open a product; the result of requestDetail arrives in
			// onItemLoaded.
			if (sourceId == scrollList.hashCode()) {

				int selected = scrollList.getSelectedIndex();
				ProductSearch product = (ProductSearch) productPager
						.getItem(selected);
				product.addObserver(this);

				int commentLoad = product.requestDetail(product);
				if (commentLoad == 1) {
					onFocusChanged(true);

				}

				return true;
			}
			return true;
		}
		// List pagination

		case 15:
			if (productPager == null) {
				Logger.log(0, "null pointer");
				return true;
			}
			// Don't fetch previous page if we're on the first page
			if (productPager.getPageNumber() == 1) {
				return true;
			}
			// Don't fetch previous page if we're not on first item
			if (scrollList.getSelectedIndex() != 0&&!scrollList.isEventHandled()) {
				return true;
			}

			onFocusChanged(true);
			scrollList.setSelected(scrollList.getSelectedIndex(), false, false);

			// Observers leave the items of the page being left; showPage registers the items of
			// the new page.
			detachItems(productPager);
			this.productPager.loadPrevPage();
			return true;
		case 16:

			if (productPager == null) {
				Logger.log(0, "null pointer");
				return true;
			}
			// Don't fetch next page if we're on last page
			if (productPager.getPageNumber() == pageTotal) {
				return true;
			}
			// Don't fetch next page if we're not on last item
			if (scrollList.getSelectedIndex() != scrollList.getItemCount() - 1&&!scrollList.isEventHandled()) {
				return true;
			}

			onFocusChanged(true);
			scrollList.setSelected(scrollList.getSelectedIndex(), false, false);

			detachItems(productPager);
			this.productPager.loadNextPage();
			return true;
		}

		return false;
	}

	/**
	 * Deletes the selected row from the pager. If items remain, the page is re-rendered through
	 * showPage; otherwise the empty state is shown.
	 */
	private void readLeftLabels() {

		productPager.evictItem(scrollList.getSelectedIndex());
		if (productPager.getPageItemCount() > 0) {
			showPage(productPager.getIdentity(), 0, "");
		} else {
			countLabel.setText("");
			pageLabel.setText("");
			scrollList.setEnabled(false);
			emptyImage.setEnabled(true);
			emptyLabel.setEnabled(true);
		}
		MenuManager.getInstance().showDialog("删除成功！", null,
				null, new ButtonListener());
	}

	/**
	 * Deletes all favorites. Setting productPager to null makes late page callbacks fail the
	 * identity check and makes later menu commands show the empty message. updateNavButtons(1, 1)
	 * disables both buttons.
	 */
	private void readLeftFlags() {

		detachItems(productPager);
		favoritesManager.invalidate();
		scrollList.setEnabled(false);
		emptyImage.setEnabled(true);
		emptyLabel.setEnabled(true);
		countLabel.setText("");
		pageLabel.setText("");
		productPager = null;
		MenuManager.getInstance().showDialog("删除成功！", null,
				null, new ButtonListener());
		updateNavButtons(1, 1);
	}

	// Deletes the selected product
	static void deleteCurrentFrom(OfflineFavoritesScreen screen) {
		// Calls the private handler so that dialog listeners in this package can run it.
		screen.readLeftLabels();
	}

	// Deletes all products
	static void deleteAllFrom(OfflineFavoritesScreen screen) {
		screen.readLeftFlags();
	}

}
