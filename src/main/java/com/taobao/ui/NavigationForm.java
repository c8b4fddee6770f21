/*
 * Shows a scrolling list of product navigation entries taken from the recommend search context,
 * and starts either a keyword search or a recommendation lookup for the chosen entry. The
 * constructor takes three search contexts from SearchManager, and handleEvent builds the title and
 * the list, so it must run before onShow, painting or key handling. Choosing an entry registers
 * this form as a listener. Results arrive in onError, which reads searchModel, or in onVerbose,
 * which reads recommendModel, and each one opens another form or shows a dialog.
 */
package com.taobao.ui;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import com.taobao.MainCanvas;
import com.taobao.b.timer.MemoryUtil;
import com.taobao.b.widget.ElementFactory;
import com.taobao.b.widget.Painter;
import com.taobao.b.widget.Widget;
import com.taobao.config.ThemeConstants;
import com.taobao.resource.ScreenProfile;
import com.taobao.search.ContactInfo;
import com.taobao.search.MessageSink;
import com.taobao.search.SearchContext;
import com.taobao.search.SearchManager;
import com.taobao.state.Config;
import com.taobao.state.Logger;
import com.taobao.ui.widget.ButtonListener;
import com.taobao.ui.widget.ImagePanel;
import com.taobao.ui.widget.MenuManager;
import com.taobao.ui.widget.ScreenCanvas;
import com.taobao.ui.widget.ScrollList;
import com.taobao.ui.widget.TabItem;
import com.taobao.ui.widget.TextLabel;

public class NavigationForm extends ProductListBase implements MessageSink {
	final String title = "宝贝导航";
	int retryCount = 0;
	int pageIndex = 0;
	int offset = 0;
	/**
	 * onError opens another form only while this value stays 0.
	 */
	int errorCode = 0;
	int screenWidth = ThemeConstants.primaryWidth;
	int screenHeight = ThemeConstants.secondaryWidth;
	TabItem titleBar;
	ProductItemView[] items;
	private SearchContext searchModel = null;
	private SearchContext recommendModel = null;
	private SearchContext historyModel = null;
	/**
	 * handleAction and isKeyHandled index this list with the list widget's selected index, so its
	 * order must match items.
	 */
	Vector commendList = null;
	private String keyword = "";
	private String category = "";

	public NavigationForm() {
		super();
		selectedIndex = 0;
		canvasHeight = -1;
		state = 31;
		recommendModel = SearchManager.getInstance()
				.getQuaternarySearch();
		searchModel = SearchManager.getInstance().getPrimarySearch();
		historyModel = SearchManager.getInstance()
				.getTertiarySearch();
	}

	/**
	 * Registers this form on the search context and reads the offset for Config.cacheHits before a
	 * keyword search.
	 */
	void initSearch() {
		SearchManager.getInstance().getStatus();
		searchModel.getListener().onAdded(this);
		searchModel.getOffset(Config.cacheHits);
	}

