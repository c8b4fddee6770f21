/*
 * Shows five network connection types under a title bar and, when the user confirms one, sets that
 * type on TransportManager and submits a connection check through SearchManager with this form as
 * the listener. handleEvent builds the menu that paintOverlay and isKeyHandled read, so it must
 * run first. onResult either leaves the form or shows a retry dialog, and update releases the
 * title and menu widgets.
 */
package com.taobao.ui;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

import com.taobao.MainCanvas;
import com.taobao.b.font.TextMeasure;
import com.taobao.b.widget.ElementFactory;
import com.taobao.b.widget.Painter;
import com.taobao.b.widget.Rect;
import com.taobao.b.widget.Widget;
import com.taobao.b.timer.MemoryUtil;
import com.taobao.config.LookupTables;
import com.taobao.config.ThemeConstants;
import com.taobao.net.ResponseListener;
import com.taobao.net.TransportManager;
import com.taobao.resource.ScreenProfile;
import com.taobao.search.SearchManager;
import com.taobao.state.Config;
import com.taobao.state.Logger;
import com.taobao.ui.widget.ButtonListener;
import com.taobao.ui.widget.MenuBar;
import com.taobao.ui.widget.MenuManager;
import com.taobao.ui.widget.ScreenCanvas;
import com.taobao.ui.widget.ScrollPanel;
import com.taobao.ui.widget.TabItem;
import com.taobao.ui.widget.TextLabel;

/**
 * Lets the user pick a network connection type and checks the connection.
 * */
public class ConnectForm extends ProductListBase implements ResponseListener {
	int screenWidth = ThemeConstants.primaryWidth;
	int screenHeight = ThemeConstants.secondaryWidth;
	ScrollPanel container;
	TabItem dialog2;

	MenuBar menuList;
	TextLabel[] items;
	String[] labels;

