/*
 * Singleton canvas that runs the client: paint() is a state machine on state2 that goes from
 * start-up through resource loading into running. gotoForm, gosubForm and returnToForm only record
 * a target in formState and set a state, so each screen switch happens on the next paint. Screens
 * sit on formStack as FormEntry records, and paused ones may be parked in pausedForms. Keys reach
 * MenuManager first and reach the current screen only if it passes them on.
 */
package com.taobao;

import com.taobao.config.ThemeConstants;
import com.taobao.b.font.TextMeasure;
import com.taobao.b.widget.Painter;
import com.taobao.b.widget.Rect;
import com.taobao.b.input.GestureDispatcher;
import com.taobao.b.timer.MemoryUtil;
import com.taobao.ui.widget.LoadingScreen;
import com.taobao.ui.widget.MainView;
import com.taobao.ui.widget.MenuManager;
import com.taobao.ui.widget.ScreenCanvas;
import com.taobao.ui.widget.TextLabel;
import com.taobao.search.SearchManager;
import com.taobao.state.CommonUtil;
import com.taobao.state.Config;
import com.taobao.state.DeviceInfo;
import com.taobao.state.Logger;
import com.taobao.ui.AboutScreen;
import com.taobao.ui.BindAccountForm;
import com.taobao.ui.CashierScreen;
import com.taobao.ui.CategoryItemForm;
import com.taobao.ui.CommendListForm;
import com.taobao.ui.CommendListForm2;
import com.taobao.ui.ConnectForm;
import com.taobao.ui.FavoritePage;
import com.taobao.ui.HelpPage;
import com.taobao.ui.HistoryForm;
import com.taobao.ui.HomeScreen;
import com.taobao.ui.HomeScreen2;
import com.taobao.ui.ItemCommentForm;
import com.taobao.ui.ItemDetailCanvas;
import com.taobao.ui.LoginPage;
import com.taobao.ui.NavigationForm;
import com.taobao.ui.OfflineFavoritesScreen;
import com.taobao.ui.OrderPage;
import com.taobao.ui.PaymentConfirmScreen;
import com.taobao.ui.PaymentTipScreen;
import com.taobao.ui.PhoneRechargePage;
import com.taobao.ui.PriceFilterScreen;
import com.taobao.ui.ProductDetailScreen;
import com.taobao.ui.PromotionListForm;
import com.taobao.ui.RechargeAmountScreen;
import com.taobao.ui.RechargeScreen;
import com.taobao.ui.RecommendForm;
import com.taobao.ui.RecommendForm2;
import com.taobao.ui.RegionPage;
import com.taobao.ui.SearchHistoryForm;
import com.taobao.ui.SearchScreen;
import com.taobao.ui.SmsRechargeForm;
import com.taobao.ui.WelcomeForm;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 整个应用的主画布,具体的页面继承自ScreenCanvas
 */
public class MainCanvas extends MainView {

	/**
	 * canvas isPortrait or not
	 */
	public static boolean portrait = false;

	// /////////////////////////////////////
	// /about warning label
	TextMeasure textRenderer = new TextMeasure();
	/**
	 * Centred from the text width and one line height; paint() recomputes the bounds before
	 * drawing. Example: width 240 and text width 200 give x = 20 and a box 210 wide.
	 */
	TextLabel warningBox = new TextLabel(new Rect(
			(MainCanvas.this.getWidth() - textRenderer
					.stringWidth("您所使用的程序只能在竖屏中运行")) / 2,
			(MainCanvas.this.getHeight() - textRenderer.getHeight()) / 2,
			MainCanvas.this.getWidth() - 30, 60), null,
			"您所使用的程序只能在竖屏中运行", textRenderer, false, 0, false);

	// /////////////////////////////
	// /debug on screen info
	private int slideDrawCount;// 滑动绘制帧数

	private String slideTotalTimeText;// 滑动绘制总时间的描述

	private String slideCountText;// 滑动绘制次数的描述

	private String slideFrameTimeText;// 滑动绘制每帧时间的描述

	private int lastSlideCount;

