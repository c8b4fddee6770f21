/*
 * Builds and runs the phone-recharge form. handleEvent reads the shared EcardCharge record and
 * stacks labels, two number fields and three buttons top to bottom inside one scroll panel. Each
 * button press goes through handleAction. The two recharge buttons check that both number fields
 * match, register this page as observer and start a request; the result comes back through
 * onFailure or onCancel. While another page is open the observer is removed, and handleResponse
 * adds it back, replays a recharge after login or refreshes the layout. update releases the
 * widgets when the page is discarded.
 */
package com.taobao.ui;

import com.example.pay.sdk.job.model.PayTradeInfo;
import com.taobao.MainCanvas;
import com.taobao.StartMIDlet;
import com.taobao.config.LookupTables;
import com.taobao.config.ThemeConstants;
import com.taobao.b.widget.ElementFactory;
import com.taobao.b.widget.MenuCatalog;
import com.taobao.b.widget.Painter;
import com.taobao.b.widget.Rect;
import com.taobao.b.widget.Widget;
import com.taobao.b.font.TextMeasure;
import com.taobao.b.timer.MemoryUtil;
import com.taobao.ui.widget.ButtonListener;
import com.taobao.ui.widget.ColorPanel;
import com.taobao.ui.widget.InputBox;
import com.taobao.ui.widget.MenuButton;
import com.taobao.ui.widget.MenuList;
import com.taobao.ui.widget.MenuManager;
import com.taobao.ui.widget.ScreenCanvas;
import com.taobao.ui.widget.ScrollPanel;
import com.taobao.ui.widget.TabItem;
import com.taobao.ui.widget.TextLabel;
import com.taobao.resource.ScreenProfile;
import com.taobao.search.EcardCharge;
import com.taobao.search.LoginManager;
import com.taobao.search.ResultCallback;
import com.taobao.search.SearchManager;
import com.taobao.state.Config;
import com.taobao.state.Constants;
import com.taobao.state.Logger;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

/**
 * Serves as both a page and the ResultCallback for the recharge requests it starts, so it must be
 * registered on rechargeData before a request for its callbacks to arrive.
 */
public class PhoneRechargePage extends BasePage implements ResultCallback {

	/**
	 * Static so other code can ask the next paintOverlay call to run onFocusChanged(false) once;
	 * paintOverlay clears it again.
	 */
	public static boolean needsRedraw = false;
	public static boolean isLoaded = false;

	MenuButton submitButton;
	MenuButton leftButton;
	MenuButton rightButton;
	InputBox phoneField;
	TextLabel attributionValue;
	TextLabel productValue;
	TextLabel sellerValue;
	TextLabel priceValue;
	InputBox confirmPhoneField;
	ScrollPanel form;
	ColorPanel tipItem;

	int screenWidth = ThemeConstants.primaryWidth; // screen width
	int screenHeight = ThemeConstants.secondaryWidth; // screen height

	/**
	 * Measures text in size 19; fontHeight sets the minimum row height of the input fields through
	 * Math.max(fontHeight, 25).
	 */
	TextMeasure font = new TextMeasure(19, 0);
	int fontHeight = font.getHeight();

	/**
	 * Shared record from SearchManager that holds the product, seller, price, area and account
	 * shown here and that sends the recharge requests; it is set in handleEvent, so the other
	 * methods assume handleEvent has run.
	 */
	private EcardCharge rechargeData = null;
	/**
	 * Filled in handleEvent with the three carrier name to code pairs from LookupTables.
	 */
	Hashtable labelMap = new Hashtable();
	Hashtable messageMap = new Hashtable();
	TabItem titleBar;
	private TextLabel attributionLabel;
	private TextLabel sellerLabel;

	/**
	 * Creates the phone recharge page.
	 */
	public PhoneRechargePage() {
		super();
		selectedIndex = 0;
		// canvasHeight -1 and selectedIndex 0 reset BasePage state; state 16 also selects the size
		// table used in handleEvent.
		canvasHeight = -1;
		state = 16; /* current form id */
	}

