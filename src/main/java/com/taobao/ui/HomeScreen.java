/*
 * Home page of the MIDlet: it builds a search box, a row of five tab buttons and four collapsible
 * section panels inside a scroll panel, and it routes user actions to other forms through
 * MainCanvas.gosubForm. handleEvent creates the widgets that onShow, paintOverlay, handleResponse
 * and the focus code use, so it has to run before them. Taps and key moves reach handleAction and
 * resolveFocus, which start requests on a DataChannel or on a search context. The replies come
 * back through the callback methods, which either fill a panel in place or open another form.
 * requestType and requestCategory are set before each DataChannel request and decide how
 * handleMessage reads the reply. handleRequest detaches the listeners, handleResponse attaches
 * them again, and update releases everything.
 */
package com.taobao.ui;

import com.taobao.MainCanvas;
import com.taobao.StartMIDlet;
import com.taobao.state.CommonUtil;
import com.taobao.state.Config;
import com.taobao.state.Constants;
import com.taobao.state.Logger;
import com.taobao.state.SettingsStore;
import com.taobao.state.UpdateCheckTask;
import com.taobao.state.UpdateManager;
import com.taobao.net.UrlConfig;
import com.taobao.b.widget.ElementFactory;
import com.taobao.b.widget.MenuCatalog;
import com.taobao.b.widget.Painter;
import com.taobao.b.widget.Rect;
import com.taobao.b.widget.Widget;
import com.taobao.b.timer.MemoryUtil;
import com.taobao.ui.widget.ButtonListener;
import com.taobao.ui.widget.ExpandableItem;
import com.taobao.ui.widget.ImagePanel;
import com.taobao.ui.widget.InputBox;
import com.taobao.ui.widget.MenuList;
import com.taobao.ui.widget.MenuManager;
import com.taobao.ui.widget.ScreenCanvas;
import com.taobao.ui.widget.ScrollPanel;
import com.taobao.ui.widget.TabBar;
import com.taobao.ui.widget.TabItem;
import com.taobao.ui.widget.TabStrip;
import com.taobao.ui.widget.TextLabel;
import com.taobao.ui.widget.TitledItem;
import com.taobao.data.provider.Callback;
import com.taobao.data.provider.DataChannel;
import com.taobao.data.provider.Message;
import com.taobao.resource.ResourceManager;
import com.taobao.resource.ScreenProfile;
import com.taobao.search.ErrorInfo;
import com.taobao.search.ImageCallback2;
import com.taobao.search.ItemCallback;
import com.taobao.search.ItemDetailQuery;
import com.taobao.search.ItemListData;
import com.taobao.search.ItemQuery;
import com.taobao.search.ListListener;
import com.taobao.search.MessageSink;
import com.taobao.search.Notifier;
import com.taobao.search.OperationListener;
import com.taobao.search.PagedSource;
import com.taobao.search.ResultHolder;
import com.taobao.search.ResultListener3;
import com.taobao.search.SearchContext;
import com.taobao.search.SearchHint;
import com.taobao.search.SearchItem;
import com.taobao.search.SearchManager;
import com.taobao.search.SearchService;
import com.taobao.search.UserProfile;
import com.taobao.config.ThemeConstants;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HomeScreen extends BasePage implements Callback,
		OperationListener, ListListener, MessageSink, ItemCallback,
		ImageCallback2, ResultListener3 {
	/**
	 * Labels for the five tab buttons, in the order the tabs are created: index 2 goes to
	 * myTaobaoTab and index 3 to favoritesTab.
	 */
	final String[] tabNames = { "首页", "便民中心", "我的淘宝", "收藏", "更多" };
	int tabIndex = 0;
	InputBox searchBox;
	/**
	 * onError only takes its navigation path while this is 0. The shown code never changes it.
	 */
	int searchStatus = 0;
	TabItem homeTab, convenienceTab, favoritesTab, myTaobaoTab, moreTab;
	TabStrip tabBar;
	ImagePanel logoImage;
	TextLabel sloganLabel;
	/**
	 * Holds the four ExpandableItem sections. Each section's index equals its position, so a
	 * tapped section can be mapped back to its slot.
	 */
	private TabBar categoryTabs = null;
	public ScrollPanel contentList = null;
	/**
	 * ItemDetailQuery objects registered as detail observers for the banner images. update
	 * unregisters each one and empties the vector.
	 */
	private Vector banners = null;
	private Vector sectionItems = null;
	private Vector activeShops = null;
	private Vector couponLinks = null;
	private Vector historyEntries = null;

	/**
	 * Copies of the theme dimensions. onShow refreshes them and the layout code reads them.
	 * secondaryWidth serves as the screen height.
	 */
	int screenWidth = ThemeConstants.primaryWidth;
	int screenHeight = ThemeConstants.secondaryWidth;
	/**
	 * The primary, secondary and tertiary search contexts from SearchManager. The tertiary one is
	 * fetched only when a keyword search runs.
	 */
	private SearchContext searchSession = null;
	private SearchContext shopService = null;
	private SearchContext suggestService = null;
	/**
	 * Popular-list source. Its pager listener is added in the constructor and again on each home
	 * tab press.
	 */
	private PagedSource dataService = null;
	private Notifier eventHub = null;
	ImagePanel tempItem = null;
	Image thumbnail = null;
	/**
	 * The two activity banners. A slot index is passed as a string to getRecommImage and comes
	 * back as urlHash in onImageReady.
	 */
	ImagePanel[] bannerItems = null;
	ItemDetailQuery selectedCategory = null;
	/**
	 * Seller level of the last promo banner that was opened. It is sent as p_name to form 37, and
	 * a default label is used when it is null.
	 */
	String promoName = null;
	TitledItem[] shopLinks = null;
	TitledItem[] categoryLinks = null;
	TitledItem[] siteLinks = null;
	/**
	 * The DataChannel for the latest request. Each request replaces it, and handleMessage reads
	 * the reply from its provider.
	 */
	DataChannel request = null;
	/**
	 * "0" means the reply fills a section panel in place, and "1" means it opens another form.
	 * requestCategory picks the panel or form. requestSubType picks form 38 (1) or 37 (0) for
	 * category 0.
	 */
	private String requestType = "";
	private int requestCategory = 0;
	private int requestSubType = 0;
	/**
	 * Static, so the start-up work in onOperationDone runs once per process, even if HomeScreen is
	 * built again.
	 */
	private static boolean initialized2 = false;
	ExpandableItem currentPanel = null;
	private ItemQuery pendingAction = null;

	/**
	 * Static per-section counters that survive rebuilding the page. Once a counter is above 0,
	 * openSelectedCategory calls onInput on the channel instead of forwarding a new profile.
	 * handleMessage increments a counter on every 200 reply for that section, even an empty one.
	 */
	private static int activityLoads = 0;
	private static int itemLoads = 0;
	private static int shopLoads = 0;
	private static int siteLoads = 0;

	/**
	 * Loads the stored activity IDs into Config first, so every later request uses them. It then
	 * subscribes to the popular-list pager and to Notifier, which onOperationDone leaves again
	 * after its first call. state 1 is passed as the caller state to each gosubForm and to the
	 * menu builder.
	 */
	public HomeScreen() {
		if (Runtime.getRuntime().freeMemory() < 2048000L) {
		}

		loadActivityConfig();
		dataService = SearchManager.getInstance().getPopularSearch();
		dataService.setItemsPerPage(Config.cacheHits);
		dataService.getPagerSource().addListener(this);
		searchSession = SearchManager.getInstance().getPrimarySearch();
		shopService = SearchManager.getInstance().getSecondarySearch();
		state = 1;
		eventHub = Notifier.getInstance();
		eventHub.addObserver(this);
		banners = new Vector(2);
		sectionItems = new Vector();
		activeShops = new Vector(5);
		couponLinks = new Vector(5);
		historyEntries = new Vector();
		needsRepaint = true;
	}

	/**
	 * Runs the base drag handling, then logs the coordinates to standard output.
	 */
	public void pointerDragged(int posx, int posy) {
		super.pointerDragged(posx, posy);
		System.out.println("Dragged   posx =" + posx + "   posy =" + posy);

	}

	public void pointerPressed(int posx, int posy) {
		System.out.println("press   posx =" + posx + "   posy =" + posy);
	}

	public void pointerReleased(int posx, int posy) {
		super.pointerReleased(posx, posy);
	}

	/**
	 * Registers this page with the primary search's listener and sets the page offset from
	 * Config.cacheHits, so the search result comes back to this page's callbacks.
	 */
	void startSearch() {
		SearchManager.getInstance().getStatus();
		searchSession.getListener().onAdded(this);
		searchSession.getOffset(Config.cacheHits);
	}

	public void keyPressed(int keyBits) {
		super.keyPressed(keyBits);
	}

	public void keyReleased(int keyCode) {
		super.keyReleased(keyCode);
	}

	/**
	 * Releases the scroll panel's scroller if the panel exists. Both handleRequest and update call
	 * it.
	 */
	public void initUpgrade() {
		if (contentList != null) {
			contentList.releaseScroller();
		}
	}

	/**
	 * Tears the page down. It unregisters from every query, search context and pager, then
	 * releases each widget and nulls its field. The page cannot be shown again afterwards, because
	 * onShow and paintOverlay read these fields.
	 */
	public void update() {
		initUpgrade();
		if (pendingAction != null) {
			pendingAction.removeSearchObserver(this);
			pendingAction = null;
		}
		if (selectedCategory != null) {
			selectedCategory.removeDetailObserver(this);
			selectedCategory = null;
		}
		// Each banner query registered in handleMessage section 0 is unregistered here before the
		// vector is cleared.
		for (int i = 0; i < banners.size(); i++) {
			((ItemDetailQuery) banners.elementAt(i)).removeDetailObserver(this);
		}
		banners.removeAllElements();

		// The slots are released and nulled, but the array itself is kept.
		if (bannerItems != null) {
			for (int i = 0; i < bannerItems.length; i++) {
				bannerItems[i].release();
				bannerItems[i] = null;
			}
		}
		if (searchBox != null) {
			searchBox.release();
			searchBox = null;
		}
		if (homeTab != null) {
			homeTab.release();
			homeTab = null;
		}

		if (convenienceTab != null) {
			convenienceTab.release();
			convenienceTab = null;
		}

		if (favoritesTab != null) {
			favoritesTab.release();
			favoritesTab = null;
		}

		if (moreTab != null) {
			moreTab.release();
			moreTab = null;
		}

		if (shopService != null) {
			shopService.getListener().onRemoved(this);
			shopService = null;
		}

		if (myTaobaoTab != null) {
			myTaobaoTab.release();
			myTaobaoTab = null;
		}

		if (searchSession != null) {
			searchSession.getListener().onRemoved(this);
			searchSession = null;
		}

		if (dataService != null) {
			dataService.getPagerSource().removeListener(this);
			dataService = null;
		}
		if (logoImage != null) {
			logoImage.release();
			logoImage = null;
		}
		if (sloganLabel != null) {
			sloganLabel.release();
			sloganLabel = null;
		}

		// The base class tears down after this page's own widgets, and a garbage collection
		// follows.
		super.update();
		MemoryUtil.collectGarbage();
	}

	/**
	 * Ends the busy state that onFocusChanged(true) started when the request was issued.
	 */
	public void onInfo(int event, String text) {
		onFocusChanged(false);
	}

	/**
	 * Handles the primary search result. Constants.code600 sets Config.landscape and opens form
	 * 36, as every callback here does. On success the page size picks the form: 1 or 2 stores the
	 * search title as the token and opens form 4. 0 stores the trimmed search text as userName and
	 * opens form 6. -1 or any other value opens form 6. Any error code, or a non-zero
	 * searchStatus, shows a network failure dialog instead.
	 */
	public void onError(int errCode, String errMsg) {
		onFocusChanged(false);
		if (errCode == Constants.code600) {
			Config.landscape = true;
			MainCanvas.getInstance().gosubForm(36, null, this.state);
			return;
		}
		if (errCode == 0 && searchStatus == 0) {
			MainCanvas jFrame = MainCanvas.getInstance();
			int status = this.searchSession.getPageSize();
			if (status == 1 || status == 2) {
				AppSession.setToken(searchSession.getTitle());
				jFrame.gosubForm(4, null, this.state);
			} else if (status == -1) {
				jFrame.gosubForm(6, null, this.state);
			} else if (status == 0) {
				AppSession.userName = searchBox.getText().trim();
				jFrame.gosubForm(6, null, this.state);
			} else {
				jFrame.gosubForm(6, null, this.state);
			}
		} else {
			MenuManager.getInstance().showDialog("搜索失败，请检查网络！", null, null,
					new ButtonListener());
		}
	}

	/**
	 * Handles the popular-list reply. It drops the pager listener first, then opens form 2 on code
	 * 0 and shows a failure dialog on any other code.
	 */
	public void onResult2(int code, String body, Object o) {
		onFocusChanged(false);
		dataService.getPagerSource().removeListener(this);
		if (code == Constants.code600) {
			Config.landscape = true;
			MainCanvas.getInstance().gosubForm(36, null, this.state);
			return;
		}

		if (code == 0) {
			MainCanvas.getInstance().gosubForm(2, null, this.state);
		} else {
			MenuManager.getInstance().showDialog("获取信息失败，请检查网络！", null, null,
					new ButtonListener());
		}
	}

	public void onTextLoaded(int errCode, int channelID, String errMsg,
			SearchHint data, Object cookies) {
	}

	public void onImageLoaded2(int errCode, int channelID, String text,
			Image img, Object cookies) {
	}

	/**
	 * Builds the whole page. Each widget comes from ElementFactory using the size table for
	 * profile 1 and an element ID. The search box is pre-filled with the current primary search
	 * title, which is also stored as the token.
	 */
	public void handleEvent(int eventId, Hashtable args) {
		int[][] sizeTable = ScreenProfile.getInstance().getSizeTable(1);
		initSoftKeys("菜单", "退出");

		ResourceManager.getInstance().getImage(91);

		searchBox = (InputBox) ElementFactory.createElement(sizeTable, 8, 1006);
		addForm(searchBox);
		// The search box's slider is added as a form of its own, so focus can land on it.
		// handleAction index 9 treats it as the search button.
		Widget searchButton = searchBox.getSlider();
		if (searchButton != null) {
			addForm(searchButton);
		}
		searchBox.attach(StartMIDlet.getInstance(), MainCanvas.getInstance());
		if (searchSession != null) {
			searchBox.setLineText(searchSession.getTitle());
			searchBox.setValue(searchSession.getTitle());
			AppSession.setToken(searchSession.getTitle());
		}
		logoImage = (ImagePanel) ElementFactory.createElement(sizeTable, 3, 1007);
		addForm(logoImage);
		sloganLabel = (TextLabel) ElementFactory.createElement(sizeTable, 2, 1008);
		addForm(sloganLabel);

		homeTab = (TabItem) ElementFactory.createElement(sizeTable, 11, 1009);
		addForm(homeTab);
		homeTab.setLabel(tabNames[0]);

		convenienceTab = (TabItem) ElementFactory.createElement(sizeTable, 11, 1010);
		convenienceTab.setLabel(tabNames[1]);
		addForm(convenienceTab);

		myTaobaoTab = (TabItem) ElementFactory.createElement(sizeTable, 11, 1011);
		myTaobaoTab.setLabel(tabNames[2]);
		addForm(myTaobaoTab);

		favoritesTab = (TabItem) ElementFactory.createElement(sizeTable, 11, 1012);
		favoritesTab.setLabel(tabNames[3]);
		addForm(favoritesTab);

		moreTab = (TabItem) ElementFactory.createElement(sizeTable, 11, 1014);
		moreTab.setLabel(tabNames[4]);
		addForm(moreTab);

		TabItem[] tabItems = { homeTab, convenienceTab, myTaobaoTab,
				favoritesTab, moreTab };
		tabBar = (TabStrip) ElementFactory.createElement(
				ScreenCanvas.colorTable, 12, 7015);
		// 每列宽度按四个汉字加图标计算
		int columnWidth = 8 + homeTab.getSelectedIcon().getWidth()
				+ homeTab.getFont().stringWidth("四个汉字", 0, 4);
		tabBar.setMaxWidth(columnWidth);
		tabBar.setTabs(tabItems);
		addForm(tabBar);
		// The search box is given the initial focus.
		setCurrentForm(searchBox);
		onFocusChanged(false);

		// The section bar starts one pixel below the search box, and its height is the screen
		// height minus 86.
		categoryTabs = new TabBar(new Rect(0, searchBox.getY() + searchBox.getHeight2() + 1,
				ThemeConstants.primaryWidth, ThemeConstants.secondaryWidth - 86));
		ExpandableItem tabPanel = null;
		String[] tabLabels = { "活动专区", "宝贝分类", "店铺街", "酷站导航" };
		int tempIndex = 0;
		// Picks icon 105 to 108 for sections 0 to 3. Every section gets the same placeholder rect,
		// and layoutTabs positions them later.
		for (int n = 0; n < tabLabels.length; n++) {
			switch (n) {
			case 0:
				tabPanel = new ExpandableItem(new Rect(0, 60, ThemeConstants.primaryWidth,
						26), ScreenCanvas.resourceManager.getImage(105),
						tabLabels[n]);
				break;
			case 1:
				tabPanel = new ExpandableItem(new Rect(0, 60, ThemeConstants.primaryWidth,
						26), ScreenCanvas.resourceManager.getImage(106), tabLabels[n]);
				break;
			case 2:
				tabPanel = new ExpandableItem(new Rect(0, 60, ThemeConstants.primaryWidth,
						26), ScreenCanvas.resourceManager.getImage(107), tabLabels[n]);
				break;
			case 3:
				tabPanel = new ExpandableItem(new Rect(0, 60, ThemeConstants.primaryWidth,
						26), ScreenCanvas.resourceManager.getImage(108), tabLabels[n]);
				break;
			default:
				break;
			}
			tabPanel.setIndex(tempIndex);
			tabPanel.setExpanded(false);
			categoryTabs.addTab(tabPanel);
			tempIndex++;
		}
		// Each of these four calls collapses one section and reflows the bar.
		readLeftLabels();
		readLeftFlags();
		readAltLabels();
		readAltFlags();
		categoryTabs.layoutTabs();
		addForm(categoryTabs);
		// The list's height fills the space from one pixel below the search box down to the
		// soft-key area. For example, height 320, cycleCount 30, box y 40 and box height 30 give
		// 320-30-40-30-2 = 218.
		contentList = new ScrollPanel(new Rect(0, searchBox.getY()
				+ searchBox.getHeight2() + 1, ThemeConstants.primaryWidth, ThemeConstants.secondaryWidth
				- ScreenCanvas.cycleCount - searchBox.getY() - searchBox.getHeight2() - 2));

		// The list is an overlay that scrolls the section bar given to setData.
		addOverlayForm(contentList);
		contentList.setData(categoryTabs);
		categoryTabs.setY(searchBox.getY() + searchBox.getHeight2() + 1);
		// 分区总高度超出显示区域时显示滚动条
		if (contentList.getHeight2() < tabPanel.getHeight2()
				* tabLabels.length) {
			// For example, four headers that keep their 26-pixel rect height make 104 pixels,
			// which is less than 218, so no scroll bar is forced.
			contentList.setForceScroll(true);
		}
	}

	/**
	 * Collapses section 0 and reflows. The next three methods do the same for sections 1 to 3.
	 */
	public void readLeftLabels() {
		categoryTabs.getTab(0).setExpanded(false);
		categoryTabs.layoutTabs();
	}

	public void readLeftFlags() {
		categoryTabs.getTab(1).setExpanded(false);
		categoryTabs.layoutTabs();
	}

	public void readAltLabels() {
		categoryTabs.getTab(2).setExpanded(false);
		categoryTabs.layoutTabs();
	}

	public void readAltFlags() {
		categoryTabs.getTab(3).setExpanded(false);
		categoryTabs.layoutTabs();
	}

	/**
	 * Recomputes positions from the current theme size. For example, at 240×320 the search box is
	 * 160 wide, the logo sits at (30, 183), and the slogan sits at x 65 with width 240-2*65 = 110.
	 */
	public void onShow() {
		screenWidth = ThemeConstants.primaryWidth;
		screenHeight = ThemeConstants.secondaryWidth;
		searchBox.setWidth(screenWidth - 80);
		logoImage.setPosition(screenWidth / 8,
				(screenHeight - 110) / 2 + 110 - 32);
		sloganLabel.setPosition(screenWidth / 8 + 35,
				(screenHeight - 110) / 2 + 110 - 32);
		sloganLabel.setWidth(screenWidth - 2 * (screenWidth / 8 + 35));
	}

	/**
	 * The full repaint runs only while the static needsRepaint flag is set, and it clears the flag
	 * at the end. The search box is painted on every call.
	 */
	protected void paintOverlay(Graphics g2d) {
		if (ScreenCanvas.needsRepaint) {
			categoryTabs.paint(g2d);
			contentList.paint(g2d);
			// This fill comes after the list paints, so it covers anything the list drew above the
			// section bar. The header image and the tabs are then drawn on top of it.
			Painter.fillRect(g2d, ThemeConstants.colorWhiteSmoke, 0, 0, screenWidth,
					categoryTabs.getBounds().getTop());
			Painter.tileImageHorizontally(
					g2d,
					ScreenCanvas.resourceManager.getImage(3), 0, 0,
					screenWidth);
			homeTab.paint(g2d);
			convenienceTab.paint(g2d);
			myTaobaoTab.paint(g2d);
			favoritesTab.paint(g2d);
			moreTab.paint(g2d);

			ScreenCanvas.needsRepaint = false;
		}

		searchBox.paint(g2d);
	}

	/**
	 * Leaves the page by detaching from the primary, popular and secondary sources. handleResponse
	 * adds back only the primary and secondary listeners. The popular-list listener is added again
	 * only on a home tab press.
	 */
	public void handleRequest(int requestType, Hashtable args) {
		initUpgrade();
		if (searchSession != null) {
			searchSession.getListener().onRemoved(this);
		}
		if (dataService != null) {
			dataService.getPagerSource().removeListener(this);
		}
		if (shopService != null) {
			shopService.getListener().onRemoved(this);
		}
	}

	/**
	 * Runs on return to the page. Focus goes to the home tab, or to the search box for response
	 * codes 4 and 30. The search box is then refilled with the current primary search title.
	 */
	public void handleResponse(int responseCode, Hashtable args) {
		setCurrentForm(homeTab);
		if (responseCode == 4 || responseCode == 30) {
			setCurrentForm(searchBox);
		}
		if (searchSession != null) {
			searchSession.getListener().onAdded(this);
		}
		if (shopService != null) {
			shopService.getListener().onAdded(this);
		}

		// 清空指示点
		if (categoryTabs != null) {
			// Clears each section's highlight and selected item, so no stale marker is left from
			// before the page was left.
			for (int i = 0; i < categoryTabs.getTabs()
					.size(); i++) {
				categoryTabs.getTab(i).setHighlighted(
						false);
				categoryTabs.getTab(i).setSelectedItem((Widget) null);
			}
		}
		searchBox.setValue(SearchManager.getInstance().getPrimarySearch().getTitle());
		searchBox.setLineText(SearchManager.getInstance().getPrimarySearch().getTitle());
		setSoftKeyLabels("菜单", "退出");
		onFocusChanged(false);
	}

	public void onItemLoaded(int p0, int errCode, String errMsg, ErrorInfo p3,
			Object listData) {
		// The cookie is the ItemQuery that produced this reply. It is unregistered here and
		// pendingAction is cleared.
		ItemQuery request = (ItemQuery) listData;
		request.removeSearchObserver(this);
		pendingAction = null;
		onFocusChanged(false);
		if (errCode == Constants.code600) {
			Config.landscape = true;
			MainCanvas.getInstance().gosubForm(36, null, this.state);
			return;
		}

		if (errCode == 0) {
			setSoftKeyLabels("菜单", "返回");
			Hashtable data = new Hashtable();
			// On success the query is passed to the suggest source, and the query itself is handed
			// to form 11 under the key "unit".
			SearchManager.getInstance().getSuggestSource().indexOfGroup(request);
			data.put("unit", listData);
			MainCanvas.getInstance().gosubForm(11, data, this.state);
		} else {
			String tempString = "";
			// Falls back to the network failure message when errMsg is null or empty.
			if (errMsg == null || errMsg.equals("")) {
				tempString = "获取信息失败，请检查网络！";
			} else {
				tempString = errMsg;
			}
			MenuManager.getInstance().showDialog(tempString, null, null,
					new ButtonListener());
		}
	}

	public void onDataLoaded(int p0, int errCode, String p2, ItemListData p3,
			Object body) {
	}

	public void onImageUpdated(int p0, int p1, String p2, Image img, Object p4) {
	}

	public void onItemReady(int p0, int errCode, String p2, Object listData) {
	}

	public void onItemFailed(int p0, int errCode, String errMsg, Object listData) {
	}

	/**
	 * Runs a keyword search with the search box text. startSearch registers the listener even when
	 * the text turns out to be blank.
	 */
	private void applySoftKeyFlags() {
		startSearch();
		String keyword = searchBox.getText();
		// A keyword that is empty or only whitespace shows a dialog and stops here.
		if (keyword.trim().equals("")) {
			MenuManager.getInstance().showDialog("搜索关键字不能为空！", null, null,
					new ButtonListener());
			return;
		}
		// The keyword is added to the tertiary context's history before the primary search is
		// issued. A return of 1 from indexOfKeyword is treated as a request in flight, so the busy
		// state is shown.
		suggestService = SearchManager.getInstance().getTertiarySearch();
		suggestService.getHistory().addKeyword(keyword);
		if (searchSession.indexOfKeyword(keyword) == 1) {
			onFocusChanged(true);
		}
	}

	/**
	 * Reached from the "more activities" entry (ResultHolder code 4). It requests the activity
	 * area from Config.AREA_ID_FOR_ACTIVITY with requestType "1" and requestSubType 1, so
	 * handleMessage opens form 38 with the first reply item.
	 */
	void applySoftKeys() {
		onFocusChanged(true);
		requestSubType = 1;
		requestCategory = 0;
		request = new DataChannel(1, this, null);
		UserProfile profile = new UserProfile();
		profile.setEmail("kjava_activity_area");
		profile.setAvatar(String.valueOf(Config.AREA_ID_FOR_ACTIVITY));
		profile.setNickname("0");
		profile.setPhone("a");
		requestType = "1";
		request.forward(profile);
	}

	/**
	 * Sends one request for the selected section, always with requestType "0", so the reply fills
	 * that section's panel. Section 0 uses a type-1 channel with no key. Sections 1 to 3 use a
	 * type-3 channel keyed by Config.channelIdA, C or D. For example, opening the shop section a
	 * second time with shopLoads 1 calls onInput(Config.channelIdC) instead of forward.
	 */
	private void openSelectedCategory() {
		switch (categoryTabs.getSelectedIndex()) {
		case 0: {
			onFocusChanged(true);
			requestCategory = 0;
			request = new DataChannel(1, this, null);
			UserProfile profile = new UserProfile();
			profile.setEmail("kjava_activity_area");
			profile.setAvatar("2");
			profile.setNickname("0");
			profile.setPhone("a");
			requestType = "0";
			if (activityLoads > 0) { // 若是已经加载了一次
				request.onInput((Object) null);
				break;
			}
			request.forward(profile);
			break;
		}
		case 1: { // 宝贝分类
			requestCategory = 1;
			onFocusChanged(true);
			request = new DataChannel(3, this, Config.channelIdA);
			UserProfile profile = new UserProfile();
			profile.setRegion(Config.channelIdA);
			profile.setEmail("kjava_item_area");
			profile.setAvatar("15");
			profile.setNickname("0");
			profile.setPhone("a");
			requestType = "0";
			if (itemLoads > 0) {
				request.onInput(Config.channelIdA);
				break;
			}
			request.forward(profile);
			break;
		}
		case 2: { // 店铺街
			requestCategory = 2;
			onFocusChanged(true);
			request = new DataChannel(3, this, Config.channelIdC);
			UserProfile profile = new UserProfile();
			profile.setRegion(Config.channelIdC);
			profile.setEmail("Kjava_shop");
			profile.setAvatar("10");
			profile.setNickname("0");
			profile.setPhone("a");
			requestType = "0";
			if (shopLoads > 0) { // 若是已经加载了一次
				request.onInput(Config.channelIdC);
				break;
			}
			request.forward(profile);
			break;
		}
		case 3: { // 酷站导航
			requestCategory = 3;
			onFocusChanged(true);
			request = new DataChannel(3, this, Config.channelIdD);
			UserProfile profile = new UserProfile();
			profile.setRegion(Config.channelIdD);
			profile.setEmail("kjava_cool_site_area");
			profile.setAvatar("15");
			profile.setNickname("0");
			profile.setPhone("a");
			requestType = "0";
			if (siteLoads > 0) { // 若是已经加载了一次
				request.onInput(Config.channelIdD);
				break;
			}
			request.forward(profile);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Always returns 1. After the first successful reply, Config.useProxy makes later
	 * calls replay the cache. The reply opens form 39.
	 */
	private int openAdvertiseMore() {
		request = new DataChannel(3, this, "advertiseMore");
		requestType = "1";
		requestCategory = 1;
		if (Config.useProxy) {
			request.onInput("advertiseMore");
		} else {
			UserProfile profile = new UserProfile();
			profile.setEmail("kjava_activity_area");
			profile.setRegion(Config.channelIdB);
			profile.setNickname("0");
			profile.setPhone("a");
			request.forward(profile);
		}
		return 1;
	}

	/**
	 * The base class gets the first chance. id is a widget's hashCode and index is the event kind.
	 * After a tab opens another form, focus is put back on the home tab, so the page shows it
	 * focused on return.
	 */
	public boolean handleAction(int id, int index, Object data) {
		if (super.handleAction(id, index, data)) {
			return true;
		}
		switch (index) {
		case 4:
		case 5:
			// These tab checks run for both the focus event (4) and the press event (5).
			if (id == convenienceTab.hashCode()) {
				MainCanvas.getInstance().gosubForm(9, null, this.state);
				setCurrentForm(homeTab);
				return true;
			}
			if (id == favoritesTab.hashCode()) {
				MainCanvas.getInstance().gosubForm(40, null, this.state);
				setCurrentForm(homeTab);
				return true;
			}
			if (id == myTaobaoTab.hashCode()) {
				MainCanvas.getInstance().gosubForm(27, null, this.state);
				setCurrentForm(homeTab);
				return true;
			}
			if (id == moreTab.hashCode()) {
				if (openAdvertiseMore() == 1) {
					onFocusChanged(true);
				}
				setCurrentForm(homeTab);
				return true;
			}
			// Only a press (5) of the home tab loads the popular list; its focus event (4) comes
			// on every return to this page. onResult2 drops the listener, so it is added again.
			if (index == 5 && id == homeTab.hashCode()) {
				dataService.getPagerSource().addListener(this);
				if (dataService.startLoad(null) == 1) {
					onFocusChanged(true);
				}
				return true;
			}
			break;
		case 9:
			// Index 9 from the search box's slider starts a keyword search.
			if (id == searchBox.getSlider().hashCode()) {
				applySoftKeyFlags();
				return true;
			}
			break;
		case 17:
			// Index 17 is a tap in the section bar. The old selection is deselected before the new
			// index is set, so only one section shows as selected.
			if (id == categoryTabs.hashCode()) {
				if (data instanceof ExpandableItem) {
					ExpandableItem tabItem = (ExpandableItem) data;
					if (tabItem.getIndex() != -1) {
						categoryTabs.selectTab(categoryTabs.getSelectedIndex(),
								false, false);
						categoryTabs.setSelectedIndex(tabItem
								.getIndex());
						categoryTabs.selectTab(categoryTabs.getSelectedIndex(), true, false);
					}
					// 已加载过的分区只展开或收起
					if (!tabItem.isPristine()) {
						// A section whose panel is already filled only toggles open or closed,
						// with no request. Scrolling is forced once the content runs past the list
						// bottom, and it is switched off only when every section is collapsed.
						ScreenCanvas.needsRepaint = true;
						categoryTabs.getTab(categoryTabs.getSelectedIndex())
								.toggleExpanded();
						categoryTabs.layoutTabs();
						contentList.recalcBounds(); contentList.setLayoutDone(false);
						if (contentList.getContentHeight() > contentList.getY()
								+ contentList.getHeight2()) {
							contentList.setForceScroll(true);
						} else if (categoryTabs.getExpandedCount() == 0) {
							contentList.setForceScroll(false);
						}
						return true;
					}
				}
				openSelectedCategory();
				return true;
			}
			break;
		case 18:
			// Index 18 carries a panel entry's ResultHolder to onEvent. It still returns false.
			onEvent((ResultHolder) data);
			break;
		case 27:
			if (id == searchBox.hashCode()) {
				// Index 27 from the search box: blank text is not handled. Otherwise the secondary
				// context looks the text up, and onDebug receives the reply.
				if (searchBox.getText().trim().equals("")) {
					return false;
				}
				shopService.getListener().onAdded(this);
				if (shopService.getCode(searchBox.getText()) == 1) {
					onFocusChanged(true);
				}
			}
			break;
		default:
			break;
		}

		return false;
	}

	/**
	 * Returns the target from resolveFocus only if that widget can take focus, and null otherwise.
	 */
	protected Widget findItem(int direction, Widget currentFocus) {
		Widget result = resolveFocus(direction, currentFocus);
		if (result != null && result.isSelectable()) {
			return result;
		}
		return null;
	}

	/**
	 * The section bar gets every direction first, whenever it is visible.
	 */
	protected Widget resolveFocus(int direction, Widget currentFocus) {
		if (categoryTabs.isVisible()) {
			categoryTabs.navigate(direction);
		}
		// Directions 8 and 4 are checked before the null-focus test, so they work with no focused
		// widget. 8 opens form 9, as the convenience tab does, and 4 runs the same request as the
		// more tab.
		if (direction == 8) {
			MainCanvas.getInstance().gosubForm(9, null, this.state);
			return null;
		}
		if (direction == 4) {
			if (openAdvertiseMore() == 1) {
				onFocusChanged(true);
			}
			return null;
		}
		if (currentFocus == null) {
			Logger.log(0, "no current focus ");
			return null;
		}
		// A small focus map. From the home tab, 2 goes to the search box. From the search box, 1
		// goes to the home tab and 2 to its slider. From the slider, 1 goes back to the box and 2
		// to the section bar with its first section selected. Any other pair yields null.
		if (currentFocus.hashCode() == homeTab.hashCode()) {
			switch (direction) {
			case 2:
				return searchBox;
			default:
				break;
			}
		}
		if (currentFocus.hashCode() == searchBox.hashCode()) {
			switch (direction) {
			case 1:
				return homeTab;
			case 2:
				return searchBox.getSlider();
			default:
				return null;
			}
		}
		if (currentFocus.hashCode() == searchBox.getSlider().hashCode()) {
			switch (direction) {
			case 1:
				return searchBox;
			case 2:
				categoryTabs.selectFirst();
				return categoryTabs;
			default:
				break;
			}
		} else if (currentFocus.hashCode() == categoryTabs.hashCode()) {
			switch (direction) {
			case 1:
				// Direction 1 leaves the section bar for the slider only when the selected section
				// is collapsed.
				if (!((ExpandableItem) categoryTabs
						.getTabs().elementAt(categoryTabs.getSelectedIndex())).isExpanded()) {
					return searchBox.getSlider();
				}
				break;
			default:
				break;
			}
		}

		return null;
	}

	public boolean isKeyHandled(int keyCode) {
		if (super.isKeyHandled(keyCode)) {
			return true;
		}
		switch (keyCode) {
		// This key code asks for confirmation before exiting, through ExitConfirmListener.
		case 1048576:
			MenuManager.getInstance().showDialog("退出淘宝客户端？", null, null,
					new ExitConfirmListener(this));
			return true;
		default:
			return false;
		}
	}

	public MenuList getMenu() {
		// The page submenu is built to the main menu's width and placed to its right, four rows
		// above the bottom. For example, width 100, screen height 320 and row height 20 put it at
		// (101, 240). It is attached at position 1.
		MenuList previous = MenuCatalog.buildMenu(state, 0);
		MenuList current = MenuCatalog.buildPageMenu(previous.getWidth2());
		current.setPosition(previous.getWidth2() + 1,
				MenuList.screenHeight - 4 * MenuList.itemRowHeight);
		previous.addSubMenu(1, current);
		return previous;
	}

	public void onImageFailed(int index, int errCode, String errMsg,
			Image image, Object listData) {
	}

	/**
	 * Handles the secondary context's reply to the search box lookup. The listener is dropped
	 * first, because handleAction adds it again before each lookup.
	 */
	public void onDebug(int id, String text) {
		onFocusChanged(false);
		shopService.getListener().onRemoved(this);
		if (id == Constants.code600) {
			Config.landscape = true;
			MainCanvas.getInstance().gosubForm(36, null, this.state);
			return;
		}
		if (id == 0) {
			// When the lookup has items, the search text is stored as deviceId and form 30 opens.
			// An empty lookup falls back to an ordinary keyword search.
			if (shopService.getItems().size() > 0) {
				AppSession.deviceId = searchBox.getText();
				MainCanvas.getInstance().gosubForm(30, null, this.state);
			} else {
				applySoftKeyFlags();
			}
		} else {
			// A blank message is replaced by the network failure message.
			if (CommonUtil.isBlank(text)) {
				text = "获取信息失败，请检查网络！";
			}
			MenuManager.getInstance().showDialog(text, null, null,
					new ButtonListener());
		}
	}

	public void onVerbose(int p0, String p1) {
	}

	public void onOperationDone(int p0, String p1, Object p2) {
		// The first Notifier event runs one-time start-up: it stops observing Notifier, starts an
		// update check, observes UpdateManager, sets secureMode, checks for an update, and then
		// asks SearchService for data.
		if (!initialized2) {
			initialized2 = true;
			eventHub.removeObserver(this);
			new UpdateCheckTask().startCheck(new Integer(1));
			UpdateManager.getInstance().addObserver(this);
			Config.secureMode = true;
			if (1 == UpdateManager.getInstance().checkUpdate((Object) null)) {
			}
			// This page is registered as an observer before the request is sent.
			SearchService searchService = SearchService.getInstance();
			searchService.addObserver(this);
			searchService.sendRequest();
		}
	}

	public void onEvent(ResultHolder event) {
		// Dispatches on the ResultHolder code that the panel entries carry. A null holder is
		// ignored.
		if (event == null) {
			return;
		}
		switch (event.getCode()) {
		// Code 0 carries a URL string from a shop or site link and opens it in the browser.
		case 0:
			StartMIDlet.getInstance().goBrowser((String) event.getData());
			return;
		case 4:
			applySoftKeys();
			return;
		// Code 5 is an activity banner. Shipping text "7" or "6" opens the return-policy URL in
		// the browser. "5" requests that activity's list, with filterType reset to 0 and
		// requestSubType 0, so the reply opens form 37. Any other value just ends the busy state.
		case 5: {
			onFocusChanged(true);
			requestCategory = 0;
			requestSubType = 0;
			ItemDetailQuery activity = (ItemDetailQuery) event.getData();
			request = new DataChannel(3, this, null);
			if (!activity.getShippingText().equals("7")
					&& !activity.getShippingText().equals("6")) {
				if (activity.getShippingText().equals("5")) {
					UserProfile profile = new UserProfile();
					SearchItem.filterType = 0;
					profile.setEmail("kjava_activity_area");
					profile.setRegion(activity.getAvatarUrl());
					profile.setAvatar(String.valueOf(4));
					profile.setNickname(String.valueOf(SearchItem.filterType));
					profile.setPhone("0");
					requestType = "1";
					promoName = activity.getSellerLevel();
					request.forward(profile);
					return;
				}
				onFocusChanged(false);
				return;
			}
			StartMIDlet.getInstance().goBrowser(activity.getReturnPolicy());
			return;
		}
		case 6:
			break;
		default:
			return;
		}
		// Code 6 is a category link. Its image tag becomes the search keyword, and its sales text
		// is passed to indexOfKeyword.
		SearchItem gItem = (SearchItem) event.getData();
		startSearch();
		searchSession.setKeyword(gItem.getImageTag());
		if (searchSession.indexOfKeyword(gItem.getSales()) == 1) {
			onFocusChanged(true);
		}
	}

	/**
	 * Handles the DataChannel reply. 200 is success, 203 sets Config.landscape and opens form 36,
	 * and anything else shows a system error dialog. It always returns false.
	 */
	public boolean handleMessage(Message msg) {
		onFocusChanged(false);
		if (msg.what == 200) {
			if (requestType.equals("0")) {
				Vector dataList = null;
				Vector catList = null;
				// Each section case follows the same pattern. It increments the section's counter,
				// reads catList from the first reply item, builds widgets only while the panel is
				// still pristine, and then toggles and reflows.
				switch (requestCategory) {
				case 0:
					// 活动专区
					activityLoads++;
					dataList = request.getProvider().getItems();
					if (dataList.size() > 0) {
						currentPanel = categoryTabs.getTab(0);
						catList = (Vector) (((Hashtable) dataList.elementAt(0))
								.get("catList"));
						// Two banners are read, elements 0 and 1, so a catList with fewer than two
						// entries builds none.
						if (catList.size() > 1) {
							if (currentPanel.isPristine()) {
								// 占位图
								Image headImg2 = ScreenCanvas.resourceManager
										.getImage(32);
								// Each banner starts with placeholder image 32 at the configured
								// promo size. For example, with a promo height of 80, banner 0
								// sits at y 0 and banner 1 at y 85.
								bannerItems = new ImagePanel[2];
								for (int l = 0; l < 2; l++) {
									selectedCategory = (ItemDetailQuery) catList
											.elementAt(l);
									bannerItems[l] = new ImagePanel();
									bannerItems[l].setImage(headImg2);
									bannerItems[l]
											.setHeight(Config.IMAGE_PROMO_HEIGHT);
									bannerItems[l]
											.setWidth(Config.IMAGE_PROMO_WIDTH);
									ResultHolder data = new ResultHolder(5, selectedCategory);
									bannerItems[l].setData(data);
									bannerItems[l].setSelectable(true);
									currentPanel.addItemAt(
											bannerItems[l],
											(screenWidth - bannerItems[l]
													.getWidth()) / 2, l == 0 ? 0
													: Config.IMAGE_PROMO_HEIGHT
															* l + 5, true);
									// X is re-centred using the placeholder's own width.
									// onImageReady centres it again for the real image.
									bannerItems[l]
											.setX((screenWidth - headImg2
													.getWidth()) / 2);

									// 图片加载完成后由 onImageReady 替换占位图
									selectedCategory.addDetailObserver(this);
									banners.addElement(selectedCategory);
									// The slot index is passed as the key, so the loaded image can
									// find its panel.
									thumbnail = selectedCategory
											.getRecommImage(ScreenCanvas.resourceManager
													.getImage(32),
													String.valueOf(l),
													selectedCategory
															.getLocationText());
								}
								// 绑定【更多活动】
								Widget titledPanel = new TitledItem("更多活动", "");
								// Code 4 on this entry routes a tap to applySoftKeys.
								titledPanel.setData(new ResultHolder(4, null));
								currentPanel.addItem(
										titledPanel,
										ExpandableItem.MODE_FIRST,
										true);

								titledPanel.setX((screenWidth - titledPanel
										.getWidth()) / 2);
							}
						}
					}
					ScreenCanvas.needsRepaint = true;
					// Toggling after the fill opens a freshly built panel. The scroll check then
					// compares the content height with the list bottom, for example y 71 plus
					// height 218 gives 289.
					categoryTabs.getTab(0).toggleExpanded();
					categoryTabs.layoutTabs();
					contentList.recalcBounds(); contentList.setLayoutDone(false);
					if (contentList.getContentHeight() > contentList.getY()
							+ contentList.getHeight2()) {
						contentList.setForceScroll(true);
					} else {
						contentList.setForceScroll(false);
					}
					break;
				case 1:
					// 宝贝分类
					itemLoads++;
					dataList = request.getProvider().getItems();
					if (dataList.size() > 0) {
						currentPanel = categoryTabs.getTab(1);
						catList = (Vector) (((Hashtable) dataList.elementAt(0))
								.get("catList"));
						if (catList.size() > 0) {
							if (currentPanel.isPristine()) {
								categoryLinks = new TitledItem[catList.size()];

								for (int l = 0; l < catList.size(); l++) {
									SearchItem category = (SearchItem) catList
											.elementAt(l);

									// Each category link is labelled with its sales text and
									// carries code 6. A "|" separator follows every link except
									// the last.
									categoryLinks[l] = new TitledItem(category.getSales(), "");
									categoryLinks[l].setY(0);
									currentPanel.addItem(categoryLinks[l],
											ExpandableItem.MODE_WRAP, true);
									// 最后一个分类后面不加竖线
									if (l != catList.size() - 1) {
										TitledItem tempTitled = new TitledItem(
												"|", "");
										tempTitled.setY(0);
										currentPanel.addItem(
												tempTitled,
												ExpandableItem.MODE_WRAP,
												false);
									}

									ResultHolder data = new ResultHolder(6, category);
									categoryLinks[l].setData(data);
								}
							}
						}
					}
					ScreenCanvas.needsRepaint = true;
					categoryTabs.getTab(1).toggleExpanded();
					categoryTabs.layoutTabs();
					contentList.recalcBounds(); contentList.setLayoutDone(false);
					if (contentList.getContentHeight() > contentList.getY()
							+ contentList.getHeight2()) {
						contentList.setForceScroll(true);
					} else {
						contentList.setForceScroll(false);
					}
					break;
				case 2:
					// 店铺街
					shopLoads++;
					dataList = request.getProvider().getItems();
					if (dataList.size() > 0) {
						currentPanel = categoryTabs.getTab(2);
						catList = (Vector) (((Hashtable) dataList.elementAt(0))
								.get("catList"));
						if (catList.size() > 0) {
							if (currentPanel.isPristine()) {
								shopLinks = new TitledItem[catList.size()];
								for (int l = 0; l < catList.size(); l++) {
									// Each shop gets icon 101 first, then its title stacked below
									// it.
									ImagePanel tempTitled = new ImagePanel();
									tempTitled.setImage(ScreenCanvas.resourceManager
											.getImage(101));
									currentPanel.addItem(tempTitled,
											ExpandableItem.MODE_FIRST, false);

									SearchItem shop = (SearchItem) catList
											.elementAt(l);
									shopLinks[l] = new TitledItem(
											shop.getSubtitle(), "");
									shopLinks[l].setY(0);
									currentPanel.addItem(shopLinks[l],
											ExpandableItem.MODE_STACK, true);

									// The shop link carries code 0 and a URL built from the
									// configured prefix, the shop's detail URL and the domain
									// suffix.
									ResultHolder data = new ResultHolder(0,
											Config.shopUrlPrefix
													+ shop.getDetailUrl()
													+ Config.shopDomainSuffix);
									shopLinks[l].setData(data);
								}
							}
						}
					}
					ScreenCanvas.needsRepaint = true;
					categoryTabs.getTab(2).toggleExpanded();
					categoryTabs.layoutTabs();
					contentList.recalcBounds(); contentList.setLayoutDone(false);
					if (contentList.getContentHeight() > contentList.getY()
							+ contentList.getHeight2()) {
						contentList.setForceScroll(true);
					} else {
						contentList.setForceScroll(false);
					}
					break;
				case 3:
					// 酷站导航
					siteLoads++;
					dataList = request.getProvider().getItems();
					if (dataList.size() > 0) {
						currentPanel = categoryTabs.getTab(3);
						catList = (Vector) (((Hashtable) dataList.elementAt(0))
								.get("catList"));
						if (catList.size() > 0) {
							if (currentPanel.isPristine()) {
								siteLinks = new TitledItem[catList.size()];

								for (int l = 0; l < catList.size(); l++) {
									SearchItem site = (SearchItem) catList
											.elementAt(l);

									siteLinks[l] = new TitledItem(site.getSales(), "");
									siteLinks[l].setY(0);

									currentPanel.addItem(siteLinks[l],
											ExpandableItem.MODE_WRAP, true);
									// 最后一个站点后面不加竖线
									if (l != catList.size() - 1) {
										TitledItem tempTitled = new TitledItem(
												"|", "");
										tempTitled.setY(0);
										currentPanel.addItem(
												tempTitled,
												ExpandableItem.MODE_WRAP,
												false);
									}

									// The site link carries code 0 with the site's type value as
									// its URL.
									ResultHolder data = new ResultHolder(0, site.getType());
									siteLinks[l].setData(data);
								}
							}
						}
					}
					ScreenCanvas.needsRepaint = true;
					categoryTabs.getTab(3).toggleExpanded();
					categoryTabs.layoutTabs();
					contentList.recalcBounds(); contentList.setLayoutDone(false);
					if (contentList.getContentHeight() > contentList.getY()
							+ contentList.getHeight2()) {
						contentList.setForceScroll(true);
					} else {
						contentList.setForceScroll(false);
					}
					break;
				default:
					if (contentList.getContentHeight() > contentList.getY()
							+ contentList.getHeight2()) {
						contentList.setForceScroll(true);
					} else {
						contentList.setForceScroll(false);
					}
					break;
				}
			} else {
				// For requestType "1" the first reply item, a Hashtable, becomes the arguments for
				// the next form.
				Hashtable args = null;
				switch (requestCategory) {
				case 0:
					if (requestSubType == 1) {
						MainCanvas.getInstance().gosubForm(38,
								(Hashtable) request.getProvider().getItems()
										.elementAt(0), this.state);
					} else {
						args = (Hashtable) request.getProvider().getItems()
								.elementAt(0);
						// p_name is added to the arguments, falling back to a default label when
						// no promo name was recorded.
						if (promoName != null) {
							args.put("p_name", promoName);
						} else {
							args.put("p_name", "今日淘精彩");
						}
						MainCanvas.getInstance().gosubForm(37,
								args, this.state);
					}
					break;
				case 1:
					// The reply to openAdvertiseMore sets useProxy before it opens form 39.
					Config.useProxy = true;
					MainCanvas.getInstance().gosubForm(39,
							(Hashtable) request.getProvider().getItems()
									.elementAt(0), this.state);
					break;
				default:
					break;
				}
			}

		} else if (msg.what == 203) {
			Config.landscape = true;
			MainCanvas.getInstance().gosubForm(36, null, this.state);
		} else {
			MenuManager.getInstance().showDialog("系统错误，请重试", null, null,
					new ButtonListener());
		}
		return false;
	}

	public void onImageReady(int index, String urlHash, Image image, Object type) {
		if (image != null && index == 0) {
			// urlHash 为热门活动大图的序号
			int i = Integer.parseInt(urlHash);
			// Only index 0 with a loaded image is handled. urlHash is the slot string from
			// getRecommImage. For example, "1" with a 200-pixel image on a 240 screen resizes
			// bannerItems[1] and sets x = 20.
			bannerItems[i]
					.setHeight(image.getHeight());
			bannerItems[i].setWidth(image.getWidth());
			bannerItems[i].setX((screenWidth - image
					.getWidth()) / 2);
			bannerItems[i].setImage(image);
			ScreenCanvas.needsRepaint = true;
		}
	}

	public void onTrace(int p0, String p1) {
	}

	public void onListResult(int errCode, String id, Vector data, Object o)
	{
		// Brackets and quotes in the first element become spaces, and trim then removes the outer
		// ones. For example, ["1","2"] is saved as 1 ,  2, and loadActivityConfig later splits it
		// on commas and trims each field. The value takes effect the next time this page is
		// constructed.
		String aiTest = data.elementAt(0).toString().replace('[', ' ').replace(']', ' ').replace('"', ' ');
		if (!CommonUtil.isBlank(aiTest)) {
			SettingsStore.getInstance().save("ACTIVITYID", aiTest.trim());
		}
	}

	/**
	 * Expects at least 24 comma-separated fields in this order: 4 Config IDs, UrlConfig areas 4 to
	 * 9, then Config areas 10 to 23. Fewer fields leave all the IDs as they were, and extra fields
	 * are ignored.
	 */
	private void loadActivityConfig() {
		// A blank stored value keeps the current IDs.
		String activityInfo = SettingsStore.getInstance().getValue("ACTIVITYID");
		if (!CommonUtil.isBlank(activityInfo)) {
			String split = ",";
			String[] spt = CommonUtil.split(activityInfo, split);
			if (spt.length < 24) {
				return;
			}
			// seq steps through the fields in order, so reordering these assignments changes which
			// ID receives which field.
			int seq = 0;
			Config.channelIdA = spt[seq++].trim();
			Config.channelIdC = spt[seq++].trim();
			Config.channelIdD = spt[seq++].trim();
			Config.channelIdB = spt[seq++].trim();

			UrlConfig.AREA_ID_4 = spt[seq++].trim();
			UrlConfig.AREA_ID_5 = spt[seq++].trim();
			UrlConfig.AREA_ID_6 = spt[seq++].trim();
			UrlConfig.AREA_ID_7 = spt[seq++].trim();
			UrlConfig.AREA_ID_8 = spt[seq++].trim();
			UrlConfig.AREA_ID_9 = spt[seq++].trim();
			Config.AREA_ID_10 = spt[seq++].trim();
			Config.AREA_ID_11 = spt[seq++].trim();
			Config.AREA_ID_12 = spt[seq++].trim();
			Config.AREA_ID_13 = spt[seq++].trim();
			Config.AREA_ID_14 = spt[seq++].trim();
			Config.AREA_ID_15 = spt[seq++].trim();
			Config.AREA_ID_16 = spt[seq++].trim();
			Config.AREA_ID_17 = spt[seq++].trim();
			Config.AREA_ID_18 = spt[seq++].trim();
			Config.AREA_ID_19 = spt[seq++].trim();
			Config.AREA_ID_20 = spt[seq++].trim();
			Config.AREA_ID_21 = spt[seq++].trim();
			Config.AREA_ID_22 = spt[seq++].trim();
			Config.AREA_ID_23 = spt[seq++].trim();
		}
	}

}
