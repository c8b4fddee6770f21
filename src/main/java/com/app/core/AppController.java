/*
 * Singleton that binds a PlatformHost to the app's Display and root Config screen. getInstance
 * creates the singleton or re-binds it to a new host. open then initializes once, shows
 * rootScreen, loads a URL and performs any close that handleKey deferred. Display, rootScreen,
 * instance and the listener are static and shared by all callers.
 */
package com.app.core;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;

public class AppController {

	/**
	 * A null or empty url falls back to "o:A", which also counts as an unset start URL, so a later
	 * real URL can replace it.
	 */
	public synchronized void open(String url, boolean flag) {
		AppController.showPopups = flag;
		synchronized (lock) {
			
			if (url == null || url.length() == 0) {
				url = "o:A";
			}
			if (AppInfo.startUrl == null
					|| AppInfo.startUrl
							.equals("o:A")) {
				AppInfo.startUrl = url;
			}
			started = true;
			if (!initialized) {
				ensureInit();
			}
			PageView screen = Config.getCurrentView();
			if (pendingClose) {
				closeScreen(screen);
			}
			screen.pageChanged = true;
			display.setCurrent(rootScreen);
			rootScreen.openUrl(url);
		}
	}

	public final int checkPermission(String permission) {
		return platform.checkPermission(permission);
	}

	public final boolean openPlatformUrl(String url) throws ConnectionNotFoundException {
		return platform.platformRequest(url);
	}

	/**
	 * Initialization is marked done before the AppUtil.isFalseSecond check, so later calls return
	 * early whether or not rootScreen was created.
	 */
	private void ensureInit() {
		instance = this;
		display = platform.getDisplay();

		if (needsRefresh) {
			if (display.getCurrent() != rootScreen) {
				display.setCurrent(rootScreen);
			}
			needsRefresh = false;
			return;
		}
		if (initialized) {
			return;
		}

		initialized = true;
		if (AppUtil.isFalseSecond()) {
			return;
		}
		applyProxy();
		rootScreen = new Config();
	}

	/**
	 * When the proxy app property is set, every entry of AppInfo.proxies is overwritten with that
	 * one value.
	 */
	private void applyProxy() {
		String proxy;
		if ((proxy = queryProperty("Operette-Proxy")) != null) {
			for (int index = 0; index < AppInfo.proxies.length; index++) {
				AppInfo.proxies[index] = proxy;
			}
		}
	}

	public final void handleKey(int keycode) {
		PageView screen;

		if ((screen = Config.getCurrentView()) == null) {
			throw new IllegalStateException();
		}
		AppInfo.startUrl = "o:A";
		// Codes 4 and 8 only flag the close, which the next open performs; other codes close the
		// view now, before the host receives the command.
		if (keycode == 4 || keycode == 8) {
			pendingClose = true;
		} else {
			closeScreen(screen);
		}
		platform.onCommand(instance, keycode);
	}

	public final String queryProperty(String name) {
		return platform.getAppProperty(name);
	}

	/**
	 * A null platform throws; later calls keep the existing instance and only swap its platform.
	 */
	public synchronized static AppController getInstance(PlatformHost platform) {

		if (platform == null) {
			throw new NullPointerException();
		}

		if (instance == null) {
			instance = new AppController(platform);
		} else {
			instance.platform = (platform);
		}
		AppUtil.maybeSeed();

		return instance;
	}

	private AppController(PlatformHost platform) {
		this.platform = platform;
	}

	/**
	 * Null is ignored, so once set the listener cannot be cleared.
	 */
	public void setListener(MessageListener value) {
		if (value != null) {
			listener = value;
		}
	}

	private void closeScreen(PageView screen) {
		Config.getCurrentView().pageChanged = true;
		rootScreen.openUrl("o:ŉ");
		Config.resetViews();
		screen.clearHistory();
		pendingClose = false;
	}

	/**
	 * Requires getInstance to have run, since it dereferences the static instance.
	 */
	public static void onKey(int keyCode) {
		instance.handleKey(keyCode);
	}

	private static Object lock = new Object();
	public PlatformHost platform;
	private boolean needsRefresh;
	public static AppController instance;
	public static Display display;
	public static Config rootScreen;
	private static boolean initialized;
	public boolean pendingClose;
	public static boolean paused;
	public static boolean started;
	public static MessageListener listener;
	public static boolean showPopups = false;

	public static void handleEvent(Page item) {

		if (item == null || listener == null || item.isConsumed())
			return;
		switch (item.type) {
		case 5:
			if (showPopups) {
				listener.onMessage(item.text);
			}
			return;
		default:
			return;
		}

	}

	public void requestRefresh() {
		needsRefresh = true;
	}
}
