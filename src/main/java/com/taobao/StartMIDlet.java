/*
 * MIDlet entry point. The constructor fetches the canvas singleton and publishes itself, and the
 * first startApp starts the canvas and shows it. goBrowser opens a URL either through
 * platformRequest in debug builds or through an embedded AppController, whose onCommand callback
 * gives the display back to the canvas and resumes its running state.
 */
package com.taobao;

import com.app.core.AppController;
import com.app.core.MessageListener;
import com.app.core.PlatformHost;
import com.taobao.ui.widget.ScreenCanvas;
import com.taobao.search.SearchManager;
import com.taobao.state.CommonUtil;
import com.taobao.state.Config;
import com.taobao.state.Logger;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Midlet入口类
 */
public class StartMIDlet extends MIDlet implements PlatformHost, MessageListener {

	MainCanvas clientMain;

	private AppController browser;

	Display display;

	/**
	 * startApp can run again after pauseApp; this flag makes the canvas start and display setup
	 * happen only once.
	 */
	private boolean firstStart = true;

	protected static StartMIDlet instance;

	public static StartMIDlet getInstance() {
		return instance;
	}

	public StartMIDlet() {
		Logger.log(5, "start memory");
		clientMain = MainCanvas.getInstance();
		instance = this;

	}

	protected void startApp() {
		if (firstStart) {
			clientMain.start();
			display = Display.getDisplay(this);
			display.setCurrent(clientMain);
			System.gc();
			firstStart = false;
		}
	}

	/**
	 * 给url附加参数后跳转到相应的url
	 * 
	 * @param url
	 */
	public void goBrowser(String url) {
		// Null or blank URLs are ignored; the rest get four CommonUtil parameters appended in this
		// order before opening.
		if (url != null && !url.trim().equals("")) {
			((ScreenCanvas) MainCanvas.getInstance()).setScrolling(true);
			url = CommonUtil.appendSid(url);
			url = CommonUtil.appendTtid(url);
			url = CommonUtil.appendImei(url);
			url = CommonUtil.appendImsi(url);
			Logger.log(3, "goBrowser_url:" + url);

			if (Config.debugBuild) {
				try {
					platformRequest(url);
				} catch (ConnectionNotFoundException ex) {
					ex.printStackTrace();
				}
			} else {
				System.gc();
				// The controller is created on first use and reused after that; its listener is
				// set on every call.
				if (null == browser)
					browser = AppController.getInstance(this);

				browser.setListener(this);
				boolean enforce = true;
				browser.open(url, enforce);
			}

			((ScreenCanvas) MainCanvas.getInstance()).setScrolling(true);
		}
	}

	/**
	 * Also reached from MainCanvas.run when its loop ends; the unconditional flag is not
	 * consulted.
	 */
	public void destroyApp(boolean unconditional) {
		SearchManager.getInstance().release();
		notifyDestroyed();
	}

	protected void pauseApp() {

		if (browser != null)
			browser.requestRefresh();
	}
	public void onMessage(String message) {

	}
	public Display getDisplay() {
		return display;
	}

	public int getState() {

		return 1;
	}

	/** The browser engine's soft keys follow this; MIDP 2.0 has no orientation query, so portrait (0). */
	public int getOrientation() {
		return 0;
	}

	public String getProperty(String propName) {

		return super.getAppProperty(propName);
	}

	/**
	 * Any command, whatever its value, returns the display to the canvas.
	 */
	public void onCommand(AppController origController, int command) {

		display.setCurrent(clientMain);
		clientMain.resumeRunning();
	}
	
}