	public void handleEvent(int messageId, Hashtable args) {
		// 16 is this page's state, used to look up its size table.
		int[][] table = ScreenProfile.getInstance().getSizeTable(16);
		initSoftKeys("菜单", "返回");
		rechargeData = SearchManager.getInstance().getHistoryStore();
		// Only indexes 0 to 2 are copied, so carrierNames and carrierCodes need at least three
		// entries.
		labelMap.put(LookupTables.carrierNames[0], LookupTables.carrierCodes[0]);
		labelMap.put(LookupTables.carrierNames[1], LookupTables.carrierCodes[1]);
		labelMap.put(LookupTables.carrierNames[2], LookupTables.carrierCodes[2]);

		// Pairs the two arrays by index, so regionIds must be at least as long as majorRegions; a
		// repeated region name keeps the last id.
		for (int i = 0; i < LookupTables.majorRegions.length; ++i) {
			messageMap.put(LookupTables.majorRegions[i],
					LookupTables.regionIds[i]);
		}
		titleBar = (TabItem) ElementFactory.createElement(
				ScreenCanvas.colorTable, 11, 7007);
		titleBar.setLabel("话费充值");
		// form start
		attributionLabel = (TextLabel) ElementFactory.createElement(table,
				2, 16001);
		attributionLabel.setText("归属地:");
		attributionValue = (TextLabel) ElementFactory.createElement(table,
				2, 16002);
		attributionValue.setText(rechargeData.getAreaAndCat());
		// On this device model the value starts 10 px after the measured width of the label text,
		// and the submit button below is pinned at y 34.
		if (Config.isKTouch3311()) {
			attributionValue.setX(10 + font.stringWidth("归属地:"));
		}

		submitButton = (MenuButton) ElementFactory.createElement(table,
				1, 16003);
		if (Config.isKTouch3311()) {
			submitButton.setY(34);
		}
		addForm(submitButton);
		// y is the running top edge for the stacked widgets; each block adds its content height
		// plus a 5 px gap, and handleResponse repeats the same offsets.
		int y = attributionValue.getY() + attributionValue.getContentHeight()
				+ 5;
		productValue = (TextLabel) ElementFactory.createElement(table,
				2, 16004);
		productValue.setText(rechargeData.getItemName());
		// Allows two lines for the product name and reserves exactly two line heights, so longer
		// names do not push later widgets down.
		productValue.setLineCount(2);
		productValue.setY(y);
		productValue.setHeight(2 * productValue.getLineHeight());
		y = y + productValue.getContentHeight() + 5;

		tipItem = (ColorPanel) ElementFactory.createElement(table,
				14, 16012);
		tipItem.setY(y);
		// Only 5 px are added after the tip panel, so the seller row starts 5 px below the panel's
		// top edge and its height is not counted.
		y += 5;

		sellerLabel = (TextLabel) ElementFactory.createElement(table,
				2, 16005);
		sellerLabel.setText("商家:");
		sellerLabel.setY(y);
		sellerValue = (TextLabel) ElementFactory.createElement(table,
				2, 16006);
		sellerValue.setText(rechargeData.getSellerNick());
		sellerValue.setY(y);
		y = y + sellerValue.getContentHeight();

		priceValue = (TextLabel) ElementFactory.createElement(table,
				2, 16007);
		priceValue.setText("售价:" + rechargeData.getPrice());
		priceValue.setY(y);
		y = y + priceValue.getContentHeight() + 5;

		phoneField = (InputBox) ElementFactory.createElement(table,
				8, 16008);
		phoneField.setTitle("请输入要充值的号码");
		phoneField.setContent("充值号码:", 10);
		phoneField.setY(y);
		phoneField.attach(StartMIDlet.getInstance(), MainCanvas.getInstance());
		addForm(phoneField);
		// Each input row is at least 25 px high even with a smaller font; for example fontHeight
		// 19 gives a 30 px step including the gap.
		y = y + Math.max(fontHeight, 25) + 5;

		confirmPhoneField = (InputBox) ElementFactory.createElement(table,
				8, 16009);
		confirmPhoneField.setTitle("请再次确认要充值的号码");
		confirmPhoneField.setContent("确认号码:", 10);
		confirmPhoneField.setY(y);
		confirmPhoneField.attach(StartMIDlet.getInstance(),
				MainCanvas.getInstance());
		addForm(confirmPhoneField);

		// Both fields start with the account from the record, so the two values match until the
		// user edits one.
		String phone = rechargeData.getAccount();
		phoneField.setLineText(phone);
		phoneField.setValue(phone);
		confirmPhoneField.setLineText(phone);
		confirmPhoneField.setValue(phone);
		// The buttons sit 15 px below the confirm field instead of 5, giving them extra space.
		y = y + Math.max(fontHeight, 25) + 15;

		// centre the two buttons horizontally
		int x = (screenWidth
				- ScreenCanvas.resourceManager.getImage(70).getWidth() * 2 - 25) / 2;
		// x centres two button images with a 25 px gap: with screenWidth 240 and image width 80, x
		// = (240 - 160 - 25) / 2 = 27, and the right button then gets 27 + 80 + 25 = 132.
		leftButton = (MenuButton) ElementFactory.createElement(table,
				1, 16010);
		leftButton.setPosition(x, y);
		addForm(leftButton);
		x = x + ScreenCanvas.resourceManager.getImage(70).getWidth() + 25;
		rightButton = (MenuButton) ElementFactory.createElement(table,
				1, 16011);
		rightButton.setPosition(x, y);
		addForm(rightButton);
		// Heights are set from the button images so the focus and hit area match the drawn image.
		leftButton.setHeight(leftButton.getImageHeight());
		submitButton.setHeight(submitButton.getImageHeight());

		// The panel starts at y 26 and is 52 px shorter than the screen, leaving 26 px at the top
		// for the title bar and 26 px at the bottom.
		form = new ScrollPanel(new Rect(0, 26, screenWidth, screenHeight - 52));
		form.setData(attributionLabel);
		form.setData(attributionValue);
		form.setData(submitButton);
		form.setData(productValue);
		form.setData(sellerLabel);
		form.setData(sellerValue);
		form.setData(priceValue);
		form.setData(tipItem);
		form.setData(phoneField);
		form.setData(confirmPhoneField);
		form.setData(leftButton);
		form.setData(rightButton);
		addOverlayForm(form);
		// Focus starts on the submit button at the top; onFocusChanged(false) then shows the page
		// as not waiting on a request.
		setCurrentForm(submitButton);
		onFocusChanged(false);
	}

