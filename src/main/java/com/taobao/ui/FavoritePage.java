/*
 * Builds and runs a screen with a five-tab strip at the top and a scrolling list of three favorite
 * categories. handleEvent creates the tabs and rows through ElementFactory, onShow sizes the list,
 * paintOverlay draws it, and update releases every widget again. Tab clicks move to other forms.
 * The first row starts a favorites fetch that reports back through onStatusChanged. The other rows
 * open a browser page or, when not logged in, form 13, whose outcome returns in handleResponse.
 * The more tab and key code 8 send a DataChannel request whose reply arrives in handleMessage.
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

public class FavoritePage extends ProductListBase implements Callback,
		StatusCallback {

	/**
	 * Tab labels in the order the buttons are built, so tabNames[2] labels myAccountButton and
	 * tabNames[3] labels favoriteButton.
	 */
	final String[] tabNames = { "首页", "便民中心", "我的商城", "收藏", "更多" };

	/**
	 * One list row is built per entry, and this length also sets the list height in handleEvent at
	 * 44 per row.
	 */
	String[] favoriteNames = { "线下比价收藏(离线浏览)", "宝贝收藏",
			"店铺收藏",
	};

	private ScrollList menuList;
	private WidgetPanel[] itemGroups;
	boolean refreshPending = false;
	TabItem homeButton;
	TabItem convenienceButton;
	TabItem favoriteButton;
	TabItem myAccountButton;
	TabItem moreButton;
	TabStrip tabBar;
	/**
	 * Channel for the request started by initSearch; handleMessage reads the first item of its
	 * provider on a successful reply, so it must still hold that channel when the reply comes.
	 */
	DataChannel advertiseRequest = null;
	private String advertiseId = "";
	private int advertiseState = 0;
	/**
	 * Screen width and height taken from ThemeConstants; onShow reloads both before resizing the
	 * list.
	 */
	int layoutX = ThemeConstants.primaryWidth;

	int layoutY = ThemeConstants.secondaryWidth;

	/**
	 * Widgets are created later in handleEvent. State 40 is passed as the third argument of every
	 * gotoForm and gosubForm call here, and is the form number OrderPage uses to open this page.
	 */
	public FavoritePage() {

		canvasWidth = 0;
		canvasHeight = -1;
		state = 40;
	}

	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		System.out.println("Dragged   posx =" + x + "   posy =" + y);
	}

	/**
	 * Only logs the coordinates; unlike drag and release, the press is not passed to the base
	 * class.
	 */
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
	 * Releases each tab, the strip, the list and every row, and nulls the fields; the null checks
	 * let it run twice, or before handleEvent, without failing.
	 */
	public void update() {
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
		if (myAccountButton != null) {
			myAccountButton.release();
			myAccountButton = null;
		}
		if (moreButton != null) {
			moreButton.release();
			moreButton = null;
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

	/**
	 * Every widget of the page is built here, with the tabs taken from size table 40 under ids
	 * 40001 to 40004 and 40010, and each tab is registered with addForm.
	 */
	public void handleEvent(int event, Hashtable context) {
		initSoftKeys("菜单", "退出");
		int[][] pageDef = ScreenProfile.getInstance().getSizeTable(40);
		homeButton = (TabItem) ElementFactory.createElement(pageDef,
				11, 40001);
		homeButton.setLabel(tabNames[0]);
		addForm(homeButton);
		convenienceButton = (TabItem) ElementFactory.createElement(pageDef,
				11, 40002);
		convenienceButton.setLabel(tabNames[1]);
		addForm(convenienceButton);
		myAccountButton = (TabItem) ElementFactory.createElement(pageDef,
				11, 40003);
		myAccountButton.setLabel(tabNames[2]);
		addForm(myAccountButton);
		favoriteButton = (TabItem) ElementFactory.createElement(pageDef,
				11, 40004);
		favoriteButton.setLabel(tabNames[3]);
		addForm(favoriteButton);
		moreButton = (TabItem) ElementFactory.createElement(pageDef,
				11, 40010);
		moreButton.setLabel(tabNames[4]);
		addForm(moreButton);

		// Array order is the display order in the strip: my-account third and favorites fourth,
		// matching tabNames.
		TabItem[] tabs = new TabItem[5];
		tabs[0] = homeButton;
		tabs[1] = convenienceButton;
		tabs[2] = myAccountButton;
		tabs[3] = favoriteButton;
		tabs[4] = moreButton;
		tabBar = (TabStrip) ElementFactory.createElement(ScreenCanvas.colorTable,
				12, 7015);
		// Caps each tab at the selected icon width plus 8 plus the drawn width of a four-character
		// sample, so labels of up to four characters fit.
		int maxTabWidth = myAccountButton.getSelectedIcon().getWidth()
				+ 8
				+ myAccountButton.getFont().stringWidth("四个汉字", 0,
						"四个汉字".length());
		tabBar.setMaxWidth(maxTabWidth);
		tabBar.setTabs(tabs);

		// initItem writes into this.itemGroups directly, so this field must be assigned before the
		// loop runs.
		itemGroups = new WidgetPanel[favoriteNames.length];
		for (int i = 0; i < favoriteNames.length; i++)
			initItem(i, itemGroups, refreshPending);

		menuList = (ScrollList) ElementFactory.createElement(pageDef,
				13, 40005);
		// Height fits all rows, 44 × 3 = 132, matching the row height given to setItems; onShow
		// later resizes the list to the screen.
		menuList.setHeight(44
				* favoriteNames.length);
		menuList.setItems(itemGroups, 44);

		setCurrentForm(menuList);

		addForm(menuList);
		onFocusChanged(false);
	}

	public void onShow() {
		layoutX = ThemeConstants.primaryWidth;
		layoutY = ThemeConstants.secondaryWidth;
		// Height is the screen height less 52, so a 240 by 320 screen gives a 240 by 268 list.
		menuList.resize(layoutX, layoutY - 52);
	}

	/**
	 * Draws only while ScreenCanvas.needsRepaint is set and clears it afterwards. The list is
	 * painted first, then image 3 tiled across the top and the tab strip are drawn over it.
	 */
	public void paintOverlay(Graphics g) {
		if (ScreenCanvas.needsRepaint) {
			Painter.fillScreen(g, ThemeConstants.colorWhiteSmoke);
			menuList.setPageRange(1, 1);
			menuList.paint(g);
			Painter.tileImageHorizontally(g, ScreenCanvas.resourceManager
					.getImage(3), 0, 0,
					ThemeConstants.primaryWidth);

			tabBar.paint(g);
			ScreenCanvas.needsRepaint = false;
		}
	}

	public void handleRequest(int action, Hashtable context) {

	}

	/**
	 * The list is refreshed on every call, even when context is null.
	 */
	public void handleResponse(int action, Hashtable context) {

		menuList.refresh();
		switch (action) {
		case 13:

			if (context == null) {
				return;
			}
			// Form 13 hands back the ItemIndex this page stored and an Integer result. Result 0
			// with index 6 is the case set up by the logged-out branch of event 14, and it opens
			// the collection list in the browser.
			ItemIndex item = (ItemIndex) context.get("context");
			int resultItem = ((Integer) context.get("result")).intValue();
			if (resultItem == 0 && item != null) {
				switch (item.index) {

				case 6: {
					StartMIDlet.getInstance()
							.goBrowser("http://favorite.wap.example/favorite/my_collect_list.htm");
				}
					break;

				}
			}
		}

	}

	/**
	 * Builds the menu for state 40 and attaches a page submenu at slot 2, one pixel right of the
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

	/**
	 * Returns the neighbour from findNextFocus only when it is enabled, otherwise null.
	 */
	protected Widget findItem(int key, Widget currentFocus) {

		Widget nextFocus = findNextFocus(key, currentFocus);
		if (nextFocus != null && nextFocus.isEnabled()) {
			return nextFocus;
		}

		return null;
	}

	/**
	 * Applies only while the favorites tab or the list has focus, matched by hashCode. Key 4 moves
	 * to the my-account tab and key 2 to the list. Key 8 starts the request instead of moving and
	 * returns null.
	 */
	protected Widget findNextFocus(int key, Widget currentFocus) {
		if (currentFocus == null) {
			Logger.log(0, "no current focus ");
			return null;
		}
		if (currentFocus.hashCode() == favoriteButton.hashCode()
				|| currentFocus.hashCode() == menuList.hashCode()) {
			switch (key) {
			case 4:

				return myAccountButton;
			case 8:

				if (1 == initSearch())
					this.onFocusChanged(true);

				return null;

			case 2:
				return menuList;

			default:
				break;
			}
		}

		return null;
	}

	
	/**
	 * Starts the request answered in handleMessage. With Config.useProxy set it calls onInput with
	 * the channel name; otherwise it forwards a UserProfile whose fields carry the request values.
	 * It returns 1 every time, so callers always call onFocusChanged(true).
	 */
	private int initSearch() {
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

	/**
	 * Once the base class declines the code, code 1048576 opens an exit confirmation answered by
	 * ExitConfirmListener.
	 */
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
	 * Events 4 and 5 share one branch through fall-through and match src against each tab's
	 * hashCode. Convenience opens form 9, home form 1, my-account form 27, and more starts the
	 * request; focus then returns to this page's own tab.
	 */
	public boolean handleAction(int src, int event, Object data) {
		if (super.handleAction(src, event, data))
			return true;
		switch (event) {
		case 4:

		case 5:

			if (src == convenienceButton.hashCode()) {

				MainCanvas.getInstance().gotoForm(9,
						null, this.state);
				setCurrentForm(favoriteButton);
				return true;

			} else if (src == moreButton.hashCode()) {

				if (1 == initSearch())
					this.onFocusChanged(true);

				setCurrentForm(favoriteButton);
				return true;

			} else if (src == homeButton.hashCode()) {

				MainCanvas.getInstance().gotoForm(1, null,
						this.state);

				setCurrentForm(favoriteButton);
				return true;

			} else if (src == myAccountButton.hashCode()) {

				MainCanvas.getInstance().gotoForm(27, null,
						this.state);

				setCurrentForm(favoriteButton);
				return true;

			}

			break;

		// Row 0 needs no login: the page observes the item browser and fetches favorites, and
		// onStatusChanged removes the observer. Rows 1 and 2 open configured browser pages when
		// logged in. Otherwise form 13 opens with ItemIndex(6), and handleResponse completes the
		// step when form 13 returns result 0.
		case 14:

			if (menuList.getSelectedIndex() == 0) {
				SearchManager.getInstance().getItemBrowser().addObserver(this);
				if (1 == SearchManager.getInstance().getItemBrowser()
						.fetchFavorites((Object) null))
					this.onFocusChanged(true);

				return true;
			} else {
				if (LoginManager.getInstance().isLoggedIn()) {
					if (menuList.getSelectedIndex() == 1) {
						StartMIDlet.getInstance().goBrowser(Config.favoriteUrl2);

					} else if (menuList.getSelectedIndex() == 2) {
						StartMIDlet.getInstance().goBrowser(Config.favoriteUrl);
					}

				} else {

					Hashtable context = new Hashtable();
					context.put("context", new ItemIndex(6));
					MainCanvas.getInstance().gosubForm(13,
							context, this.state);
				}
			}
			return true;

		default:
			break;
		}
		return false;
	}

	/**
	 * Calls onFocusChanged(false) and stops observing the item browser. It then opens form 36 for
	 * Constants.code600 and form 10 for any other status.
	 */
	public void onStatusChanged(int statusCode, String text, Object data) {
		onFocusChanged(false);
		SearchManager.getInstance().getItemBrowser().removeObserver(this);
		if (statusCode == Constants.code600) {
			MainCanvas.getInstance().gosubForm(36,
					null, this.state);
		} else {
			MainCanvas.getInstance().gosubForm(10,
					null, this.state);

		}
	}

	/**
	 * Builds row pos from size table 39: a label with favoriteNames[pos] and two images, bound in
	 * image, image, label order. It writes this.itemGroups rather than the parameter, and bStatus
	 * and iconType do not affect the row.
	 */
	private void initItem(int pos, WidgetPanel[] itemGroups, boolean bStatus) {

		int iconType = 0;

		int[][] pageDef = ScreenProfile.getInstance().getSizeTable(39);
		TextLabel itemLabel = (TextLabel) ElementFactory.createElement(
				pageDef, 2,
				39006);
		itemLabel.setText(favoriteNames[pos]);
		this.itemGroups[pos] = new WidgetPanel();
		ImagePanel image1 = (ImagePanel) ElementFactory.createElement(pageDef,
				3, 39007);
		ImagePanel image2 = (ImagePanel) ElementFactory.createElement(pageDef,
				3, 39009);
		this.itemGroups[pos].bindParts(new Widget[] { image1, image2, itemLabel });
	}

	public void onDebug(int iErr, String note) {

	}

	public void onVerbose(int iErr, String note) {

	}

	/**
	 * Status 200 sets Config.useProxy, which sends later requests down the onInput path, and opens
	 * form 39 with the provider's first item. Status 203 opens form 36, and any other status shows
	 * a retry dialog. Returns false in every case.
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
