/*
 * Builds MenuList popups from a fixed table of labels. Each screen id, and for some screens a type
 * or the full-screen flag, picks a byte array of indices into that table. buildMenu turns those
 * indices into labels and passes the indices themselves as item codes. The widget comes from
 * ElementFactory, sized by a table the screen profile loads at class init. buildPageMenu and
 * buildFooterMenu then anchor the menu near the bottom of the screen by its item count.
 */
package com.taobao.b.widget;

import com.taobao.resource.ScreenProfile;
import com.taobao.state.Config;
import com.taobao.ui.widget.MenuList;

public class MenuCatalog {
	/**
	 * sortLabel1 to sortLabel3 are also entries 10 to 12 of menuLabels. The array copies these
	 * references at class init, so reassigning the fields later does not change the menu text.
	 */
	public static String sortLabel1 = " 销量从高到低";

	public static String sortLabel2 = " 信用从高到低";

	public static String sortLabel3 = " 价格从低到高";

	/**
	 * 目前包含的所有的menu字符串
	 */
	private static String[] menuLabels = { " 登录", // 0
			" 帮助", // 1
			" 退出", // 2
			" 关于软件", // 3
			" 软件帮助", // 4
			" 软件升级", // 5
			" 搜索", // 6
			" 首页", // 7
			" 添加关注", // 8
			" 默认排序", // 9
			sortLabel1, // 10
			sortLabel2, // 11
			sortLabel3, // 12
			" 排序方式", // 13
			" 筛选条件", // 14
			" 立即购买", // 15
			" 加入收藏", // 16
			" 更新价格", // 17
			" 当前删除", // 18
			" 全部删除", // 19
			" 搜索历史", // 20
			" 当前删除", // 21
			" 全部删除", // 22
			" 推荐软件", // 23
			" 宝贝类目", // 24
			" 历史记录", // 25
			" 浏览历史", // 26
	};

	/**
	 * The table contains information of the menu strip bar
	 */
	public static int[][] menuTable = ScreenProfile.getInstance().getSizeTable(
			7);

	/**
	 * Each indexSet holds indices into menuLabels, which has 27 entries (0 to 26). The same values
	 * become the item codes, so every index must stay below 27.
	 */
	private static byte[] indexSet0 = { 0, 1, 2 };

	public static byte[] indexSet1 = { 6, 25, 7, 1, 2 };

	private static byte[] indexSet3 = { 7, 1, 2 };

	private static byte[] indexSet4 = { 21, 22 };

	public static byte[] indexSet2 = { 6, 25, 7, 0, 2 };

	private static byte[] indexSet5 = { 7, 0, 1, 2 };

	private static byte[] indexSet6 = { 17, 18, 19, 2 };

	public static byte[] indexSet7 = { 6, 25, 7, 0, 1, 2 };

	public static byte[] indexSet8 = { 24, 6, 25, 7, 2 };

	private static byte[] indexSet9 = { 6, 25, 15, 16, 7, 0, 1, 2 };

	private static byte[] indexSet10 = { 6, 25, 16, 7, 0, 1, 2 };

	private static byte[] indexSet11 = { 6, 25, 8, 7, 0, 1, 2 };

	public static byte[] indexSet12 = { 13, 14, 6, 25, 7, 2 };

	public static byte[] indexSet13 = { 24, 13, 14, 6, 25, 7, 2 };

	/**
	 * 更换关注宝贝列表中的数据排序
	 */
	public static byte[] indexSet14 = { 9, 10, 11, 12 };

	/** The place in indexSet14's menu order of a sort code (0, 1, 3 = 信用, 2 = 价格): 2 and 3 swap. */
	public static int sortPlace(int sortCode) {
		// sortPlace(2) is 3 and sortPlace(3) is 2, while 0 and 1 map to themselves; applying it
		// twice returns the input.
		return sortCode == 2 ? 3 : sortCode == 3 ? 2 : sortCode;
	}

	private static byte[] indexSet15 = { 4, 23, 5,3 };

	private static byte[] indexSet16 = { 4, 23, 3 };

	private static byte[] indexSet17 = { 20, 26 };

	/**
	 * Callers must pass a listed layoutId, and for screens 4, 8 and 26 a type of 1 or 2. Otherwise
	 * indexSet stays null when toLabels reads its length.
	 */
	public static MenuList buildMenu(int layoutId, int type) {
		byte[] indexSet = null;
		// create widget
		MenuList menu = null;
		switch (layoutId) {
		case 1:
			indexSet = indexSet0;
			break;
		case 2:
		case 37:
		case 38:
			indexSet = indexSet7;
			break;
		case 4:
			if (type == 1)
				indexSet = indexSet8;
			else if (type == 2)
				indexSet = indexSet13;

			break;
		case 6:
		case 9:
		case 16:
		case 22:
		case 27:
		case 39:
		case 40:
			indexSet = indexSet5;
			break;
		case 8:
			if (type == 1)
				indexSet = indexSet11;
			else if (type == 2)
				indexSet = indexSet12;
			break;
		case 10:
			indexSet = indexSet6;
			break;
		case 11:
		case 12:
			// For screens 11 and 12, full-screen mode uses the set without index 15 and keeps
			// index 16.
			if (!Config.fullScreen)
				indexSet = indexSet9;
			else
				indexSet = indexSet10;
			break;
		case 13:
			indexSet = indexSet1;
			break;
		case 14:
		case 15:
			indexSet = indexSet2;
			break;
		case 25:
			indexSet = indexSet14;
			break;
		case 26:
			if (type == 1) {
				indexSet = indexSet15;
			} else if (type == 2) {
				indexSet = indexSet16;
			}
			break;
		case 28:
			indexSet = indexSet4;
			break;
		case 33:
			indexSet = indexSet3;
			break;
		case 34:
			indexSet = indexSet17;
			break;
		}

		// 9 is ElementFactory's MenuList code, and 7004 is the image id whose row in menuTable is
		// handed to the MenuList.
		menu = (MenuList) ElementFactory.createElement(menuTable,
				9, 7004);
		menu.setItemsWithCodes(toLabels(indexSet), indexSet);

		return menu;
	}

	public static MenuList buildPageMenu(int index) {
		int height = 0;
		MenuList menuList = null;
		// The row counts read here mirror the sets buildMenu picks for screen 26 with types 1 and
		// 2, so both places must change together.
		if (Config.showUpgradeTip) {
			menuList = buildMenu(26, 1);
			height = indexSet15.length;
		} else {
			menuList = buildMenu(26, 2);
			height = indexSet16.length;
		}
		// Anchors the menu above the bottom edge with one spare row. Example: 4 items and a row
		// height of 20 give y = screenHeight - (4 + 1) * 20 = screenHeight - 100.
		menuList.setPosition(index + 1, MenuList.screenHeight
				- (height + 1) * MenuList.itemRowHeight);
		return menuList;

	}

	public static MenuList buildFooterMenu(int index) {
		int height = 0;
		// Screen 34 ignores the type, so the footer always gets indexSet17.
		MenuList menuList = buildMenu(34, 2);
		height = indexSet17.length;
		menuList.setPosition(index + 1, MenuList.screenHeight
				- (height + 1) * MenuList.itemRowHeight);
		return menuList;
	}

	/**
	 * Maps each index to its label in order; an empty set gives an empty array.
	 */
	public static String[] toLabels(byte[] indexSet) {
		String[] labels = new String[indexSet.length];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = menuLabels[indexSet[i]];
		}

		return labels;
	}
}