	/**
	 * Releases everything handleEvent built: it detaches the observer so no callback reaches a
	 * released page, clears the maps and releases each widget once, nulling its field so a second
	 * call skips it.
	 */
	public void update() {
		if (rechargeData != null) {
			rechargeData.removeObserver(this);
		}
		if (labelMap != null) {
			labelMap.clear();
			labelMap = null;
		}
		if (messageMap != null) {
			messageMap.clear();
			messageMap = null;
		}
		if (attributionLabel != null) {
			attributionLabel.release();
			attributionLabel = null;
		}
		if (attributionValue != null) {
			attributionValue.release();
			attributionValue = null;
		}
		if (productValue != null) {
			productValue.release();
			productValue = null;
		}
		if (sellerLabel != null) {
			sellerLabel.release();
			sellerLabel = null;
		}
		if (sellerValue != null) {
			sellerValue.release();
			sellerValue = null;
		}
		if (priceValue != null) {
			priceValue.release();
			priceValue = null;
		}
		if (submitButton != null) {
			submitButton.release();
			submitButton = null;
		}
		if (leftButton != null) {
			leftButton.release();
			leftButton = null;
		}
		if (rightButton != null) {
			rightButton.release();
			rightButton = null;
		}
		if (phoneField != null) {
			phoneField.release();
			phoneField = null;
		}
		if (confirmPhoneField != null) {
			confirmPhoneField.release();
			confirmPhoneField = null;
		}
		MemoryUtil.collectGarbage();
	}

