/*
 * Builds and runs a screen with the same five-tab strip as the favorites page above a list of
 * shortcuts that open order and address pages in the browser. handleEvent creates the tabs and
 * rows, onShow sizes the list and paintOverlay draws it. update cancels touch, detaches the
 * observer and releases every widget. Choosing a row opens the delivery-address page or an order
 * list whose query value mapItemIndex derives. Logged-out users go first to form 13, and the
 * browser then opens from handleResponse. The more tab sends a DataChannel request answered in
 * handleMessage.
 */
package com.taobao.ui;

import com.taobao.MainCanvas;
import com.taobao.StartMIDlet;
import com.taobao.b.timer.MemoryUtil;
import com.taobao.b.widget.ElementFactory;
import com.taobao.b.widget.MenuCatalog;
import com.taobao.b.widget.Painter;
import com.taobao.b.widget.Widget;
import com.taobao.config.ThemeConstants;
import com.taobao.data.provider.Callback;
import com.taobao.data.provider.DataChannel;
import com.taobao.data.provider.Message;
import com.taobao.resource.ScreenProfile;
import com.taobao.search.ItemSource;
import com.taobao.search.LoginManager;
import com.taobao.search.SearchManager;
import com.taobao.search.StatusCallback;
import com.taobao.search.UserProfile;
import com.taobao.state.Config;
import com.taobao.state.Constants;
import com.taobao.state.Logger;
import com.taobao.ui.widget.ButtonListener;
import com.taobao.ui.widget.ImagePanel;
import com.taobao.ui.widget.MenuList;
import com.taobao.ui.widget.MenuManager;
import com.taobao.ui.widget.ScreenCanvas;
import com.taobao.ui.widget.ScrollList;
import com.taobao.ui.widget.TabItem;
import com.taobao.ui.widget.TabStrip;
import com.taobao.ui.widget.TextLabel;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

public class OrderPage extends ProductListBase implements Callback, StatusCallback {
	final String[] tabNames = { "首页", "便民中心", "我的商城", "收藏", "更多" };
	/**
	 * Row labels by position. mapItemIndex and the index-1 checks in handleAction and
	 * handleResponse rely on this order, with row 1 the address entry.
	 */
	final String[] orderStatusNames = {
			"查物流","收货地址管理",
			"待付款", "待确认收货", "待评价", "退款订单", "所有订单",
	};

	private ScrollList menuList;
	private ProductItemView[] itemGroups;
	boolean refreshPending = false;
	private ItemSource resourceLoader;
	TabItem homeButton;
	TabItem convenienceButton;
	TabItem favoriteButton;
	TabItem myAccountButton;
	TabItem moreButton;
	TabStrip tabBar;
	DataChannel advertiseRequest = null;
	private String advertiseId = "";
	private int advertiseState = 0;
	int layoutX = ThemeConstants.primaryWidth;

	int layoutY = ThemeConstants.secondaryWidth;