	/**
	 * Paint-state code: each paint() runs the case for it, and the request methods change it
	 * between paints.
	 */
	private static int state2;

	private static int _state = -1;

	protected static MainCanvas instance = null;

	/**
	 * Created only when Config.loggedIn holds in the constructor; every loggedIn branch of paint()
	 * draws here.
	 */
	protected Graphics _offGraphics;
	protected Image _offImage;
	protected long _lastTime;

	public static MainCanvas getInstance() {
		if (instance == null) {
			instance = new MainCanvas();
		}
		return instance;
	}

	/**
	 * Builds a fresh screen for an id; ids with no case, such as 0, 3, 7 or 34, are logged and
	 * give null.
	 */
	protected ScreenCanvas createForm(int mId) {
		ScreenCanvas cform = null;
		switch (mId) {
		case 1:
			cform = new HomeScreen();
			break;
		case 2:
			cform = new CommendListForm2();
			break;
		case 4:
			cform = new CommendListForm();
			break;
		case 5:
			cform = new PriceFilterScreen();
			break;
		case 6:
			cform = new SearchScreen();
			break;
		case 8:
			cform = new ProductDetailScreen();
			break;
		case 9:
			cform = new RechargeScreen();
			break;
		case 10:
			cform = new OfflineFavoritesScreen();
			break;
		case 11:
			cform = new ItemDetailCanvas();
			break;
		case 12:
			cform = new ItemCommentForm();
			break;
		case 13:
			cform = new LoginPage();
			break;
		case 14:
			cform = new AboutScreen();
			break;
		case 15:
			cform = new HelpPage();
			break;
		case 16:
			cform = new PhoneRechargePage();
			break;
		case 17:
			cform = new PaymentConfirmScreen();
			break;
		case 18:
			cform = new BindAccountForm();
			break;
		case 19:
			cform = new RechargeAmountScreen();
			break;
		case 20:
			cform = new PaymentTipScreen();
			break;
		case 21:
			cform = new RegionPage();
			break;
		case 22:
			cform = new SmsRechargeForm();
			break;
		case 27:
			cform = new OrderPage();
			break;
		case 28:
			cform = new SearchHistoryForm();
			break;
		case 29:
			cform = new WelcomeForm();
			break;
		case 30:
			cform = new RecommendForm();
			break;
		case 31:
			cform = new NavigationForm();
			break;
		case 32:
			cform = new RecommendForm2();
			break;
		case 33:
			cform = new HistoryForm();
			break;
		case 35:
			cform = new CashierScreen();
			break;
		case 36:
			cform = new ConnectForm();
			break;
		case 37:
			cform = new CategoryItemForm();
			break;
		case 38:
			cform = new PromotionListForm();
			break;
		case 39:
			cform = new HomeScreen2();
			break;
		case 40:
			cform = new FavoritePage();
			break;
		default:
			Logger.log(0, "invalid formid:" + mId);
		}
		return cform;
	}

	/**
	 * State 999 and formState must be ready before the first paint, which later issues gotoForm
	 * once resources have loaded.
	 */
	private MainCanvas() {

		checkDeviceFlags();

		if (Config.loggedIn) {
			_offImage = Image.createImage(ThemeConstants.primaryWidth,
					ThemeConstants.secondaryWidth);
			_offGraphics = _offImage.getGraphics();
		}

		CommonUtil.initLayoutSizes();
		CommonUtil.initLayoutSizesWithMargin();

		state2 = 999;
		Logger.trace("STATE_START_FIRST_NET_OP begin");

		formState = new FormState();
	}

	FormState formState;

	/**
	 * Clears Config.testMode when the platform model contains any entry of Config.knownModels; an
	 * empty model string ends the scan at once and leaves the flag unchanged.
	 */
	private void checkDeviceFlags() {
		for (int i = 0, len = Config.knownModels.length; i < len; i++) {
			if (MainCanvas.clientInfo.equals(""))
				break;
			if (MainCanvas.clientInfo.indexOf(Config.knownModels[i], 0) >= 0) {
				Config.testMode = false;
				break;
			}
		}
	}