	/**
	 * Detaches this form from both contexts it listens to; the history context never had it added,
	 * so that reference is only dropped.
	 */
	public void update() {
		Logger.log(2, "RELEASE FORM COMMENDLIST");
		if (super.scrollList != null) {
			super.scrollList.release();
			super.scrollList = null;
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

		if (searchModel != null) {
			searchModel.getListener().onRemoved(this);
			searchModel = null;
		}
		if (recommendModel != null) {
			recommendModel.getListener().onRemoved(this);
			recommendModel = null;
		}
		if (historyModel != null) {

			historyModel = null;
		}
		if (titleBar != null) {
			titleBar.release();
			titleBar = null;
		}
		MemoryUtil.collectGarbage();
	}

	public void handleEvent(int type, Hashtable data) {

		this.initSoftKeys("搜索", "返回");
		int[][] uiSpec = ScreenProfile.getInstance()
				.getSizeTable(30);

		titleBar = (TabItem) ElementFactory.createElement(
				ScreenCanvas.colorTable, 11, 7007);
		titleBar.setLabel(title);

		// The filter is called twice. v sizes the array while the loop reads commendList up to
		// that size, so both calls must return lists of equal length.
		commendList = recommendModel.filter(AppSession.deviceId, null);

		Vector v = recommendModel.filter(AppSession.deviceId, null);
		items = new ProductItemView[v.size()];
		for (int i = 0; i < items.length; i++) {
			ContactInfo info = (ContactInfo) commendList.elementAt(i);
			buildItem(i, items, info);
		}

		super.scrollList = (ScrollList) ElementFactory.createElement(uiSpec,
				13,
				30001);
		super.scrollList.setItems(items, 27);
		super.scrollList.setPageRange(1, 1);

		super.setCurrentForm(scrollList);
		Logger.log(5, " mf initform 6");
		super.onFocusChanged(false);

		this.setSoftKeyLabels("搜索", "返回");
		ScreenCanvas.needsRepaint = true;

	}

	/**
	 * Re-reads the screen size and leaves 52 pixels of height outside the list, so on a 320-high
	 * screen the list is 268 tall.
	 */
	public void onShow() {
		this.screenWidth = ThemeConstants.primaryWidth;
		this.screenHeight = ThemeConstants.secondaryWidth;
		super.scrollList.resize(screenWidth, screenHeight - 52);
	}

	/**
	 * The list is drawn first so that the tiled header image and the title cover its top.
	 */
	public void paintOverlay(Graphics g) {
		if (ScreenCanvas.needsRepaint) {
			super.scrollList.paint(g);
			// header background tiled across the screen width
			Painter.tileImageHorizontally(g, ScreenCanvas.resourceManager
					.getImage(3), 0, 0,
					this.screenWidth);
			titleBar.paint(g);
			ScreenCanvas.needsRepaint = false;
		}
	}

	/**
	 * Removes this form from both contexts, and handleResponse adds it back, so the two calls must
	 * come in pairs to keep one registration each.
	 */
	public void handleRequest(int type, Hashtable data) {
		super.handleRequest(type, data);
		if (searchModel != null) {
			searchModel.getListener().onRemoved(this);
		}
		if (recommendModel != null) {
			recommendModel.getListener().onRemoved(this);
		}
	}

	public void handleResponse(int type, Hashtable data) {
		super.handleResponse(type, data);
		if (searchModel != null) {
			searchModel.getListener().onAdded(this);
		}
		if (recommendModel != null) {
			recommendModel.getListener().onAdded(this);
		}
		switch (type) {
		case 6:
			break;
		default:
			Logger.log(0, "unexpect form return");
			break;
		}
		super.scrollList.refresh();
	}

	private void searchKeyword(String name, String phone) {
		initSearch();
		historyModel.getHistory().addKeyword(phone);
		searchModel.setKeyword(name);
		if (searchModel.indexOfKeyword(phone) == 1) {
			super.onFocusChanged(true);
		}
	}

	/**
	 * The entry's phone becomes keyword and its name becomes category, the same pair onVerbose
	 * later passes to filter.
	 */
	private void loadRecommend(String name, String count) {
		recommendModel.getListener().onAdded(this);
		keyword = count;
		category = name;
		if (1 == recommendModel.compare(count, name)) {
			super.onFocusChanged(true);
		}
	}

	public boolean handleAction(int eventId, int controlId, Object data) {
		if (super.handleAction(eventId, controlId, data)) {
			return true;
		}
		switch (controlId) {
		case 14:

			ContactInfo info = (ContactInfo) commendList
					.elementAt(super.scrollList.getSelectedIndex());
			// An entry whose address is the string "true" starts a keyword search; any other
			// address starts a recommendation lookup.
			if (info.getAddress().equals("true")) {
				searchKeyword(info.getName(), info.getPhone());
			} else {
				loadRecommend(info.getName(), info.getPhone());
			}

			return true;

		}

		return false;

	}

	public boolean isKeyHandled(int keyCode) {
		if (super.isKeyHandled(keyCode)) {
			return true;
		}
		switch (keyCode) {
		// This key always runs a keyword search, whatever the entry's address is.
		case 524288:
			ContactInfo info = (ContactInfo) commendList
			.elementAt(super.scrollList.getSelectedIndex());
			searchKeyword(info.getName(), info.getPhone());
			return true;


		case 1048576:
			MainCanvas.getInstance().gotoForm(1, null,
					state);
			return true;

		}
		return false;
	}

	public void buildItem(int index, ProductItemView[] widgets,
			ContactInfo model) {
		ImagePanel product = null;
		int[][] uiSpec = ScreenProfile.getInstance()
				.getSizeTable(30);
		TextLabel lbTem0 = (TextLabel) ElementFactory.createElement(uiSpec,
				2,
				30002);
		lbTem0.setText(model.getPhone());
		items[index] = new ProductItemView();
		product = (ImagePanel) ElementFactory.createElement(uiSpec,
				3,
				30003);
		items[index].bindParts(new Widget[] { product, null, lbTem0 });

	}

	public void onDebug(int reqId, String m) {
		super.onFocusChanged(false);
	}

	/**
	 * Only request 0 with errorCode 0 opens another form, chosen by searchModel.getPageSize(). A
	 * value of 1 or 2 stores the title as the token and opens form 4. A value of 0 clears userName
	 * and opens form 6, and any other value also opens form 6. Every other case shows a failure
	 * dialog.
	 */
	public void onError(int reqId, String m) {
		super.onFocusChanged(false);
		if (reqId == 0 && errorCode == 0) {
			MainCanvas c = MainCanvas.getInstance();
			int type = searchModel.getPageSize();
			switch (type) {
			case 1:
			case 2:

				AppSession.setToken(searchModel.getTitle());
				c.gosubForm(4, null, state);
				break;
			case -1:
				c.gosubForm(6, null, state);
				break;
			case 0:
				AppSession.userName = "";
				c.gosubForm(6, null, state);
				break;
			default:
				c.gosubForm(6, null, state);
				break;
			}

		}else{
			MenuManager.getInstance().showDialog("搜索失败，请检查网络！", null,null, new ButtonListener());
		}

	}

	/**
	 * First detaches from the recommend context, balancing loadRecommend. Request 0 opens form 32
	 * only if filtering by keyword and category finds at least one entry, and otherwise shows an
	 * empty-list dialog.
	 */
	public void onVerbose(int reqId, String m) {
		super.onFocusChanged(false);
		recommendModel.getListener().onRemoved(this);
		if (reqId == 0) {
			int size = recommendModel.filter(keyword, category).size();
			if (size > 0) {
				MainCanvas.getInstance().gosubForm(32, null,
						state);
			}else{
				MenuManager.getInstance().showDialog("宝贝导航为空！", null,null, new ButtonListener());

			}
		}else{
			MenuManager.getInstance().showDialog("宝贝导航失败！", null,null, new ButtonListener());
		}

	}

	public void onTrace(int reqId, String m) {

	}
}