	/**
	 * Draw order matters: the panel and static labels are redrawn only when
	 * ScreenCanvas.needsRepaint is set, while the fields and buttons are drawn every frame. The
	 * title background and title bar come last so they cover content scrolled under the top.
	 */
	public void paintOverlay(Graphics g) {
		if (needsRedraw) {
			onFocusChanged(false);
			needsRedraw = false;
		}
		if (ScreenCanvas.needsRepaint) {
			form.paint(g);
			tipItem.paint(g);
			attributionLabel.paint(g);
			attributionValue.paint(g);
			productValue.paint(g);
			sellerLabel.paint(g);
			sellerValue.paint(g);
			priceValue.paint(g);
			phoneField.paintTimed(g, ScreenCanvas.needsRepaint);
			confirmPhoneField.paintTimed(g, ScreenCanvas.needsRepaint);
			// The flag is cleared after the full pass, so the paintTimed calls below receive false
			// on that same frame.
			ScreenCanvas.needsRepaint = false;
		}
		phoneField.paintTimed(g, ScreenCanvas.needsRepaint);
		confirmPhoneField.paintTimed(g, ScreenCanvas.needsRepaint);
		rightButton.paint(g);
		leftButton.paint(g);
		submitButton.paint(g);
		// Tiles image 3 across the full width at y 0 to form the title bar background.
		Painter.tileImageHorizontally(g, ScreenCanvas.resourceManager.getImage(3), 0, 0,
				ThemeConstants.primaryWidth);
		titleBar.paint(g);
	}

	public void keyPressed(int keyCode) {
		super.keyPressed(keyCode);
	}

	/**
	 * Stops callbacks while another page is shown. handleResponse attaches again.
	 */
	public void handleRequest(int messageId, Hashtable args) {
		if (rechargeData != null) {
			rechargeData.removeObserver(this);
		}
	}

	/**
	 * Returns 1 when both numbers are equal, -1 if either is null, -2 if either is empty and -3 if
	 * they differ. Values are compared as numbers after trimming, so " 0123" and "123" both give
	 * 123 and match.
	 */
	public int comparePhones(String firstPhone, String secondPhone) {

		if (firstPhone == null || secondPhone == null) {
			return -1;
		}
		if (firstPhone.equals("") || secondPhone.equals("")) {
			return -2;
		}

		// Text that is not a decimal number makes parseLong throw NumberFormatException out of
		// this method.
		long first = Long.parseLong(firstPhone.trim());
		long second = Long.parseLong(secondPhone.trim());
		if (first != second) {
			return -3;
		}
		return 1;
	}

	public void handleResponse(int messageId, Hashtable args) {
		// Re-registers the observer that handleRequest removed when another page opened.
		if (rechargeData != null) {
			rechargeData.addObserver(this);
		}
		// 13 is the login page. A successful login (result 0) replays the recharge saved in
		// an ItemIndex: index 1 is SMS, index 2 is online.
		if (messageId == 13) {
			// repeat the recharge that was interrupted by the login page
			ItemIndex action = (ItemIndex) args.get("context");
			// The replay uses the current confirm field text, the same value the first attempt
			// sent.
			if (((Integer) args.get("result")).intValue() == 0
					&& action != null) {
				switch (action.index) {
				case 1:
					if (1 == rechargeData.submitCharge(
							confirmPhoneField.getText(), false, null)) {
						onFocusChanged(true);
					}
					break;
				case 2:
					if (1 == rechargeData.queryOrder(confirmPhoneField
							.getText())) {
						onFocusChanged(true);
					}
					break;
				default:
					break;
				}
			}
		}
		// Page 21 is opened by the submit button; on return the record may describe another
		// product, so the texts are reloaded and every widget is stacked again with the offsets
		// used in handleEvent.
		if (messageId == 21) {
			sellerValue.setText(rechargeData.getSellerNick());
			priceValue.setText("售价:" + rechargeData.getPrice());
			attributionValue.setText(rechargeData.getAreaAndCat());
			productValue.setText(rechargeData.getItemName());
			productValue.setY(attributionValue.getY()
					+ attributionValue.getContentHeight() + 5);
			tipItem.setY(productValue.getY()
					+ productValue.getContentHeight() + 5);
			sellerLabel.setY(tipItem.getY() + 5);
			sellerValue.setY(tipItem.getY() + 5);
			priceValue.setY(sellerValue.getY()
					+ sellerValue.getContentHeight());
			phoneField.setY(priceValue.getY()
					+ priceValue.getContentHeight() + 5);
			confirmPhoneField.setY(phoneField.getY()
					+ Math.max(fontHeight, 25) + 5);
			leftButton.setY(confirmPhoneField.getY()
					+ Math.max(fontHeight, 25) + 15);
			rightButton.setY(leftButton.getY());
			// Text heights may have changed, so the panel recomputes its bounds and is marked as
			// needing layout again.
			form.recalcBounds();
			form.setLayoutDone(false);
		}
	}