	/**
	 * State 27 is passed as the return form in every navigation call here, and it is the form
	 * number the favorites page opens for its my-account tab.
	 */
	public OrderPage() {
		canvasWidth = 0;
		canvasHeight = -1;
		state = 27;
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

	public void keyPressed(int key) {
		super.keyPressed(key);

	}

	public void keyReleased(int key) {
		super.keyReleased(key);

	}

	/**
	 * Cancels touch tracking on the list when it exists; update and handleRequest both call it.
	 */
	public void initSearch() {
		if (menuList != null)
			menuList.cancelTouch();

	}

	/**
	 * Cancels touch and detaches the loader observer before releasing the widgets, then nulls each
	 * field; the null checks let it run twice or before handleEvent.
	 */
	public void update() {
		initSearch();
		if (resourceLoader != null) {
			resourceLoader.removeObserver(this);
			resourceLoader = null;
		}
		if (homeButton != null) {
			homeButton.release();
			homeButton = null;
		}
		if (convenienceButton != null) {
			convenienceButton.release();
			convenienceButton = null;
		}
		if (favoriteButton != null) {
			favoriteButton.release();
			favoriteButton = null;
		}
		if (moreButton != null) {
			moreButton.release();
			moreButton = null;
		}
		if (myAccountButton != null) {
			myAccountButton.release();
			myAccountButton = null;
		}
		if (tabBar != null) {
			tabBar.release();
			tabBar = null;
		}
		if (menuList != null) {
			menuList.release();
			menuList = null;
		}
		if (itemGroups != null) {
			for (int i = 0; i < itemGroups.length; i++) {
				if (itemGroups[i] != null) {
					itemGroups[i].release();
					itemGroups[i] = null;
				}
			}
			itemGroups = null;
		}
		MemoryUtil.collectGarbage();
	}

	public void handleEvent(int event, Hashtable context) {
		initSoftKeys("菜单", "退出");
		// Tabs and rows come from size table 27, with tab ids 27001 to 27004 and 27010.
		int[][] pageDef = ScreenProfile.getInstance().getSizeTable(27);
		ScreenProfile.getInstance().getSizeTable(1);
		homeButton = (TabItem) ElementFactory.createElement(pageDef,
				11, 27001);
		homeButton.setLabel(tabNames[0]);
		addForm(homeButton);
		convenienceButton = (TabItem) ElementFactory.createElement(pageDef,
				11, 27002);
		convenienceButton.setLabel(tabNames[1]);
		addForm(convenienceButton);
		myAccountButton = (TabItem) ElementFactory.createElement(pageDef,
				11, 27003);
		myAccountButton.setLabel(tabNames[2]);
		addForm(myAccountButton);

		favoriteButton = (TabItem) ElementFactory.createElement(pageDef,
				11, 27004);
		favoriteButton.setLabel(tabNames[3]);
		addForm(favoriteButton);
		moreButton = (TabItem) ElementFactory.createElement(pageDef,
				11, 27010);
		moreButton.setLabel(tabNames[4]);
		addForm(moreButton);

		TabItem[] tabs = new TabItem[5];
		tabs[0] = homeButton;
		tabs[1] = convenienceButton;
		tabs[2] = myAccountButton;
		tabs[3] = favoriteButton;
		tabs[4] = moreButton;
		tabBar = (TabStrip) ElementFactory.createElement(ScreenCanvas.colorTable,
				12, 7015);
		int maxTabWidth = myAccountButton.getSelectedIcon().getWidth()
				+ 8
				+ myAccountButton.getFont().stringWidth("四个汉字", 0,
						"四个汉字".length());
		tabBar.setMaxWidth(maxTabWidth);
		tabBar.setTabs(tabs);

		// The row count comes from Config.menuIndex, which must not exceed the seven entries of
		// orderStatusNames, or initItem throws ArrayIndexOutOfBoundsException.
		itemGroups = new ProductItemView[Config.menuIndex];
		for (int i = 0; i < Config.menuIndex; i++)
			initItem(i, itemGroups, refreshPending);

		menuList = (ScrollList) ElementFactory.createElement(pageDef,
				13, 27005);
		// Rows are 44 high. The list height comes from the factory until onShow resizes it.
		menuList.setItems(itemGroups, 44);

		setCurrentForm(menuList);

		addForm(menuList);
		onFocusChanged(false);
	}

	public void onShow() {
		layoutX = ThemeConstants.primaryWidth;
		layoutY = ThemeConstants.secondaryWidth;
		// Width is the screen width and height is the screen height less 52; for example 240 by
		// 320 gives 240 by 268.
		menuList.resize(layoutX, layoutY - 52);
	}

	/**
	 * Repaints only while needsRepaint is set and clears it afterwards. The list is painted first,
	 * then the tiled image 3 and the tab strip are drawn over it.
	 */
	public void paintOverlay(Graphics g) {
		if (ScreenCanvas.needsRepaint) {
			menuList.setPageRange(1, 1);
			menuList.paint(g);
			Painter.tileImageHorizontally(g, ScreenCanvas.resourceManager
					.getImage(3), 0, 0,
					ThemeConstants.primaryWidth);
			tabBar.paint(g);
			ScreenCanvas.needsRepaint = false;
		}
	}

	public void handleRequest(int action, Hashtable args) {
		initSearch();
	}

	/**
	 * The list is refreshed on every call. For event 13 with result 0 and ItemIndex 5, set by the
	 * logged-out branch of event 14, the selected row opens as event 14 would. The case then falls
	 * into default, which does nothing.
	 */
	public void handleResponse(int event, Hashtable context) {
		menuList.refresh();
		switch (event) {
		case 13:

			if (context == null) {
				return;
			}
			ItemIndex item = (ItemIndex) context.get("context");
			int resultItem = ((Integer) context.get("result")).intValue();
			if (resultItem == 0 && item != null) {
				switch (item.index) {
				case 5:
					if (1 == menuList.getSelectedIndex()) {
						StartMIDlet.getInstance().goBrowser(Config.deliverAddressUrl);
					} else {
						StartMIDlet.getInstance().goBrowser(Config.boughtItemsUrl
								+ mapItemIndex(menuList.getSelectedIndex()));
					}

					break;

				}
			}

		default:
			break;
		}

	}

	/**
	 * Builds the menu for state 27 and attaches the page submenu at slot 2, to the right of the
	 * main menu and four rows above the screen bottom.
	 */
	public MenuList getMenu() {
		MenuList menuList0 = MenuCatalog.buildMenu(state, 0);
		MenuList menuList1 = MenuCatalog.buildPageMenu(menuList0.getWidth2());

		menuList1.setPosition((menuList0.getWidth2() + 1),
				MenuList.screenHeight - 4 * MenuList.itemRowHeight);
		menuList0.addSubMenu(2, menuList1);
		return menuList0;
	}

	protected Widget findItem(int key, Widget currentFocus) {

		Widget nextFocus = findNextFocus(key, currentFocus);
		if (nextFocus != null && nextFocus.isEnabled()) {
			return nextFocus;
		}

		return null;
	}

	/**
	 * Applies only from the my-account tab or the list. Key 4 moves to the convenience tab, key 8
	 * to the favorites tab and key 2 to the list; any other key or focus holder gives null.
	 */
	protected Widget findNextFocus(int key, Widget currentFocus) {
		if (currentFocus == null) {
			Logger.log(0, "no current focus ");
			return null;
		}
		if (currentFocus.hashCode() == myAccountButton.hashCode()
				|| currentFocus.hashCode() == menuList.hashCode()) {
			switch (key) {
			case 4:

				return convenienceButton;
			case 8:
				return favoriteButton;
			case 2:
				return menuList;

			default:
				break;
			}
		}

		return null;
	}

	
	/**
	 * Sends the same request as the favorites page: onInput when Config.useProxy is set, otherwise
	 * a forwarded UserProfile. The reply arrives in handleMessage; it returns 1 every time.
	 */
	private int readLeftLabels() {
		advertiseRequest = new DataChannel(3, this,
				"advertiseMore");
		advertiseId = "1";
		advertiseState = 1;
		if (Config.useProxy)
			advertiseRequest.onInput("advertiseMore");
		else {
			UserProfile profile = new UserProfile();
			profile.setEmail("kjava_activity_area");
			profile.setRegion(Config.channelIdB);
			profile.setNickname("0");
			profile.setPhone("a");
			advertiseRequest.forward(profile);
		}
		return 1;
	}

	public boolean isKeyHandled(int code) {
		if (super.isKeyHandled(code))
			return true;

		switch (code) {

		case 1048576:

			MenuManager.getInstance().showDialog("退出商城客户端？", null, null,
					new ExitConfirmListener(this));
			return true;

		}
		return false;
	}

	/**
	 * Events 4 and 5 route the tabs alike: convenience to form 9, favorites to form 40, home to
	 * form 1, and more starts the request.
	 */
	public boolean handleAction(int src, int event, Object data) {
		if (super.handleAction(src, event, data))
			return true;
		switch (event) {
		case 4:

			if (src == convenienceButton.hashCode()) {

				MainCanvas.getInstance().gotoForm(9,
						null, this.state);
				setCurrentForm(myAccountButton);
				return true;
			} else if (src == favoriteButton.hashCode()) {

				MainCanvas.getInstance().gotoForm(40, null,
						this.state);

				setCurrentForm(myAccountButton);
				return true;

			} else if (src == homeButton.hashCode()) {

				MainCanvas.getInstance().gotoForm(1, null,
						this.state);

				setCurrentForm(myAccountButton);
				return true;

			} else if (src == moreButton.hashCode()) {

				// Under event 4 the more tab leaves focus unchanged, while under event 5 it resets
				// focus to the my-account tab.
				if (1 == readLeftLabels())
					this.onFocusChanged(true);

				return true;

			}

			break;
		case 5:

			if (src == convenienceButton.hashCode()) {

				MainCanvas.getInstance().gotoForm(9,
						null, this.state);

				setCurrentForm(myAccountButton);
				return true;

			} else if (src == favoriteButton.hashCode()) {

				MainCanvas.getInstance().gotoForm(40, null,
						this.state);

				setCurrentForm(myAccountButton);
				return true;

			} else if (src == moreButton.hashCode()) {

				if (1 == readLeftLabels())
					this.onFocusChanged(true);

				setCurrentForm(myAccountButton);
				return true;

			} else if (src == homeButton.hashCode()) {

				MainCanvas.getInstance().gotoForm(1, null,
						this.state);

				setCurrentForm(myAccountButton);
				return true;

			}

			break;

		// When logged in, row 1 opens the address page and any other row opens the order list with
		// mapItemIndex appended; for example, row 3 appends 1. When logged out, form 13 opens with
		// ItemIndex(5), and handleResponse resumes the step.
		case 14:
			if (LoginManager.getInstance().isLoggedIn()) {
				if (1 == menuList.getSelectedIndex()) {
					StartMIDlet.getInstance().goBrowser(Config.deliverAddressUrl);
				} else {
					StartMIDlet.getInstance().goBrowser(Config.boughtItemsUrl
							+ mapItemIndex(menuList.getSelectedIndex()));
				}

			} else {

				Hashtable context = new Hashtable();
				context.put("context", new ItemIndex(5));
				MainCanvas.getInstance()
						.gosubForm(13, context, this.state);
			}
			return true;

		default:
			break;
		}
		return false;
	}

	/**
	 * Calls onFocusChanged(false) and detaches from the item browser, then opens form 36 for
	 * code600 and form 10 otherwise.
	 */
	public void onStatusChanged(int statusCode, String text, Object data) {
		onFocusChanged(false);
		SearchManager.getInstance().getItemBrowser().removeObserver(this);
		if (statusCode == Constants.code600)
			MainCanvas.getInstance().gosubForm(36,
					null, this.state);
		else
			MainCanvas.getInstance().gosubForm(10,
					null, this.state);

	}

	/**
	 * Row pos gets a label from orderStatusNames[pos], a first image 27007 (replaced by 27008 on
	 * row 0) and a second image 27009. bStatus and iconType have no effect, and the row is written
	 * to this.itemGroups rather than the parameter.
	 */
	private void initItem(int pos, ProductItemView[] itemGroups, boolean bStatus) {

		int iconType = 0;

		int[][] pageDef = ScreenProfile.getInstance().getSizeTable(27);
		TextLabel itemLabel = (TextLabel) ElementFactory.createElement(
				pageDef, 2,
				27006);
		itemLabel.setText(orderStatusNames[pos]);
		this.itemGroups[pos] = new ProductItemView();
		ImagePanel image1 = (ImagePanel) ElementFactory.createElement(pageDef,
				3, 27007);
		if (pos== 0)
			image1 = (ImagePanel) ElementFactory.createElement(pageDef,
					3, 27008);
		ImagePanel image2 = (ImagePanel) ElementFactory.createElement(pageDef,
				3, 27009);
		this.itemGroups[pos].bindParts(new Widget[] { image1, image2, itemLabel });
	}

	/**
	 * Maps a list row to the value appended to Config.boughtItemsUrl: 0→5, 2→0, 3→1, 4→7, 5→3,
	 * 6→4, and any other index also gives 4. Both callers send row 1 to the address page first, so
	 * they never append its -1.
	 */
	public int mapItemIndex(int selected) {
		switch (selected) {
		case 0:

			return 5;
		case 1:
			//representing address
			return -1;
		case 2:

			return 0;
		case 3:

			return 1;
		case 4:

			return 7;
		case 5:

			return 3;
		case 6:

			return 4;
		}
		return 4;
	}

	public void onDebug(int iErr, String note) {

	}

	public void onVerbose(int iErr, String note) {

	}

	/**
	 * Status 200 sets Config.useProxy and opens form 39 with the provider's first item. Status 203
	 * opens form 36, and anything else shows a retry dialog. Returns false in every case.
	 */
	public boolean handleMessage(Message message) {
		onFocusChanged(false);

		if (message.what == 200) {
			Config.useProxy = true;
			MainCanvas.getInstance().gosubForm(39,
					(Hashtable) advertiseRequest.getProvider().getItems()
					.elementAt(0), this.state);

		} else if (message.what == 203) {
			MainCanvas.getInstance().gosubForm(36,
					null, this.state);
		} else {
			MenuManager.getInstance().showDialog("系统错误，请重试", null, null,
					new ButtonListener());
		}
		return false;
	}

	public void onTrace(int iErr, String note) {

	}
}
