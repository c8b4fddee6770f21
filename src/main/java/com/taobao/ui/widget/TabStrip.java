/*
 * Lays out a row of TabItems across its width, giving the checked tab a wider slot and shifting
 * the tabs after it right; paint draws them in array order. setTabs must run after bounds are set
 * and needs a non-empty array.
 */
package com.taobao.ui.widget;

import javax.microedition.lcdui.Graphics;

import com.taobao.b.widget.LayoutWidget;
import com.taobao.b.widget.Rect;

public class TabStrip extends LayoutWidget {
	int count;

	TabItem[] tabs;

	private int maxWidth = 10000;

	public static TabStrip fromArray(int[] args) {
		TabStrip t = new TabStrip();
		Rect bounds = new Rect();

		for (int i = 2; i < args.length; i += 2) {
			switch (args[i]) {
			case 0:
				bounds.setX(args[i + 1]);
				break;
			case 1:
				bounds.setY(args[i + 1]);
				break;
			case 2:
				bounds.setWidth(args[i + 1]);
				break;
			case 3:
				bounds.setHeight(args[i + 1]);
				break;
			case 4:
				t.enabled = (args[i + 1] == 1);
				break;
			case 5:
				t.visible = (args[i + 1] == 1);
				break;
			default:
				break;
			}
		}
		t.setBounds(bounds);
		return t;
	}

	public void setMaxWidth(int width) {
		maxWidth = width;
	}

	/**
	 * If several tabs are checked, the last one gets the wide slot. With width 300, three tabs,
	 * the middle one checked and maxWidth 200: 90 + 30 is under 200, so distance becomes (200 -
	 * 50) / 3 = 50 and slots are 50 wide. Tab 0 sits at x with width 50, tab 1 at x + 50 with
	 * width 200, and tab 2 at x + 250 with width 50. A single tab gets the full width.
	 */
	public void setTabs(TabItem[] tabs) {
		count = tabs.length;
		this.tabs = tabs;

		int tmpActiveIndex = 0;
		int distance = 10;

		int tabClipWidth = getWidth() / count - distance;

		if (tabClipWidth + (count) * distance < maxWidth && count > 1) {
			distance = (maxWidth - (getWidth() - maxWidth) / (count - 1))
					/ count;
			tabClipWidth = getWidth() / count - distance;
		}

		for (int i = 0; i < count; i++) {
			if (this.tabs[i].getChecked()) {
				tmpActiveIndex = i;
			}
		}

		for (int i = 0; i < count; i++) {
			if (i == tmpActiveIndex) {
				this.tabs[i].setBounds(new Rect(getX() + i * tabClipWidth,
						getY(), tabClipWidth + (count) * distance, getHeight2()));
			} else if (i > tmpActiveIndex) {
				this.tabs[i].setBounds(new Rect(getX() + i * tabClipWidth
						+ (count) * distance, getY(), tabClipWidth,
						getHeight2()));
			} else {
				this.tabs[i].setBounds(new Rect(getX() + i * tabClipWidth,
						getY(), tabClipWidth, getHeight2()));
			}
		}
	}

	public void paint(Graphics g) {
		for (int i = 0; i < count; i++) {
			tabs[i].paint(g);
		}
	}
}
