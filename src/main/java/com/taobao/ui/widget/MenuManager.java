/*
 * Keeps a single dialog for the whole program: showDialog replaces any open one, stores its
 * listener and data, and builds it from screen profile table 7. While that dialog is enabled,
 * handleKey and handlePointer report input as consumed and paint draws it. Confirm keys close the
 * dialog and notify the listener, and the back key closes it and calls onCancel for listeners
 * other than ButtonListener and PageResultListener.
 */
package com.taobao.ui.widget;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

import com.taobao.MainCanvas;
import com.taobao.midplog.LogFileWriter;
import com.taobao.resource.ScreenProfile;
import com.taobao.config.ThemeConstants;
import com.taobao.b.widget.ElementFactory;
import com.taobao.state.Logger;

/**
 * MenuManager 管理对话框
 * 
 */
public class MenuManager {
	/**
	 * Created on the first getInstance call.
	 */
	private static MenuManager instance = null;

	private Dialog currentDialog = null;

	private ActionListener dialogListener = null;

	private Object dialogData = null;

	private MenuManager() {
	}

	public static MenuManager getInstance() {
		if (instance == null) {
			instance = new MenuManager();
		}
		return instance;
	}

	public Dialog showDialog(String strMsg, Image icon, Object data,
			ActionListener listener) {

		// For one fixed prompt, when logging is on and output mode is 2, logs are flushed, written
		// by a background LogFileWriter thread and then closed; any exception text is appended to
		// the message shown.
		if (strMsg.equals("\u9000\u51fa\u793a\u4f8b\u5ba2\u6237\u7aef\uff1f") && Logger.level != -1
				&& Logger.outputMode == 2) {
			try {
				com.taobao.midplog.Logger.flush();
				LogFileWriter wl = new LogFileWriter();
				Thread lt = new Thread(wl);
				lt.start();
				com.taobao.midplog.Logger.close();
			} catch (Exception e) {
				strMsg = strMsg + "\n" + e.toString();
				e.printStackTrace();
			}

		}

		if (currentDialog != null) {
			currentDialog.setEnabled(false);
			currentDialog = null;
		}
		dialogListener = listener;
		dialogData = data;
		// The event sent depends on the listener kind: 22 for ButtonListener, 25 for
		// PageResultListener and 23 for any other listener, including null.
		if (listener instanceof ButtonListener) {
			MainCanvas.getInstance().dispatchEvent(hashCode(),
					22, null);

		} else if (listener instanceof com.taobao.ui.PageResultListener) {
			MainCanvas.getInstance().dispatchEvent(hashCode(),
					25, null);
		} else {
			MainCanvas.getInstance().dispatchEvent(hashCode(),
					23, null);
		}
		int[][] table = ScreenProfile.getInstance().getSizeTable(7);
		TextLabel label = (TextLabel) ElementFactory.createElement(table,
				2, 7005);
		label.setWidth(ThemeConstants.primaryWidth - 80);
		label.setText(strMsg);
		currentDialog = (Dialog) ElementFactory.createElement(table,
				4, 7006);
		currentDialog.setContentLine(label);

		if (icon != null) {
			currentDialog.setIcon(icon);
		}
		currentDialog.setEnabled(true);
		return currentDialog;
	}

	public boolean handlePointer(int type, int x, int y, Object data) {
		if (currentDialog != null && currentDialog.isEnabled()) {
			return true;
		}
		return false;
	}

	/**
	 * keyCode is ignored; this is the same check as handlePointer.
	 */
	public boolean isDialogShown(int keyCode) {
		if (currentDialog != null && currentDialog.isEnabled()) {
			return true;
		}
		return false;
	}

	/**
	 * While the dialog is enabled, every key returns true, including unlisted ones, so keys never
	 * reach the screen beneath.
	 */
	public boolean handleKey(int keyCode) {
		if (currentDialog != null && currentDialog.isEnabled()) {

			switch (keyCode) {
			case 65536:
			case 524288:
				currentDialog.setEnabled(false);
				if (dialogListener != null) {
					// The data value "paysuccess" opens form 9 instead of calling onSelect; the
					// dialog is closed first in both cases.
					if (dialogData != null && dialogData.equals("paysuccess")) {
						MainCanvas.getInstance().gotoForm(9, null, 17);
					} else {
						dialogListener.onSelect(dialogData);
					}
				}

				break;
			case 1048576:
				if (!(dialogListener instanceof ButtonListener)) {
					if (!(dialogListener instanceof com.taobao.ui.PageResultListener)) {
						currentDialog.setEnabled(false);
						if (dialogListener != null) {
							dialogListener.onCancel(dialogData);
						}
					}
				}
				break;
			default:
			}

			return true;
		} else {
			return false;
		}
	}

	public void paint(Graphics g) {
		if (currentDialog != null && currentDialog.isEnabled()) {
			currentDialog.paint(g);
		}
	}
}