	@Override
	public void onInfo(int n, String s) {
	}

	public void onSuccess(int n, String s, Object o) {
	}

	/**
	 * Handles the result of submitCharge. n 0 opens page 22 with the message, Constants.code8
	 * opens the login page with index 1 so handleResponse repeats the SMS recharge, and any other
	 * code shows s in a dialog. The observer is removed before navigating.
	 */
	public void onFailure(int n, String s, Object o) {
		onFocusChanged(false);
		if (rechargeData != null) {
			rechargeData.removeObserver(this);
		}
		if (n == 0) {
			Logger.log(4, "短信充值成功");
			Hashtable args = new Hashtable();
			args.put("msg", s);
			MainCanvas.getInstance().gosubForm(22, args, state);
		} else if (n == Constants.code8) {
			Hashtable args = new Hashtable();
			// Index 1 makes handleResponse repeat an SMS recharge after login.
			args.put("context", new ItemIndex(1));
			MainCanvas.getInstance().gosubForm(13, args, state);
		} else {
			Logger.log(4, "短信充值失败：" + s);
			MenuManager.getInstance().showDialog(s, null, null,
					new ButtonListener());
		}
	}

	/**
	 * Handles the result of queryOrder. n 0 opens page 17 only when o is not null, code8 opens the
	 * login page with index 2, code509 opens page 18, and code508 opens a browser to pay the trade
	 * in o. Unlike onFailure, the observer stays attached except on success.
	 */
	public void onCancel(int n, String s, Object o) {
		onFocusChanged(false);
		if (n == 0) {
			// A null payload on code 0 is treated as a failed online recharge and leaves the page
			// as it is.
			if (o == null) {
				MenuManager.getInstance().showDialog("在线充值失败！", null, null,
						new ButtonListener());
				return;
			}
			Logger.log(4, "在线充值成功");
			if (rechargeData != null) {
				rechargeData.removeObserver(this);
			}
			MainCanvas.getInstance().gosubForm(17, null, state);
		} else if (n == Constants.code8) {
			Hashtable args = new Hashtable();
			// Index 2 makes handleResponse repeat an online recharge after login.
			args.put("context", new ItemIndex(2));
			MainCanvas.getInstance().gosubForm(13, args, state);
		} else if (n == Constants.code509) {
			MainCanvas.getInstance().gosubForm(18, null, state);
		} else if (n == Constants.code508) {
			// Without a non-blank trade number there is nothing to open, so the server message or
			// a default network error text is shown instead.
			PayTradeInfo tradeInfo = (PayTradeInfo) o;
			if (tradeInfo != null && tradeInfo.tradeNo != null
					&& !tradeInfo.tradeNo.trim().equalsIgnoreCase("")) {
				// open the web payment page for this trade
				String url = "https://mali.alipay.com/w/trade_pay.do?alipay_trade_no="
						+ encodeParam(tradeInfo.tradeNo) + "&s_id="
						+ encodeParam(LoginManager.getInstance().getSid());
				// Both query values are percent-encoded so a trade number or session id holding
				// reserved characters cannot break the query string.
				Logger.trace(url);
				StartMIDlet.getInstance().goBrowser(url);
			} else {
				if (s == null || s.equals("")) {
					s = "获取信息失败，请检查网络！";
				}
				MenuManager.getInstance().showDialog(s, null, null,
						new ButtonListener());
			}
		} else {
			if (s == null || s.equals("")) {
				s = "获取信息失败，请检查网络！";
			}
			MenuManager.getInstance().showDialog(s, null, null,
					new ButtonListener());
		}
	}

