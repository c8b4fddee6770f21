package com.app.core;

import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The browser's root canvas. It starts the engine, keeps the stack of views (the page view at the
 * bottom; menus, dialogs, overlays and the address bar above it), paints them between a title bar
 * and a soft key bar, and gives keys and pointer events to the view on top.
 * Keys: arrows move between links and scroll, fire follows the focused link, the right soft key
 * goes back (closes a popup; on the first page it leaves the browser), the left soft key leaves
 * the browser when the view asks for that key (PageView.updateSoftKeys), else acts as fire.
 */
public final class Config extends Canvas {

	private static Vector views = new Vector();

	public Timer timer = new Timer();
	public boolean keyHeld;
	public Image toolbarIcon;
	public Session dialogQueue = new Session();
	public FontManager manager;
	public Dialogs suggestionUrls = new Dialogs();

	private String status;
	private PageView pressed;
	private int repeats;

	public Config() {
		AppController.rootScreen = this;
		setFullScreenMode(true);
		AppUtil.readSettings();
		try {
			AppUtil.detectPlatform();
		} catch (RuntimeException e) {
			// stops at the emptied glyph sample; what it found before that stays
		}
		AppUtil.loadState();
		try {
			AppUtil.loadLists();
		} catch (RuntimeException e) {
			// the default lists are in the resource pack, whose name is blanked
		}
		Screen.init(this);
		loadKeys();
		manager = FontManager.instance();
		views.removeAllElements();
		views.addElement(new PageView(1, null));
		timer.schedule(new ScheduledTask(0), 40L, 40L);
	}

	/** Loads the key map for text entry; the key tables are blanked, so entry may have none. */
	public final void loadKeys() {
		try {
			PageView.loadKeyMap();
		} catch (RuntimeException e) {
			PageView.keyMap = null;
		}
	}

	public static PageView getCurrentView() {
		return views.isEmpty() ? null : (PageView) views.lastElement();
	}

	/** The topmost view with the mode flag(s), or null. */
	public static PageView getView(int mode) {
		for (int i = views.size() - 1; i >= 0; i--) {
			PageView view = (PageView) views.elementAt(i);
			if (view.hasMode(mode)) {
				return view;
			}
		}
		return null;
	}

	/** Closes every popup; the page view stays. */
	public static void resetViews() {
		if (views.size() > 1) {
			views.setSize(1);
		}
		if (!views.isEmpty()) {
			((PageView) views.firstElement()).undim();
		}
	}

	public final boolean isShown(PageView view) {
		return views.contains(view);
	}

	/** Opens url in the page view. */
	public final void openUrl(String url) {
		Page.start((PageView) views.firstElement(), url, null, null);
		repaint();
	}

	/** Closes the popups and opens url in the page view. */
	public final void showUrl(String url) {
		resetViews();
		openUrl(url);
	}

	/** Opens url in the view on top, with the link text and the query or form data src. */
	public final void openPage(String url, String text, String src) {
		Page.start(getCurrentView(), url, text, src);
		repaint();
	}

	/** Opens a popup over parent: a menu (2), dialog (4), overlay (8) or the address bar (16). */
	public final void openPopup(String url, String src, int mode, PageView parent) {
		PageView view = new PageView(mode, parent);
		views.addElement(view);
		if (mode == 4) {
			suggestionUrls.register(url, src);
		}
		if (mode != 16) {
			Page.start(view, url, null, src);
		}
		repaint();
	}

	/** Closes view and any popup above it; false for the page view or a view not shown. */
	public final boolean dismissPage(PageView view) {
		int index = views.indexOf(view);
		if (index <= 0) {
			return false;
		}
		views.setSize(index);
		if (view.parent != null) {
			view.parent.undim();
		}
		repaint();
		return true;
	}

	/** Puts view on top. */
	public final void showView(PageView view) {
		views.removeElement(view);
		views.addElement(view);
		view.layout();
		repaint();
	}

	public final void showMessage(String text) {
		status = text;
		timer.schedule(new ScheduledTask(12), 3000L);
		repaint();
	}

	public final void clearStatus() {
		status = null;
		repaint();
	}

	/** Opens the options menu over the view on top (an engine page; see README on dark parts). */
	public final void showOptions() {
		openPopup(AppUtil.charToString(120), null, 2, getCurrentView());
	}

	/** Opens the address bar over the view on top with text in it. */
	public final void openSearchPage(String text) {
		PageView view = getCurrentView();
		view.dim();
		openPopup("", null, 16, view);
		getCurrentView().setText(text, false);
	}

	/** Searches for query with the search address engine (the query is appended, URL-encoded). */
	public final void searchWith(String engine, String query) {
		showUrl(engine + AppUtil.urlCodec(query, true, true));
	}

	/** Opens what was typed in the address bar, as a web address when it has no scheme. */
	public final void openAddress(String address) {
		if (address == null || address.length() == 0) {
			return;
		}
		if (address.indexOf("://") < 0) {
			address = "http://" + address;
		}
		Screen.addTyped(address);
		showUrl(address);
	}

	/** Text from Screen.showInput: an address, or words to search for with the first engine. */
	public final void onInput(String text) {
		if (text.indexOf(' ') < 0 && text.indexOf('.') > 0 || AppUtil.contacts == null || AppUtil.contacts.isEmpty()) {
			openAddress(text);
		} else {
			searchWith((String) AppUtil.getEntry(AppUtil.contacts, 0)[0], text);
		}
	}

	public final void setCursorVisible(boolean visible) {
		AppUtil.spareToggle = visible;
		repaint();
	}

	public final void onLoadStart() {
		status = null;
		repaint();
	}

	public final void onLoadEnd() {
		repaint();
	}

	public final void onLoadFail() {
		repaint();
	}