	protected static String clientInfo = DeviceInfo.getPlatformModel();

	/**
	 * When the inherited loop returns, the MIDlet is destroyed, which ends the application.
	 */
	public void run() {

		Logger.log(0, "client main run begin");
		super.run();
		try {
			StartMIDlet midlet = StartMIDlet.getInstance();
			if (midlet != null) {
				midlet.destroyApp(true);
			}
		} catch (Exception e) {
			Logger.error("clientMain run ex" + e.toString());
			e.printStackTrace();
		}

		Logger.log(0, "client main run end");
	}

	public void paint(Graphics g) {

		if (Config.debugMode) {
			_lastTime = System.currentTimeMillis();
		}

		try {

			// This image holds what earlier paints drew into _offGraphics, so with the buffer on,
			// drawing done later in this call shows one paint later.
			if (Config.loggedIn) {
				Painter.drawScreenImage(g, _offImage, true);
			}

			switch (state2) {

			// 首次网络操作
			case 999:
				Logger.trace("STATE_START_FIRST_NET_OP begin");
				state2 = 1000;
				Logger.trace(" switch to STATE_LOADRESOURCE ");
				break;
			// 加载资源
			case 1000:
				// loadStep() runs once per paint until it returns true, and the loader is drawn
				// meanwhile. On completion the gotoForm(1, ...) below overwrites the 1002 just set
				// with 1005, so the next paint opens form 1.
				if (resourceManager.loadStep()) {
					resourceManager.startBackgroundLoad();
					Logger.trace("before LoadString");
					resourceManager.loadStrings();
					ScreenCanvas.frameCount = resourceManager.getImage(3)
							.getHeight();
					ScreenCanvas.cycleCount = resourceManager.getImage(84)
							.getHeight();
					state2 = 1002;
					loader.setVisible(false);
					loader.dispose();
					gotoForm(1, null, 1);
					Logger.trace("STATE_BEGINPING STATE_INIT");
				} else {
					if (Config.loggedIn) {
						loader.paint(_offGraphics);
					} else {
						loader.paint(g);
					}
				}
				break;

			// 初始化完成,进入运行状态
			case 1002:
				// Reached through resumeRunning: flags a full repaint, then runs.
				ScreenCanvas.needsRepaint = true;
				state2 = 1001;
				Logger.trace("STATE_RUNNING begin");
				break;
			// 运行状态
			case 1001:
				// The background is cleared only when a repaint is flagged; the menu is painted
				// after the screen so that it lies on top.
				if (ScreenCanvas.needsRepaint && currentForm != null) {
					if (Config.loggedIn) {
						Painter.fillScreen(_offGraphics,
								ThemeConstants.colorWhiteSmoke);
					} else {
						Painter.fillScreen(g, ThemeConstants.colorWhiteSmoke);
					}
				}

				if (Config.loggedIn) {
					currentForm.drawContent(_offGraphics);
				} else {
					currentForm.drawContent(g);
				}

				if (Config.loggedIn) {

					MenuManager.getInstance().paint(_offGraphics);
				} else {
					MenuManager.getInstance().paint(g);
				}
				break;

			// 返回上一个页面
			case 1003:

				// With Config.networkBusy the revealed screen then gets onHide and onShow.
				_doReturnForm();
				if (Config.networkBusy && currentForm != null) {
					currentForm.onHide();
					currentForm.onShow();
				}
				break;
			// 进入子页面
			case 1004:
				// On the listed device models the push runs only while ScreenCanvas.initialized is
				// false; otherwise state2 stays 1004 and each paint checks again.
				if (!Config.isNokiaC3() && !Config.isNokia2710cFamily()
						&& !Config.isSonyEricssonS500i()
						&& !Config.isNokiaN78() && !Config.isNokiaN96()
						&& !Config.isAnyCallGtC5510u()) {
					_doGosubForm();
				} else if (!ScreenCanvas.initialized) {
					_doGosubForm();
				}
				if (Config.networkBusy && currentForm != null) {
					currentForm.onShow();
				}
				break;

			// 跳转页面
			case 1005:
				_doGotoForm();
				if (Config.networkBusy && currentForm != null) {
					currentForm.onShow();
				}
				break;
			// 发起ping
			case 1006:

				// submitRequest returning 1 moves to the pinging state, where the loader keeps
				// drawing; any other result drops the loader and opens form 1.
				if (Config.isLowEndGroupX()) {
					Config.skipSplash = true;
				}

				PingCallback pingCallback = new PingCallback(this);
				if (SearchManager.getInstance().submitRequest(pingCallback) == 1) {
					state2 = 1007;
					Logger.trace("STATE_PINGING begin");
				}
				// ping失败
				else {
					loader.setVisible(false);
					loader.dispose();
					gotoForm(1, null, 1);
					Logger.trace("STATE_BEGINPING failed gotoForm");
				}

				break;
			// / 发送ping的状态
			case 1007:
				if (Config.loggedIn) {
					loader.paint(_offGraphics);
				} else {
					loader.paint(g);
				}
				break;
			// 退出
			case 1008:
				Logger.log(0, "client main EXIT State");
				Logger.log(0, "clientmain exit");
				break;

			// Like 1004 but without the device-model check.
			case 1009:
				_doGosubForm();
				if (Config.networkBusy && currentForm != null) {
					currentForm.onShow();
				}
				break;
			}
		} catch (Exception th) {
			Logger.error("client Pain ex" + th.toString());
			th.printStackTrace();
		}

		boolean needsWarningPrompt = false;

		// With Config.supportsFeatureL the warning is wanted only at a canvas height of exactly
		// 240; otherwise it is wanted whenever isReady() is true.
		if (Config.supportsFeatureL) {
			if (MainCanvas.this.getHeight() == 240) {
				needsWarningPrompt = true;

			}
		} else if (((ScreenCanvas) this).isReady()) {
			needsWarningPrompt = true;

		}

		if (needsWarningPrompt) {
			// Drawing also needs isReady(), while the 50 ms sleep below on the listed models needs
			// only the warning to be wanted.
			if (((ScreenCanvas) this).isReady()) {
				Painter.fillRect(g, 0x00ffffff, 0, 0, MainCanvas.this
						.getWidth(), MainCanvas.this.getHeight());
				// Bounds follow the current size. Example: a 320 by 240 canvas and a text width of
				// 210 give x = 55 and width 290.
				warningBox
						.setBounds(new Rect(
								((MainCanvas.this.getWidth() - textRenderer
										.stringWidth("您所使用的程序只能在竖屏中运行")) / 2),
								((MainCanvas.this.getHeight() - textRenderer
										.getHeight()) / 2),
								MainCanvas.this.getWidth() - 30, 60));
				warningBox.paint(g);
			}
			if (Config.isNokiaN78() || Config.isNokiaN96()
					|| Config.isAnyCallGtC5510u() || Config.isNokiaE75()
					|| Config.isNokia6220c() || Config.isNokia5700xm()
					|| Config.isTouchModelGroupT() || Config.isNokia2700()) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		if (Config.debugMode) {
			// After a slide ends with frames counted and a positive last-update time, builds the
			// three texts and resets the counters. The per-frame time uses integer division: 100
			// ms over 3 frames gives 33.
			if (MainView.firstFrameDone == false && slideDrawCount > 0
					&& getLastUpdate() > 0) {
				slideTotalTimeText = "滑动总共绘制时间 = " + (getLastUpdate() + "");
				slideCountText = "滑动总共绘制次数 =" + slideDrawCount;
				slideFrameTimeText = "滑动每帧绘制时间=" + (getLastUpdate() / slideDrawCount);
				lastSlideCount = 0;
				slideDrawCount = 0;
			}

			Painter.drawTextAt(g, slideTotalTimeText, textRenderer, 0,
					textRenderer.getHeight());
			Painter.drawTextAt(g, slideCountText, textRenderer, 0,
					textRenderer.getHeight() * 2);
			Painter.drawTextAt(g, slideFrameTimeText, textRenderer, 0,
					textRenderer.getHeight() * 3);
		}
	}

	// 将设备键值映射为按键位掩码
	private static int mapKeyCode(int code) {
		// Digits 1 to 9 give bits 4 to 12 (16 to 4096), 0 gives 8192, star and pound give bits 21
		// and 22, codes -1 to -4 give 1, 2, 4 and 8, and any unlisted code gives 0. Example:
		// KEY_NUM5 gives 256.
		switch (code) {
		case Canvas.KEY_NUM0:
			return 8192;
		case Canvas.KEY_NUM1:
			return 16;
		case Canvas.KEY_NUM2:
			return 32;
		case Canvas.KEY_NUM3:
			return 64;
		case Canvas.KEY_NUM4:
			return 128;
		case Canvas.KEY_NUM5:
			return 256;
		case Canvas.KEY_NUM6:
			return 512;
		case Canvas.KEY_NUM7:
			return 1024;
		case Canvas.KEY_NUM8:
			return 2048;
		case Canvas.KEY_NUM9:
			return 4096;
		case Canvas.KEY_STAR:
			return 2097152;
		case Canvas.KEY_POUND:
			return 4194304;
		case -7:
			return 1048576;
		case -6:
			return 524288;
		case -21:
			return 262144;
		case -5:
			return 65536;
		case -20:
			return 131072;
		case -1:
			return 1;
		case -2:
			return 2;
		case -3:
			return 4;
		case -4:
			return 8;
		case -8:
			return 8388608;
		}
		return 0;
	}

	/**
	 * Sets keyHandled so that the matching release is delivered. The screen gets the raw code only
	 * when MenuManager.isDialogShown is false for the key's bit and the screen does not lock that
	 * bit.
	 */
	public void keyPressed(int keyCode) {
		try {

			keyHandled = true;
			super.keyPressed(keyCode);

			if (MenuManager.getInstance().isDialogShown(mapKeyCode(keyCode))) {
				return;
			}
			if (currentForm != null) {

				switch (mapKeyCode(keyCode)) {
				default:
					if (!currentForm.isKeyLocked(mapKeyCode(keyCode))) {
						currentForm.keyPressed(keyCode);
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.log(0, "keycode= " + keyCode
					+ " ex in clientmain keypress " + e.getMessage());
		}
	}

	/**
	 * The finally block clears keyHandled, so a second release without a new press is dropped.
	 */
	public void keyReleased(int keyCode) {
		try {
			super.keyReleased(keyCode);
			// a release whose press went to another screen (the phone's text box) is dropped
			if (!keyHandled) {
				return;
			}

			// 菜单已处理该键时不再传给当前页面
			if (MenuManager.getInstance().handleKey(mapKeyCode(keyCode))) {
				return;
			}
			
			// Bits 1, 2, 4 and 8 reach the screen only when isKeyAllowed returns false; every
			// other key needs isKeyHandled to return false.
			if (currentForm != null) {

				switch (mapKeyCode(keyCode)) {
				case 1:
				case 2:
				case 4:
				case 8:
					if (!currentForm.isKeyAllowed(mapKeyCode(keyCode))) {
						currentForm.keyReleased(keyCode);
					}
					break;
				default:
					if (!currentForm.isKeyHandled(mapKeyCode(keyCode))) {
						currentForm.keyReleased(keyCode);
					}
					break;
				}
			}
		} catch (Exception e) {
			Logger.log(0, "keycode= " + keyCode
					+ " ex in clientmain keyreleased " + e.getMessage());
		} finally {
			keyHandled = false;
		}

	}

	/**
	 * Starts true; keyPressed sets it, each keyReleased clears it, and keyRepeated sets it from
	 * its throttle.
	 */
	private boolean keyHandled = true;

	private long lastRepeatTime;
	private long curRepeatTime;

	private int repeatInterval = 50;

	public void keyRepeated(int keyCode) {
		try {
			curRepeatTime = System.currentTimeMillis();
			// Throttle: lastRepeatTime starts at 0, so the first repeat passes. With interval 50
			// and the last accepted repeat at 1000, a repeat at 1030 is dropped, and one at 1060
			// is handled and becomes the new last time; only accepted repeats move it, in the
			// finally block. A dropped repeat leaves keyHandled false, so a release right after it
			// is ignored.
			if (curRepeatTime - lastRepeatTime > repeatInterval) {
				keyHandled = true;

			} else {
				keyHandled = false;
			}

			if (keyHandled) {
				super.keyRepeated(keyCode);

				handleKeyRepeat(keyCode);
			}

		} catch (Exception e) {
			Logger.log(0, "keycode= " + keyCode
					+ " ex in clientmain keyrepeated " + e.getMessage());
		} finally {
			if (curRepeatTime - lastRepeatTime > repeatInterval) {
				lastRepeatTime = curRepeatTime;
			}
		}
	}

	/**
	 * Handles an accepted repeat like a release: the inherited keyReleased runs, the menu may take
	 * the key, and only bits 1, 2, 4 and 8 reach the screen, under the same isKeyAllowed rule as
	 * keyReleased.
	 */
	public void handleKeyRepeat(int keyCode) {
		try {
			super.keyReleased(keyCode);

			// 菜单已处理该键时不再传给当前页面
			if (MenuManager.getInstance().handleKey(mapKeyCode(keyCode))) {
				return;
			}

			if (currentForm != null) {

				switch (mapKeyCode(keyCode)) {
				case 1:
				case 2:
				case 4:
				case 8:
					if (!currentForm.isKeyAllowed(mapKeyCode(keyCode))) {
						currentForm.keyReleased(keyCode);
					}
					break;
				default:

					break;
				}
			}
		} catch (Exception e) {
			Logger.log(0, "keycode= " + keyCode
					+ " ex in clientmain keyreleased " + e.getMessage());
		}
	}

	public void setRepeatInterval(int i) {
		this.repeatInterval = i;
	}

	public void update() {

		MemoryUtil.collectGarbage();
	}

	public void drawContent(Graphics g) {

	}

	/**
	 * Runs after each screen switch so that the new screen is fully redrawn; _state gets the state
	 * in effect at that moment, such as 1005 during a goto.
	 */
	protected void saveCurrentState() {
		_state = state2;

		ScreenCanvas.needsRepaint = true;
	}

	/**
	 * Returns the first paused screen with this id after removing it from pausedForms, or null if
	 * there is none.
	 */
	private ScreenCanvas findPausedForm(int gotoFormId) {
		int cnt = pausedForms.size();
		ScreenCanvas cform = null;
		for (int i = 0; i < cnt; i++) {
			cform = (ScreenCanvas) pausedForms.elementAt(i);
			if (cform.getState() == gotoFormId) {
				pausedForms.removeElementAt(i);
				break;
			} else {
				cform = null;
			}
		}

		return cform;
	}

	private ScreenCanvas currentForm = null;

	/**
	 * FormEntry records from bottom to top; a return pops the top one.
	 */
	private Vector formStack = new Vector();

	/**
	 * Screens that were paused when a goto took them off formStack, kept for reuse by a later
	 * goto.
	 */
	private Vector pausedForms = new Vector();

	/**
	 * Unwinds formStack from the top down to the first screen with the target id, then makes a
	 * reused or new screen current and pushes a fresh entry for it. Example: stack [1, 8, 11],
	 * goto 8, neither paused: 11 and 8 are updated and removed, and a parked or new 8 is pushed,
	 * giving [1, 8]. With no match the stack empties first.
	 */
	private void _doGotoForm() {
		Logger.log(5, "before _doGotoForm ");
		int idx = formStack.size() - 1;
		FormEntry fntry;
		ScreenCanvas cform = null;

		// //摘掉堆栈中已存在的form状态，调用清除方法
		for (; idx >= 0; idx--) {
			fntry = (FormEntry) formStack.elementAt(idx);
			cform = fntry.form;
			if (cform.getState() != formState.formId) {
				// /不相同的form,直接从堆栈中移除,
				if (!cform.isPaused()) {
					// A screen that is not paused gets update(); a paused one gets handleRequest
					// and is parked in pausedForms once.
					cform.update();
				} else {
					cform.handleRequest(formState.anchor, formState.params);

					if (!pausedForms.contains(cform)) {
						pausedForms.addElement(cform);
					}

				}

				formStack.removeElementAt(idx);
			} else {
				// /相同的已存在的form,未暂停时清除并从堆栈中移除
				if (!cform.isPaused()) {
					// A matching screen that is not paused is also removed and replaced below; a
					// paused match stays and becomes current.
					cform.update();
					formStack.removeElementAt(idx);

				}
				break;
			}
		}

		// 如果在堆栈中找到,而且还是paused状态,锁定成currentForm,并且发送消息
		if (idx >= 0 && cform != null && cform.isPaused()) {
			// Reused screens get handleResponse; only new ones get handleEvent.
			currentForm = cform;
			currentForm.handleResponse(formState.anchor, formState.params);
		}
		// 如果在堆栈中没有找到,先查找暂停的form,没有则新建form
		else {
			cform = null;
			cform = findPausedForm(formState.formId);

			if (cform != null) {
				currentForm = cform;
				currentForm.handleResponse(formState.anchor, formState.params);
			} else {
				cform = createForm(formState.formId);
				currentForm = cform;
				currentForm.handleEvent(formState.anchor, formState.params);
			}

		}

		Logger.log(5, "before _doGotoForm 2");
		// Each path pushes an entry of kind 0, so a later return reaches this screen live.
		fntry = new FormEntry();

		fntry.form = cform;

		formStack.addElement(fntry);
		Logger.log(5, "before _doGotoForm 3");
		saveCurrentState();

		MemoryUtil.collectGarbage();
		state2 = 1001;
		Logger.log(5, "after _doGotoForm "
				+ currentForm.getState());

	}

	/**
	 * Only records the target and sets 1005; _doGotoForm does the switch on the next paint.
	 */
	public void gotoForm(int id, Hashtable ht, int anchor) {
		GestureDispatcher.resetAll();
		formState.formId = id;
		formState.params = ht;
		formState.anchor = anchor;
		state2 = 1005;

	}

	public void exitForm() {
		GestureDispatcher.resetAll();
		running = false;
		Logger.log(0, "clientmain exitForm end");
		Logger.log(0, "exitForm b");
		state2 = 1008;
		Logger.log(0, "exitForm e");
	}

	/**
	 * Pushes the requested screen above the current one. A current screen of mode 0 stays alive
	 * and learns of the new screen through handleRequest. Any other mode has its mode, id and user
	 * data saved in its entry and is released, for _doReturnForm to rebuild.
	 */
	private void _doGosubForm() {
		Logger.log(5, "before _doGosubForm ");
		FormEntry ent;
		if (currentForm != null) {
			// With popPending the current screen is updated and its entry removed first, so the
			// new screen replaces it.
			if (formState.popPending) {
				Logger.log(5, " _doGosubForm 2");
				currentForm.update();

				Logger.log(5, " _doGosubForm  3");
				formStack.removeElement(formStack.lastElement());
			}

			if (currentForm.getMode() == 0) {
				currentForm.handleRequest(formState.formId, formState.params);
				Logger.log(5, " _doGosubForm  4");
			} else {
				ent = (FormEntry) formStack.lastElement();
				ent.data = currentForm.getUserData();
				ent.kind = currentForm.getMode();
				ent.formId = currentForm.getState();
				currentForm.update();
				ent.form = null;
				currentForm = null;

				Logger.log(5, "relsub "
						+ ent.formId);

			}
		}

		Logger.log(5, " _doGosubForm  5");
		ScreenCanvas cform = createForm(formState.formId);
		Logger.log(5, " _doGosubForm  6");
		ent = new FormEntry();

		ent.form = cform;
		formStack.addElement(ent);

		currentForm = cform;

		saveCurrentState();
		if (currentForm != null) {

			Logger.log(5, " _doGosubForm  7");
			currentForm.handleEvent(formState.anchor, formState.params);
			Logger.log(5, " _doGosubForm  8");
		}
		MemoryUtil.collectGarbage();

		Logger.log(5, " _doGosubForm  9");
		state2 = 1001;
		Logger.log(5, "after _doGosubForm id="
				+ currentForm.getState());

	}

	/**
	 * Clears popPending so that the current screen stays beneath the new one.
	 */
	public void gosubForm(int id, Hashtable ht, int anchor) {
		GestureDispatcher.resetAll();
		formState.formId = id;
		formState.params = ht;
		formState.anchor = anchor;
		formState.popPending = false;
		state2 = 1004;

	}

	private void _doReturnForm() {
		// Config.supportsFeatureI is false while a return is handled and true again at the end. A
		// return that finds it false is dropped, the flag is restored and state2 is set back to
		// running.
		if (!Config.supportsFeatureI) {
			Logger.log(0, "returnDone false");
			Config.supportsFeatureI = true;
			state2 = 1001;
			return;
		}
		Config.supportsFeatureI = false;
		Logger.log(5, "before _doReturnForm "
				+ currentForm.getState());
		currentForm.update();
		FormEntry fntry = (FormEntry) formStack.lastElement();
		currentForm = fntry.form;

		formStack.removeElement(fntry);
		// When the popped screen has id 13, every other live entry with id 13 is also released and
		// removed; i-- keeps the loop from skipping the entry that moves into the gap.
		if (currentForm.getState() == 13) {
			for (int i = 0; i < formStack.size(); i++) {
				FormEntry fn = (FormEntry) formStack.elementAt(i);
				ScreenCanvas sc = fn.form;
				if (sc != null && sc.getState() == 13) {
					sc.update();
					formStack.removeElementAt(i--);
				}

			}
		}
		fntry = (FormEntry) formStack.lastElement();
		// A kind-0 entry still holds its live screen, which gets handleResponse; any other kind is
		// rebuilt from its saved id and gets onEvent with its saved user data. Example: returning
		// to a screen left by a gosub in mode 2 recreates it.
		if (fntry.kind == 0) {
			currentForm = fntry.form;
			currentForm.handleResponse(formState.prevFormId, formState.params);
		} else {
			fntry.form = createForm(fntry.formId);
			fntry.form.onEvent(formState.prevFormId, formState.params, fntry.data);
			currentForm = fntry.form;
		}

		// A form opened by the revealed one while it answers (e.g. from a reply that came at
		// once) has set its own target: keep it.
		if (state2 == 1003) {
			formState.reset();
		}

		saveCurrentState();
		MemoryUtil.collectGarbage();
		Logger.log(5, "after _doReturnForm "
				+ currentForm.getState());
		Config.supportsFeatureI = true;
		// As with the reset above, running resumes only if the revealed screen requested no new
		// switch.
		if (state2 == 1003) {
			state2 = 1001;
		}
	}

	/**
	 * Records the id of the screen being left and its parameters; the anchor keeps its old value.
	 */
	public void returnToForm(int prevFormId, Hashtable ht) {
		GestureDispatcher.resetAll();
		formState.prevFormId = prevFormId;
		formState.params = ht;
		state2 = 1003;
	}

	static LoadingScreen getFormLayer(MainCanvas mainCanvas) {
		return mainCanvas.loader;
	}

	static LoadingScreen getFormLayer2(MainCanvas mainCanvas) {

		return mainCanvas.loader;
	}

	/**
	 * Forwards to the current screen's handleAction and returns true even when there is no screen.
	 */
	public boolean dispatchEvent(int id, int eventId, Object data) {
		if (currentForm != null) {
			currentForm.handleAction(id, eventId, data);

		}
		return true;
	}

	public boolean dispatchEvent(int eventType, int eventId1, int eventId2, Object data) {
		if (currentForm != null) {
			currentForm.handleGesture(eventType, eventId1, eventId2, data);

		}
		return true;
	}

	/**
	 * The next paint then flags a full repaint and runs again; StartMIDlet calls this when the
	 * browser hands control back.
	 */
	public void resumeRunning() {
		state2 = 1002;

	}

}
