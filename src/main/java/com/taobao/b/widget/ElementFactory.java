/*
 * Builds a UI widget from a layout table. It looks up the parameter row for an image id through
 * the screen profile, then hands that row to the widget class chosen by a numeric type code.
 */
package com.taobao.b.widget;

import com.taobao.resource.ScreenProfile;
import com.taobao.ui.widget.CheckBox;
import com.taobao.ui.widget.ColorPanel;
import com.taobao.ui.widget.ComboBox;
import com.taobao.ui.widget.Dialog;
import com.taobao.ui.widget.ImagePanel;
import com.taobao.ui.widget.InputBox;
import com.taobao.ui.widget.MenuBar;
import com.taobao.ui.widget.MenuButton;
import com.taobao.ui.widget.MenuList;
import com.taobao.ui.widget.ScrollBar;
import com.taobao.ui.widget.ScrollList;
import com.taobao.ui.widget.TabItem;
import com.taobao.ui.widget.TabStrip;
import com.taobao.ui.widget.TextLabel;

/**
 * Factory class to translate the layout array into apropriate element object
 */
public class ElementFactory {
	public static Widget createElement(int[][] layoutTable, int eleType,
			int imgId) {
		Widget element = null;
		int[] params;
		// The row is looked up before the type code is checked, so the lookup runs even for an
		// unknown type.
		params = ScreenProfile.getInstance().findRow(layoutTable, imgId);

		// Codes 1 to 14 each map to one widget class. Any other code falls through and the method
		// returns null, so callers that cast the result must pass a listed code.
		switch (eleType) {
		case 1:
			element = MenuButton.fromArray(params);
			break;
		case 2:
			element = TextLabel.fromParams(params);
			break;
		case 3:
			element = ImagePanel.fromArray(params);
			break;
		case 4:
			element = Dialog.fromArray(params);
			break;
		case 5:
			element = CheckBox.fromArray(params);
			break;
		case 6:
			element = MenuBar.fromArray(params);
			break;
		case 7:
			element = ComboBox.create(params);
			break;
		case 8:
			element = InputBox.fromArray(params);
			break;
		case 9:
			// Code 9 yields the MenuList that MenuCatalog.buildMenu casts the result to.
			element = MenuList.fromArray(params);
			break;
		case 10:
			element = ScrollBar.fromArray(params);
			break;
		case 11:
			element = TabItem.fromArray(params);
			break;
		case 12:
			element = TabStrip.fromArray(params);
			break;
		case 13:
			element = ScrollList.parse(params);
			break;
		case 14:
			element = ColorPanel.fromArray(params);
			break;
		}
		return element;
	}

}