	public final boolean hasTopBar() {
		return true;
	}

	public final boolean hasBottomBar() {
		return true;
	}

	/** A record store is full: saving pages stops until the saved pages are cleared (ResumeTask). */
	public final void onStorageFull(int what) {
		PageStore.setEnabled(false);
	}

	/** Frees memory: level 0 collects garbage, higher levels also drop cached pages and images. */
	public final void reclaimMemory(int level) {
		if (level > 0) {
			Page.clearCache();
			AppUtil.resetImageCache(null);
		}
		System.gc();
	}

	public final void updateProgress() {
		repaint();
	}

	final void animateViews() {
		for (int i = 0; i < views.size(); i++) {
			((PageView) views.elementAt(i)).animate(false);
		}
	}

	final void layoutViews() {
		for (int i = 0; i < views.size(); i++) {
			((PageView) views.elementAt(i)).layout();
		}
	}

	protected void paint(Graphics g) {
		PageView top = getCurrentView();
		if (top == null) {
			return;
		}
		top.updateSoftKeys();
		PageView main = (PageView) views.firstElement();
		Page page = main.currentPage;
		AppUtil.fillRectColor(g, 0, 0, Screen.width, Screen.titleHeight, Screen.palette[0]);
		g.setColor(Screen.palette[1]);
		// the engine's own pages (no "://") have their titles in the hidden resource pack: none shown
		String title = page == null || page.url.indexOf("://") < 0 ? "" : page.pageData instanceof String ? (String) page.pageData : page.url;
		AppUtil.drawText(g, 1, AppUtil.truncateText(1, title, Screen.width - 4, "..."), 2, 2, 20);
		Page loading = main.activePage();
		if (loading != null && loading.state < 5) {
			AppUtil.fillRectColor(g, 0, Screen.titleHeight - 2, Screen.width * (loading.state + 1) / 6, 2, Screen.palette[9]);
		}
		for (int i = 0; i < views.size(); i++) {
			((PageView) views.elementAt(i)).paint(g);
		}
		g.setClip(0, 0, Screen.width, Screen.height);
		int y = Screen.height - Screen.softkeyHeight;
		if (status != null) {
			AppUtil.fillRectColor(g, 0, y, Screen.width, Screen.softkeyHeight, Screen.palette[5]);
			g.setColor(Screen.palette[6]);
			AppUtil.drawText(g, 0, AppUtil.truncateText(0, status, Screen.width - 4, "..."), 2, y + 2, 20);
			return;
		}
		AppUtil.fillRectColor(g, 0, y, Screen.width, Screen.softkeyHeight, Screen.palette[2]);
		g.setColor(Screen.palette[4]);
		AppUtil.drawText(g, 0, AppUtil.getText(Screen.leftKey), 2, y + 2, 20);
		AppUtil.drawText(g, 0, AppUtil.getText(Screen.centerKey), Screen.width / 2, y + 2, 17);
		AppUtil.drawText(g, 0, AppUtil.getText(Screen.rightKey), Screen.width - 2, y + 2, 24);
	}

	public void keyPressed(int keyCode) {
		repeats = 0;
		onKey(keyCode, 0);
	}

	public void keyRepeated(int keyCode) {
		onKey(keyCode, ++repeats);
	}

	private void onKey(int keyCode, int repeat) {
		PageView view = getCurrentView();
		if (view == null) {
			return;
		}
		status = null;
		if (keyCode == -6) {
			leftSoftKey(view);
		} else if (keyCode == -7) {
			rightSoftKey(view);
		} else {
			view.handleKey(mapKey(keyCode), repeat);
		}
		repaint();
	}

	/** Arrow and fire keys as the views know them (1 up, 6 down, 2 left, 5 right, -5 fire). */
	private int mapKey(int keyCode) {
		if (keyCode >= 32 || keyCode == -8) {
			return keyCode;
		}
		int action;
		try {
			action = getGameAction(keyCode);
		} catch (IllegalArgumentException e) {
			return keyCode;
		}
		switch (action) {
		case UP:
			return 1;
		case DOWN:
			return 6;
		case LEFT:
			return 2;
		case RIGHT:
			return 5;
		case FIRE:
			return -5;
		default:
			return keyCode;
		}
	}

	private void leftSoftKey(PageView view) {
		view.updateSoftKeys();
		if (view.hasMode(1) && Screen.leftKey == 23) {
			AppController.onKey(2);
		} else if (Screen.leftKey != 0 || !view.hasMode(1)) {
			view.handleKey(-5, 0);
		}
	}

	private void rightSoftKey(PageView view) {
		if (view.hasMode(1)) {
			view.moveHistory(-1);
		} else {
			dismissPage(view);
		}
	}

	protected void pointerPressed(int x, int y) {
		PageView view = getCurrentView();
		if (view == null) {
			return;
		}
		if (y >= Screen.height - Screen.softkeyHeight) {
			if (x < Screen.width / 3) {
				leftSoftKey(view);
			} else if (x >= Screen.width * 2 / 3) {
				rightSoftKey(view);
			} else {
				view.handleKey(-5, 0);
			}
		} else if (!view.hasMode(1) && !view.containsPoint(x, y)) {
			dismissPage(view);
		} else {
			pressed = view;
			view.handlePress(x, y);
		}
		repaint();
	}

	protected void pointerDragged(int x, int y) {
		if (pressed != null) {
			pressed.handleDrag(x, y);
			repaint();
		}
	}

	protected void pointerReleased(int x, int y) {
		if (pressed != null) {
			pressed.handleClick(x, y);
			pressed = null;
			repaint();
		}
	}

	protected void sizeChanged(int w, int h) {
		if (!views.isEmpty()) {
			Screen.refresh(false);
		}
	}

	protected void hideNotify() {
		Screen.saveHistory();
	}
}
