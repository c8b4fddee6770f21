/*
 * Adds a layout type code to Widget and turns it into start and end offsets from a left margin, a
 * width and a height.
 */
package com.taobao.b.widget;

import com.taobao.state.Config;

public abstract class LayoutWidget extends Widget {

	protected int layoutType;

	public void setLayoutType(int layoutType) {
		this.layoutType = layoutType;
	}

	/**
	 * Codes 3, 4 and any unlisted code give 0. Example: type 2, width 100 and leftMargin 20 give
	 * (100 - 20) / 2 = 40, while type 1 gives 100 - 20 - 3 = 77.
	 */
	public int computeStart(int leftMargin, int width, int height) {
		int offset = 0;
		switch (layoutType) {
		case 0:
			offset = 3;
			break;
		case 1:
			offset = width - leftMargin - 3;
			break;
		case 2:
			offset = (width - leftMargin) / 2;
			break;
		case 5:
			offset = height;
			break;
		case 6:
			offset = 3;
			break;
		case 7:
			offset = 3;
			break;

		}
		return offset;
	}

	/**
	 * Handles codes 0 to 7, and any other code gives 0. Type 2 adds 3 or 2 pixels depending on
	 * which Config device check is true.
	 */
	public int computeEnd(int leftMargin, int width, int height) {
		int end = 0;
		switch (layoutType) {
		case 0:
			end = ((width - leftMargin) / 2);
			break;
		case 1:
			end = ((width - leftMargin) / 2);
			break;
		case 2:
			end = (width - leftMargin) / 2;
			if (Config.isLgTb200())
				end += 3;
			else if (Config.isNokiaGroupZ())
				end += 2;
			else
				end += 0;
			break;
		case 3:
			end = 0;
			break;
		case 4:
			end = width - leftMargin;
			break;
		case 5:
			end = height;
			break;
		case 6:
			end = 0;
			break;
		case 7:
			end = (width - leftMargin) / 2;
			break;
		}
		return end;
	}

}