	/**
	 * Percent-encodes value as UTF-8 bytes, keeping only letters, digits and - _ . ~ as they are;
	 * null becomes an empty string. For example a space (0x20) becomes "%20" and byte 0xE4 becomes
	 * "%E4".
	 */
	private static String encodeParam(String value) {
		if (value == null) {
			return "";
		}
		byte[] bytes;
		try {
			// If the platform lacks UTF-8, the default encoding is used, which can yield different
			// escapes for non-ASCII text.
			bytes = value.getBytes("UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			bytes = value.getBytes();
		}
		String hex = "0123456789ABCDEF";
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xff turns signed bytes into 0 to 255, so c >> 4 and c & 0x0f each pick
			// one hex digit.
			int c = bytes[i] & 0xff;
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9') || c == '-' || c == '_'
					|| c == '.' || c == '~') {
				sb.append((char) c);
			} else {
				sb.append('%').append(hex.charAt(c >> 4))
						.append(hex.charAt(c & 0x0f));
			}
		}
		return sb.toString();
	}

	public void onRetry(int n, String s, Object o) {
	}

	public void onVerbose(int n, String s) {
	}

	public void onDebug(int n, String s) {
	}

	public void onTrace(int n, String s) {
	}

	/**
	 * The page menu gets a child menu at entry 2, placed one pixel right of the parent and four
	 * item rows above the bottom of the screen.
	 */
	public MenuList getMenu() {
		MenuList menu = MenuCatalog.buildMenu(state, 0);
		MenuList childMenu = MenuCatalog
				.buildPageMenu(menu.getWidth2());
		childMenu.setPosition(menu.getWidth2() + 1, MenuList.screenHeight - 4
				* MenuList.itemRowHeight);
		menu.addSubMenu(2, childMenu);
		return menu;
	}

	/**
	 * Only action 9 on one of the three buttons is handled here; the base class gets the first
	 * chance at every action. Buttons are matched by comparing sourceId with their hashCode.
	 */
	public boolean handleAction(int sourceId, int action, Object data) {
		if (super.handleAction(sourceId, action, data)) {
			return true;
		}
		switch (action) {
		case 9:
			if (sourceId == submitButton.hashCode()) {
				MainCanvas.getInstance().gosubForm(21, null, state);
				return true;
			}
			if (sourceId == leftButton.hashCode()) {
				int result = comparePhones(phoneField.getText(),
						confirmPhoneField.getText());
				// Here -1 (null) and -3 (different numbers) both show the mismatch dialog, -2
				// shows the empty-number dialog, and only 1 reaches the request.
				if (result != -3 && result != -1) {
					if (result == -2) {
						Logger.trace("1=" + phoneField.getText() + " 2="
								+ confirmPhoneField.getText());
						MenuManager.getInstance().showDialog("手机号码不能为空！",
								null, null, new ButtonListener());
						return true;
					}
					// The observer is added before submitting so the callback reaches this page; a
					// return value of 1 means the request started, and the callbacks later call
					// onFocusChanged(false).
					rechargeData.addObserver(this);
					if (1 == rechargeData.submitCharge(
							confirmPhoneField.getText(), false, null)) {
						onFocusChanged(true);
					}
					return true;
				}
				Logger.trace("1=" + phoneField.getText() + " 2="
						+ confirmPhoneField.getText());
				MenuManager.getInstance().showDialog(
						"两次输入的电话号码不相同，请重新输入！", null, null,
						new ButtonListener());
				return true;
			}
			if (sourceId == rightButton.hashCode()) {
				int result = comparePhones(phoneField.getText(),
						confirmPhoneField.getText());
				if (result != -3 && result != -1) {
					if (result == -2) {
						Logger.trace("1=" + phoneField.getText() + " 2="
								+ confirmPhoneField.getText());
						MenuManager.getInstance().showDialog("手机号码不能为空！",
								null, null, new ButtonListener());
						return true;
					}
					// Same checks as the left button, but this button calls queryOrder, whose
					// results arrive in onCancel.
					rechargeData.addObserver(this);
					if (1 == rechargeData.queryOrder(confirmPhoneField
							.getText())) {
						onFocusChanged(true);
					}
					return true;
				}
				Logger.trace("1=" + phoneField.getText() + " 2="
						+ confirmPhoneField.getText());
				MenuManager.getInstance().showDialog(
						"两次输入的电话号码不相同，请重新输入！", null, null,
						new ButtonListener());
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Accepts the neighbour only if it lies in the scroll panel and can take focus; otherwise null
	 * keeps the move handled inside moveFocus.
	 */
	protected Widget findItem(int direction, Widget current) {
		Widget next = findFocusInPanel(direction, current);
		if (next != null && next.isSelectable()) {
			return next;
		}
		return null;
	}

	protected Widget findFocusInPanel(int direction, Widget current) {
		Widget next = moveFocus(direction, current);
		if (next != null && !form.items.contains(next)) {
			return null;
		}
		return next;
	}

	// direction: 1 up, 2 down, 4 left, 8 right
	protected Widget moveFocus(int direction, Widget current) {
		if (current == null) {
			Logger.log(0, "no current focus ");
		}
		// Vertical moves change focus directly with setCurrentForm and return null; only left and
		// right between the two bottom buttons return a widget for the caller to focus.
		form.markPending(direction);
		// Widgets are matched by hashCode, so each focusable widget needs a distinct hash code.
		if (current.hashCode() == submitButton.hashCode()) {
			switch (direction) {
			case 2:
				setCurrentForm(phoneField);
				form.markPending(direction);
				return null;
			default:
				break;
			}
		} else if (current.hashCode() == phoneField.hashCode()) {
			switch (direction) {
			case 1:
				setCurrentForm(submitButton);
				form.scrollToEnd(direction);
				return null;
			case 2:
				setCurrentForm(confirmPhoneField);
				form.markPending(direction);
				return null;
			default:
				break;
			}
		} else if (current.hashCode() == confirmPhoneField.hashCode()) {
			switch (direction) {
			case 1:
				setCurrentForm(phoneField);
				form.markPending(direction);
				return null;
			case 2:
				setCurrentForm(leftButton);
				form.scrollToStart(direction);
				return null;
			default:
				break;
			}
		} else if (current.hashCode() == leftButton.hashCode()) {
			switch (direction) {
			case 1:
				setCurrentForm(confirmPhoneField);
				form.markPending(direction);
				return null;
			// Right from the left button returns the right button, and left from the right button
			// returns the left; up from either goes to the confirm field.
			case 8:
				return rightButton;
			default:
				break;
			}
		} else if (current.hashCode() == rightButton.hashCode()) {
			switch (direction) {
			case 1:
				setCurrentForm(confirmPhoneField);
				form.markPending(direction);
				return null;
			case 4:
				return leftButton;
			default:
				break;
			}
		}
		return null;
	}

	/**
	 * Key code 1048576, when the base class does not handle it, returns to this page's form
	 * through returnToForm with no arguments.
	 */
	public boolean isKeyHandled(int key) {
		if (super.isKeyHandled(key)) {
			return true;
		}
		switch (key) {
		case 1048576:
			MainCanvas.getInstance().returnToForm(state, null);
			return true;
		default:
			return false;
		}
	}

}
