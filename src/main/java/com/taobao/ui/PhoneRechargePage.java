package com.taobao.ui;

import com.mobile.pay.sdk.trade.model.TradeInfo;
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
 * Recharge form page. Listens to the shared EcardCharge store only while a recharge request is
 * running, and re-attaches on return from another page.
 */
public class PhoneRechargePage extends BasePage implements ResultCallback {

	/**
	 * Set from outside the page. The next draw clears it together with the waiting state.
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

	TextMeasure font = new TextMeasure(19, 0);
	int fontHeight = font.getHeight();

	private EcardCharge rechargeData = null;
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
		lastIndex = -1;
		formId = 16; /* current form id */
	}

	public void handleEvent(int messageId, Hashtable args) {
		// 16 is this page's formId, used to look up its size table.
		int[][] table = ScreenProfile.getInstance().getSizeTable(16);
		initSoftKeys("菜单", "返回");
		rechargeData = SearchManager.getInstance().getHistoryStore();
		// Maps carrier names to codes, and region names to ids.
		labelMap.put(LookupTables.carrierNames[0], LookupTables.carrierCodes[0]);
		labelMap.put(LookupTables.carrierNames[1], LookupTables.carrierCodes[1]);
		labelMap.put(LookupTables.carrierNames[2], LookupTables.carrierCodes[2]);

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
		if (Config.isKTouch3311()) {
			attributionValue.setX(10 + font.stringWidth("归属地:"));
		}

		submitButton = (MenuButton) ElementFactory.createElement(table,
				1, 16003);
		if (Config.isKTouch3311()) {
			submitButton.setY(34);
		}
		addForm(submitButton);
		int y = attributionValue.getY() + attributionValue.getContentHeight()
				+ 5;
		productValue = (TextLabel) ElementFactory.createElement(table,
				2, 16004);
		productValue.setText(rechargeData.getItemName());
		productValue.setLineCount(2);
		productValue.setY(y);
		productValue.setHeight(2 * productValue.getLineHeight());
		y = y + productValue.getContentHeight() + 5;

		tipItem = (ColorPanel) ElementFactory.createElement(table,
				14, 16012);
		tipItem.setY(y);
		// The seller row starts only 5 px below the tip panel's top, not below its height.
		y += 5;

		sellerLabel = (TextLabel) ElementFactory.createElement(table,
				2, 16005);
		sellerLabel.setText("商家:");
		sellerLabel.setY(y);
		sellerValue = (TextLabel) ElementFactory.createElement(table,
				2, 16006);
		sellerValue.setText(rechargeData.getSellerName());
		sellerValue.setY(y);
		y = y + sellerValue.getContentHeight();

		priceValue = (TextLabel) ElementFactory.createElement(table,
				2, 16007);
		priceValue.setText("售价:" + rechargeData.getPrice());
		priceValue.setY(y);
		y = y + priceValue.getContentHeight() + 5;

		phoneField = (InputBox) ElementFactory.createElement(table,
				8, 16008);
		phoneField.setHint("请输入要充值的号码");
		phoneField.setLabel("充值号码:", 10);
		phoneField.setY(y);
		phoneField.setOwner(StartMIDlet.getInstance(), MainCanvas.getInstance());
		addForm(phoneField);
		// Each input row is at least 25 px tall, even with a smaller font.
		y = y + Math.max(fontHeight, 25) + 5;

		confirmPhoneField = (InputBox) ElementFactory.createElement(table,
				8, 16009);
		confirmPhoneField.setHint("请再次确认要充值的号码");
		confirmPhoneField.setLabel("确认号码:", 10);
		confirmPhoneField.setY(y);
		confirmPhoneField.setOwner(StartMIDlet.getInstance(),
				MainCanvas.getInstance());
		addForm(confirmPhoneField);

		// Both fields start with the stored number, so an untouched form passes the match check.
		String phone = rechargeData.getPhoneNumber();
		phoneField.setDefaultText(phone);
		phoneField.setText(phone);
		confirmPhoneField.setDefaultText(phone);
		confirmPhoneField.setText(phone);
		y = y + Math.max(fontHeight, 25) + 15;

		// centre the two buttons horizontally
		int x = (screenWidth
				- ScreenCanvas.imageStore.getImage(70).getWidth() * 2 - 25) / 2;
		leftButton = (MenuButton) ElementFactory.createElement(table,
				1, 16010);
		leftButton.setPosition(x, y);
		addForm(leftButton);
		x = x + ScreenCanvas.imageStore.getImage(70).getWidth() + 25;
		rightButton = (MenuButton) ElementFactory.createElement(table,
				1, 16011);
		rightButton.setPosition(x, y);
		addForm(rightButton);
		leftButton.setHeight(leftButton.getLineHeight());
		submitButton.setHeight(submitButton.getLineHeight());

		// Leaves a 26 px band at the top for the title and 26 px at the bottom.
		form = new ScrollPanel(new Rect(0, 26, screenWidth, screenHeight - 52));
		form.add(attributionLabel);
		form.add(attributionValue);
		form.add(submitButton);
		form.add(productValue);
		form.add(sellerLabel);
		form.add(sellerValue);
		form.add(priceValue);
		form.add(tipItem);
		form.add(phoneField);
		form.add(confirmPhoneField);
		form.add(leftButton);
		form.add(rightButton);
		setScrollPanel(form);
		setFocus(submitButton);
		setWaiting(false);
	}

	/**
	 * Detaches from the store first, so no result callback reaches a page whose widgets are
	 * already released.
	 */
	public void dispose() {
		if (rechargeData != null) {
			rechargeData.removeListener(this);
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
		MemoryUtil.collect();
	}

	public void draw(Graphics g) {
		if (needsRedraw) {
			setWaiting(false);
			needsRedraw = false;
		}
		// Static labels are painted only on a full repaint. The flag is then cleared, so later
		// frames redraw just the fields and buttons.
		if (ScreenCanvas.fullRepaint) {
			form.draw(g);
			tipItem.draw(g);
			attributionLabel.draw(g);
			attributionValue.draw(g);
			productValue.draw(g);
			sellerLabel.draw(g);
			sellerValue.draw(g);
			priceValue.draw(g);
			phoneField.draw(g, ScreenCanvas.fullRepaint);
			confirmPhoneField.draw(g, ScreenCanvas.fullRepaint);
			ScreenCanvas.fullRepaint = false;
		}
		phoneField.draw(g, ScreenCanvas.fullRepaint);
		confirmPhoneField.draw(g, ScreenCanvas.fullRepaint);
		rightButton.draw(g);
		leftButton.draw(g);
		submitButton.draw(g);
		// The title strip is painted last so scrolled content never covers it.
		Painter.fillHorizontal(g, ScreenCanvas.imageStore.getImage(3), 0, 0,
				ThemeConstants.primaryWidth);
		titleBar.draw(g);
	}

	public void keyPressed(int keyCode) {
		super.keyPressed(keyCode);
	}

	/**
	 * Stops callbacks while another page is shown. onReturn attaches again.
	 */
	public void onPause(int messageId, Hashtable args) {
		if (rechargeData != null) {
			rechargeData.removeListener(this);
		}
	}

	/**
	 * Returns -1 if either value is null, -2 if either is empty, -3 if they differ, and 1 if they
	 * match. The values are trimmed and compared as longs, so leading zeros are ignored: "0138"
	 * equals "138". A non-digit or whitespace-only value makes Long.parseLong throw
	 * NumberFormatException.
	 */
	public int comparePhones(String firstPhone, String secondPhone) {

		if (firstPhone == null || secondPhone == null) {
			return -1;
		}
		if (firstPhone.equals("") || secondPhone.equals("")) {
			return -2;
		}

		long first = Long.parseLong(firstPhone.trim());
		long second = Long.parseLong(secondPhone.trim());
		if (first != second) {
			return -3;
		}
		return 1;
	}

	public void onReturn(int messageId, Hashtable args) {
		if (rechargeData != null) {
			rechargeData.addListener(this);
		}
		// 13 is the login page. A successful login (result 0) replays the recharge saved in
		// RetryAction: type 1 is SMS, type 2 is online.
		if (messageId == 13) {
			// repeat the recharge that was interrupted by the login page
			RetryAction action = (RetryAction) args.get("context");
			if (((Integer) args.get("result")).intValue() == 0
					&& action != null) {
				switch (action.type) {
				case 1:
					if (1 == rechargeData.chargeBySms(
							confirmPhoneField.getText(), false, null)) {
						setWaiting(true);
					}
					break;
				case 2:
					if (1 == rechargeData.chargeOnline(confirmPhoneField
							.getText())) {
						setWaiting(true);
					}
					break;
				default:
					break;
				}
			}
		}
		// Returning from page 21 (opened by submitButton) may change the product data. This
		// re-runs the same vertical stacking as handleEvent, so the two must change together.
		if (messageId == 21) {
			sellerValue.setText(rechargeData.getSellerName());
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
			form.refresh();
		}
	}

	@Override
	public void onInfo(int n, String s) {
	}

	public void onSuccess(int n, String s, Object o) {
	}

	/**
	 * This callback carries the SMS recharge result. Code 0 counts as success, and the server text
	 * is passed to page 22.
	 */
	public void onFailure(int n, String s, Object o) {
		setWaiting(false);
		if (rechargeData != null) {
			rechargeData.removeListener(this);
		}
		if (n == 0) {
			Logger.log(4, "短信充值成功");
			Hashtable args = new Hashtable();
			args.put("msg", s);
			MainCanvas.getInstance().showPage(22, args, formId);
		} else if (n == Constants.CODE_LOGIN_REQUIRED) {
			Hashtable args = new Hashtable();
			// Type 1 makes onReturn repeat an SMS recharge after login.
			args.put("context", new RetryAction(1));
			MainCanvas.getInstance().showPage(13, args, formId);
		} else {
			Logger.log(4, "短信充值失败：" + s);
			MenuManager.getInstance().showAlert(s, null, null,
					new ButtonListener());
		}
	}

	/**
	 * This callback carries the online recharge result. Code 0 with a null object is still
	 * reported as a failure.
	 */
	public void onCancel(int n, String s, Object o) {
		setWaiting(false);
		if (n == 0) {
			if (o == null) {
				MenuManager.getInstance().showAlert("在线充值失败！", null, null,
						new ButtonListener());
				return;
			}
			Logger.log(4, "在线充值成功");
			if (rechargeData != null) {
				rechargeData.removeListener(this);
			}
			MainCanvas.getInstance().showPage(17, null, formId);
		} else if (n == Constants.CODE_LOGIN_REQUIRED) {
			Hashtable args = new Hashtable();
			// Type 2 makes onReturn repeat an online recharge after login.
			args.put("context", new RetryAction(2));
			MainCanvas.getInstance().showPage(13, args, formId);
		} else if (n == Constants.CODE_REDIRECT) {
			MainCanvas.getInstance().showPage(18, null, formId);
		} else if (n == Constants.CODE_ALIPAY_PAY) {
			TradeInfo tradeInfo = (TradeInfo) o;
			// A blank or missing trade number shows an alert instead of opening the payment page.
			if (tradeInfo != null && tradeInfo.tradeNo != null
					&& !tradeInfo.tradeNo.trim().equalsIgnoreCase("")) {
				// open the Alipay payment page for this trade
				String url = "https://mali.alipay.com/w/trade_pay.do?alipay_trade_no="
						+ encodeParam(tradeInfo.tradeNo) + "&s_id="
						+ encodeParam(LoginManager.getInstance().getSessionId());
				Logger.trace(url);
				StartMIDlet.getInstance().openUrl(url);
			} else {
				if (s == null || s.equals("")) {
					s = "获取信息失败，请检查网络！";
				}
				MenuManager.getInstance().showAlert(s, null, null,
						new ButtonListener());
			}
		} else {
			if (s == null || s.equals("")) {
				s = "获取信息失败，请检查网络！";
			}
			MenuManager.getInstance().showAlert(s, null, null,
					new ButtonListener());
		}
	}

	/**
	 * Percent-encodes the UTF-8 bytes of a query parameter and keeps only A-Z, a-z, 0-9 and
	 * "-_.~". For example, "a b" becomes "a%20b". Null gives an empty string.
	 */
	private static String encodeParam(String value) {
		if (value == null) {
			return "";
		}
		byte[] bytes;
		try {
			bytes = value.getBytes("UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			bytes = value.getBytes();
		}
		String hex = "0123456789ABCDEF";
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			// Masking turns signed bytes into 0..255. Byte 0xE4 is -28, becomes 228 and is written
			// as "%E4".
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

	public MenuList getMenu() {
		MenuList menu = MenuCatalog.buildMenu(formId, 0);
		MenuList childMenu = MenuCatalog
				.buildPageMenu(menu.getWidth2());
		childMenu.setPosition(menu.getWidth2() + 1, MenuList.screenHeight - 4
				* MenuList.itemRowHeight);
		menu.addSubMenu(2, childMenu);
		return menu;
	}

	public boolean handleAction(int sourceId, int action, Object data) {
		if (super.handleAction(sourceId, action, data)) {
			return true;
		}
		switch (action) {
		case 9:
			// Widgets are identified by comparing the source id with their hashCode.
			if (sourceId == submitButton.hashCode()) {
				MainCanvas.getInstance().showPage(21, null, formId);
				return true;
			}
			if (sourceId == leftButton.hashCode()) {
				int result = comparePhones(phoneField.getText(),
						confirmPhoneField.getText());
				// -1 (null) falls through to the same "numbers differ" alert as -3. Only -2 gets
				// the empty-number alert.
				if (result != -3 && result != -1) {
					if (result == -2) {
						Logger.trace("1=" + phoneField.getText() + " 2="
								+ confirmPhoneField.getText());
						MenuManager.getInstance().showAlert("手机号码不能为空！",
								null, null, new ButtonListener());
						return true;
					}
					// The listener is attached just before the request. The result callbacks
					// detach it again.
					rechargeData.addListener(this);
					if (1 == rechargeData.chargeBySms(
							confirmPhoneField.getText(), false, null)) {
						setWaiting(true);
					}
					return true;
				}
				Logger.trace("1=" + phoneField.getText() + " 2="
						+ confirmPhoneField.getText());
				MenuManager.getInstance().showAlert(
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
						MenuManager.getInstance().showAlert("手机号码不能为空！",
								null, null, new ButtonListener());
						return true;
					}
					rechargeData.addListener(this);
					if (1 == rechargeData.chargeOnline(confirmPhoneField
							.getText())) {
						setWaiting(true);
					}
					return true;
				}
				Logger.trace("1=" + phoneField.getText() + " 2="
						+ confirmPhoneField.getText());
				MenuManager.getInstance().showAlert(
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
	 * Only a focusable widget inside the form is returned. Vertical moves set focus inside
	 * moveFocus and return null.
	 */
	protected Widget findNextFocus(int direction, Widget current) {
		Widget next = findFocusInPanel(direction, current);
		if (next != null && next.isFocusable()) {
			return next;
		}
		return null;
	}

	protected Widget findFocusInPanel(int direction, Widget current) {
		Widget next = moveFocus(direction, current);
		if (next != null && !form.contains(next)) {
			return null;
		}
		return next;
	}

	// direction: 1 up, 2 down, 4 left, 8 right
	protected Widget moveFocus(int direction, Widget current) {
		if (current == null) {
			Logger.log(0, "no current focus ");
		}
		form.scroll(direction);
		if (current.hashCode() == submitButton.hashCode()) {
			switch (direction) {
			case 2:
				setFocus(phoneField);
				form.scroll(direction);
				return null;
			default:
				break;
			}
		} else if (current.hashCode() == phoneField.hashCode()) {
			switch (direction) {
			case 1:
				setFocus(submitButton);
				// Moving up to submitButton scrolls the form back to the top.
				form.scrollToTop(direction);
				return null;
			case 2:
				setFocus(confirmPhoneField);
				form.scroll(direction);
				return null;
			default:
				break;
			}
		} else if (current.hashCode() == confirmPhoneField.hashCode()) {
			switch (direction) {
			case 1:
				setFocus(phoneField);
				form.scroll(direction);
				return null;
			case 2:
				setFocus(leftButton);
				// Moving down to the buttons scrolls to the bottom so both are visible.
				form.scrollToBottom(direction);
				return null;
			default:
				break;
			}
		} else if (current.hashCode() == leftButton.hashCode()) {
			switch (direction) {
			case 1:
				setFocus(confirmPhoneField);
				form.scroll(direction);
				return null;
			case 8:
				return rightButton;
			default:
				break;
			}
		} else if (current.hashCode() == rightButton.hashCode()) {
			switch (direction) {
			case 1:
				setFocus(confirmPhoneField);
				form.scroll(direction);
				return null;
			case 4:
				return leftButton;
			default:
				break;
			}
		}
		return null;
	}

	public boolean handleSoftKey(int key) {
		if (super.handleSoftKey(key)) {
			return true;
		}
		switch (key) {
		case 1048576:
			MainCanvas.getInstance().goBack(formId, null);
			return true;
		default:
			return false;
		}
	}

}
