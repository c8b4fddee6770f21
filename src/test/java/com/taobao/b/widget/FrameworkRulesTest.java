package com.taobao.b.widget;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import com.taobao.b.font.TextMeasure;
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

import apptest.AppHarness;

/** The layout rules every screen rests on: the widget a type number names, and a row's position. */
public class FrameworkRulesTest {

	@BeforeClass
	public static void midp() throws Exception {
		AppHarness.start(); // widgets need the MIDP host the program runs in
	}

	@Test
	public void elementFactoryBuildsTheWidgetEachTypeNumberNames() {
		// region, type number, layout row, widget the screens cast it to
		Object[][] cases = { { 7, 1, 7001, MenuButton.class }, { 7, 2, 7005, TextLabel.class },
				{ 7, 3, 7012, ImagePanel.class }, { 7, 4, 7006, Dialog.class }, { 13, 5, 13002, CheckBox.class },
				{ 35, 6, 35001, MenuBar.class }, { 9, 7, 9006, ComboBox.class }, { 13, 8, 13003, InputBox.class },
				{ 7, 9, 7004, MenuList.class }, { 21, 10, 21002, ScrollBar.class }, { 7, 11, 7014, TabItem.class },
				{ 7, 12, 7015, TabStrip.class }, { 1, 13, 1013, ScrollList.class }, { 9, 14, 9020, ColorPanel.class } };
		for (int i = 0; i < cases.length; i++) {
			int[][] table = ScreenProfile.getInstance().getSizeTable(((Integer) cases[i][0]).intValue());
			Widget w = ElementFactory.createElement(table, ((Integer) cases[i][1]).intValue(),
					((Integer) cases[i][2]).intValue());
			assertEquals("type " + cases[i][1], cases[i][3], w.getClass());
		}
	}

	@Test
	public void listParsedFromItsLayoutRowLandsWhereTheRowSays() {
		// row id 1, type 13, then key/value pairs: 0 x, 1 y, 2 width, 3 height
		ScrollList list = ScrollList.parse(new int[] { 1, 13, 0, 5, 1, 26, 2, 100, 3, 50 });
		assertEquals(5, list.getX());
		assertEquals(26, list.getY());
		assertEquals(100, list.getWidth());
		assertEquals(50, list.getHeight2());
	}

	@Test
	public void scrolledItemWithATopMarginMovesByThePixelsAsked() {
		ScrollContainer panel = new ScrollContainer(new Rect(0, 0, 100, 50));
		panel.setStyle(new TextMeasure(19, 0));
		// row id 1, type 2, then 0 x, 1 y, 2 width, 3 height, 9 top margin
		TextLabel label = TextLabel.fromParams(new int[] { 1, 2, 0, 0, 1, 0, 2, 100, 3, 200, 9, 5 });
		panel.addItem(label);
		int y = label.getY();
		panel.moveItems(10, 2);
		assertEquals(y - 10, label.getY());
	}
}