	public ConnectForm() {
		super();
		selectedIndex = 0;
		canvasHeight = -1;
		Config.wifiOnly = true;
		state = 36;
	}

	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
		System.out.println("Dragged   "+"posx =" + x + "   posy =" + y);
	}

	public void pointerPressed(int x, int y) {
		

		System.out.println("press   "+"posx =" + x + "   posy =" + y);

	}

	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);

	}

	public void keyPressed(int keyCode) {
		super.keyPressed(keyCode);
	}

	public void keyReleased(int keyCode) {
		super.keyReleased(keyCode);
	}

	/**
	 * Releases the title and menu and nulls them so they can be collected, while items, labels and
	 * container are kept; handleEvent must run again before the next paintOverlay.
	 */
	public void update() {
		if (dialog2 != null) {
			dialog2.release();
			dialog2 = null;
		}
		if (menuList != null) {
			menuList.release();
			menuList = null;
		}
		MemoryUtil.collectGarbage();
	}

	public void handleEvent(int type, Hashtable data) {
		this.initSoftKeys("确定", "退出");
		int[][] tabProfile = ScreenProfile.getInstance().getSizeTable(35);
		ScreenProfile.getInstance().getSizeTable(36);
		dialog2 = (TabItem) ElementFactory.createElement(
				ScreenCanvas.colorTable, 11, 7007);
		dialog2.setLabel("请选择网络连接");
		// The menu is five rows of this font's line height, one row per connection type.
		int lineHeight = new TextMeasure(19, 0).getHeight();
		items = new TextLabel[5];
		labels = new String[5];
		// Entry i shows networkModes[i] and carries networkTypeCodes[i] as its label, which
		// isKeyHandled later parses into the connection type, so both tables need at least five
		// entries.
		for (int i = 0; i < 5; i++) {
			items[i] = (TextLabel) ElementFactory.createElement(
					tabProfile, 2, 35002);
			items[i].setText(LookupTables.networkModes[i]);
			labels[i] = LookupTables.networkTypeCodes[i];
		}
		menuList = (MenuBar) ElementFactory.createElement(
				tabProfile, 6, 35001);
		menuList.setItems(items, labels);
		menuList.setHeight(lineHeight * 5);
		// The panel starts below a 28-pixel header and leaves 26 pixels at the bottom, so on a
		// 320-high screen it is 266 pixels tall.
		container = new ScrollPanel(new Rect(0,
				28, screenWidth, screenHeight - 28 - 26));
		container.setData(menuList);
		super.addForm(menuList);
		super.setCurrentForm(menuList);
		super.onFocusChanged(false);
	}

	/**
	 * The header and title are drawn only while the shared needsRepaint flag is set, and that flag
	 * is cleared here; the menu is drawn on every call.
	 */
	public void paintOverlay(Graphics g) {
		if (ScreenCanvas.needsRepaint) {
			// header background tiled across the screen width
			Painter.tileImageHorizontally(g, ScreenCanvas.resourceManager
					.getImage(3), 0, 0,
					this.screenWidth);
			dialog2.paint(g);
			ScreenCanvas.needsRepaint = false;
		}
		if (items.length > 0) {
			menuList.paint(g);
		}
	}

	public void handleRequest(int type, Hashtable data) {

	}

	public void handleResponse(int type, Hashtable data) {

	}

	protected Widget findItem(int keyCode, Widget selectedForm) {

		Widget cand = findFocusItem(keyCode, selectedForm);
		return ((cand != null && cand.isEnabled()) ? cand : null);
	}

	protected Widget findFocusItem(int keyCode, Widget selectedForm) {
		if (selectedForm == null) {
			Logger.log(0, "no current focus ");
		}
		return null;
	}

	public boolean isKeyHandled(int keyCode) {
		if (super.isKeyHandled(keyCode)) {
			return true;
		}
		switch (keyCode) {
		// Both key codes confirm the selection. The selected label must parse as an int, or
		// parseInt throws. Label "5" turns soundOn on, and onResult then skips the failure dialog.
		case 65536:
		case 524288:
			TransportManager.getInstance().setConnType(
					Integer
							.parseInt(menuList.getSelectedLabel()));
			if (menuList.getSelectedLabel().equals("5")) {
				Config.soundOn=true;
			} else {
				Config.soundOn=false;
			}
			// The request goes out with this form as its listener, so the answer arrives in
			// onResult; a return of 1 calls onFocusChanged(true).
			int i = SearchManager.getInstance().submitRequest(this);
			if (i==1) {
				super.onFocusChanged(true);
			}
			return true;
		case 1048576:
			 MenuManager.getInstance().showDialog("退出示例商城客户端？",null, null, new ExitConfirmListener(this) );
			return true;
		default:
			return false;
		}
	}
	
	public boolean handleAction(int eventId,int controlId,Object data){
		if (super.handleAction(eventId,controlId,data)) {
			return true;
		}
		return false;
	}


	public void onDebug(int reqId, String m) {

	}

	public void onVerbose(int reqId, String m) {
	}

	/**
	 * Focus state is reset with onFocusChanged(false), the opposite of the call in isKeyHandled.
	 * An rc of 0 is success and any other value is failure.
	 */
	public void onResult(int reqId, int rc, String m, Object o, byte[] cookie) {
		Logger.trace("ping callback:" + rc);
		super.onFocusChanged(false);
		if (rc == 0) {
			// When the landscape flag is set, it is cleared and form 1 opens instead of a return
			// to the form in state.
			if (Config.landscape) {
				Config.landscape = false;
				MainCanvas.getInstance().gotoForm(
						1, null, state);
			} else {
				MainCanvas.getInstance().returnToForm(state, null);
			}
		} else {
			// When label "5" was chosen, soundOn is true and a failed check shows no dialog here.
			if (!Config.soundOn){
				MenuManager.getInstance().showDialog("连接网络失败，请重新选择连接方式！",null, null, new ButtonListener());
			}
		}
		ScreenCanvas.needsRepaint = true;
	}

	public void onTrace(int reqId, String m) {

	}
}
