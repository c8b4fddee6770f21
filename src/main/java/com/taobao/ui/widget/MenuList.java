/*
 * A pop-up list menu whose bottom edge sits at screenHeight, with optional nested sub-menus keyed
 * by item index. setItems sizes the menu from its texts and must run after font and selectorImage
 * are set. paint draws the background, the selection bar, the frame and the texts, then the open
 * sub-menu on top. Keys, navigation and pointer events go to activeSubMenu first. Confirming an
 * item either opens its sub-menu or hides the whole chain and dispatches event 6 with the item's
 * code.
 */
package com.taobao.ui.widget;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.taobao.MainCanvas;
import com.taobao.resource.ResourceManager;
import com.taobao.config.ThemeConstants;
import com.taobao.b.widget.ChangeListener;
import com.taobao.b.widget.Painter;
import com.taobao.b.widget.Rect;
import com.taobao.b.widget.Widget;
import com.taobao.b.font.TextMeasure;
import com.taobao.state.CommonUtil;
import com.taobao.state.Logger;

public class MenuList extends Widget implements ChangeListener {
	/**
	 * Set on the child by addSubMenu; null marks a root menu, the only kind that reports showing
	 * and hiding.
	 */
	MenuList parent = null;
	/**
	 * Maps an Integer item index to the child MenuList opened by that item.
	 */
	Hashtable subMenus;
	/**
	 * The open child, if any; it gets keys, pointer events and painting after this menu.
	 */
	MenuList activeSubMenu = null;

	public String[] items;
	public byte[] itemCodes;
	Image backgroundImage;

	Image selectorImage; // 选中区域背景

	int itemWidth; // 选择区宽度

	int itemHeight;// 选择区高度

	TextMeasure selectedFont; // 选中文字的显示

	TextMeasure font = null; // 普通文字区域的显示

	int selectedIndex = 0; // 选中选项
	int itemCount = 0;// 多少条选项

	int backgroundId;

	int minWidth = 60;
	/**
	 * This only grows: it starts at minWidth (60) and setItems raises it to the widest item plus
	 * 16, but never lowers it.
	 */
	int width = minWidth;

	protected boolean pressed = false;

	/**
	 * Static, so it is shared by every menu and overwritten by each setItems call with the font
	 * height plus 4.
	 */
	public static int itemRowHeight = 22;

	public static int screenHeight;

	static {
		// 副屏高度要减去下边的黑框
		screenHeight = ThemeConstants.secondaryWidth
				- MainCanvas.getInstance().cycleCount;
	}

	/**
	 * Uses pairs from index 2, as the other fromArray builders do; keys 900 and 901 build fonts
	 * with id 19, and 902–905 set colours and images. The menu always ends disabled, overriding
	 * key 4, so it stays hidden until setEnabled(true).
	 */
	public static MenuList fromArray(int[] array) {
		MenuList menuList = new MenuList();
		Rect bounds = new Rect();
		for (int i = 2; i < array.length; i += 2) {
			switch (array[i]) {
			case 0:
				bounds.setX(array[i + 1]);
				break;
			case 1:
				bounds.setY(array[i + 1]);
				break;
			case 2:
				bounds.setWidth(array[i + 1]);
				break;
			case 3:
				bounds.setHeight(array[i + 1]);
				break;
			case 4:
				menuList.enabled = array[i + 1] == 1;
				break;
			case 5:
				menuList.visible = array[i + 1] == 1;
				break;
			case 6:
				menuList.focusColor = array[i + 1];
				break;

			case 900:
				menuList.font = new TextMeasure(19, array[i + 1]);
				break;

			case 901:
				menuList.selectedFont = new TextMeasure(19, array[i + 1]);
				break;

			case 902:
				menuList.backgroundColor = array[i + 1];
				break;

			case 903:
				menuList.backgroundId = array[i + 1];
				break;

			case 904:
				menuList.backgroundImage = ResourceManager.getInstance()
						.getImage(array[i + 1]);
				break;

			case 905:
				menuList.selectorImage = ResourceManager.getInstance().getImage(
						array[i + 1]);
				break;
			default:

			}
		}
		menuList.setEnabled(false);
		return menuList;
	}

	/**
	 * Example: 3 items, font height 18 and widest text 50 give row height 22, width max(60, 66) =
	 * 66, bounds y = screenHeight - 66 with height 66, and itemHeight 22. An empty array makes the
	 * itemHeight division throw ArithmeticException.
	 */
	public void setItems(String[] items) {
		this.items = items;
		selectedIndex = 0; // 选中的第一项
		this.itemCount = this.items.length; // 项数
		// 计算最大宽度
		for (int i = 0; i < itemCount; i++) {
			int thisWidth = font.stringWidth(this.items[i]);
			thisWidth = thisWidth + 16;
			if (width < thisWidth) {
				width = thisWidth;
			}
		}
		itemRowHeight = font.getHeight() + 4;
		// 设置边框
		setBounds(new Rect(0, screenHeight - (itemCount * itemRowHeight), width,
				itemCount * itemRowHeight));
		// 被选中的区域宽度
		itemWidth = bounds.getWidth();

		// 每一项的高度
		itemHeight = bounds.getHeight() / items.length;

		// The selector is re-tiled only when its size differs from the row size minus 3, so it
		// fits inside the 2-pixel frame offset used in paintAt.
		if ((selectorImage.getHeight() != (itemHeight - 3))
				|| (selectorImage.getWidth() != (itemWidth - 3))) {
			selectorImage = CommonUtil.tileImage(selectorImage, itemWidth - 3,
					itemHeight - 3);
		}
	}

	/**
	 * itemCodes must be at least as long as items, because confirming an item without a sub-menu
	 * reads itemCodes[selectedIndex].
	 */
	public void setItemsWithCodes(String[] items, byte[] itemCodes) {
		this.itemCodes = itemCodes;
		setItems(items);
	}

	public int getWidth2() {
		return width;
	}

	public MenuList() {
		subMenus = new Hashtable();
	}

	/**
	 * Layers are drawn in this order: the background, then the selection bar, then the frame, then
	 * all texts, then the selected text again in selectedFont on top. The bar is the tiled
	 * selectorImage while pressed and otherwise a fill using backgroundId as the colour, at y =
	 * bounds.y + 2 + selectedIndex*itemHeight. The focus outline is drawn even when the menu is
	 * disabled.
	 */
	public void paintAt(Graphics g, Rect bounds) {
		if (isEnabled()) {
			if (backgroundImage != null) {
				Painter.drawImageAt(g, backgroundImage, bounds.getX(),
						bounds.getY());
			} else {
				Painter.fillRect(g, backgroundColor, bounds.getX(), bounds
						.getY(), bounds.getWidth(), bounds.getHeight());
			}

			// 选中区域背景，区分是否是点击还是按键选中
			if (pressed) {
				Painter.drawImageAt(g, selectorImage, bounds.getX()
						+ 2/* 让出边框 */, bounds.getY() + 2/* 让出边框 */
						+ selectedIndex * itemHeight);
			} else {
				Painter.fillRect(g, backgroundId, bounds.getX() + 2/* 让出边框 */,
						bounds.getY() + 2/* 让出边框 */ + selectedIndex * itemHeight,
						itemWidth - 3, itemHeight - 3);

			}
			// 背景边框画在内容上面
			Painter.drawFrameRect(g, focusColor, bounds.getX(), bounds.getY(),
					itemWidth, itemHeight * itemCount);
			// 文字内容画在边框和背景上面
			for (int i = 0; i < itemCount; i++) {
				Painter.drawTextAt(g, items[i], font,
						// 5是为了让出边框
						5 + bounds.getX(),
						// 在每一项中垂直居中
						bounds.getY() + i * itemHeight
								+ (itemHeight - font.getHeight()) / 2);
			}
			if (selectedFont != null) {
				Painter.drawTextAt(g, items[selectedIndex], selectedFont,
						/* 5是为了让出边框 */ +5 + bounds.getX(), bounds.getY()
								+ selectedIndex * itemHeight
								+ (itemHeight - selectedFont.getHeight()) / 2);
			}
		}
		if (highlighted) {
			drawFocus(g);
		}
	}

	public void paint(Graphics g) {
		if (active) {
			markStart();
			paintAt(g, bounds);
			// The child is painted after this menu so that it appears above it.
			if (activeSubMenu != null && activeSubMenu.isEnabled()) {
				activeSubMenu.paint(g);
			}
			String time = checkElapsed(10);
			if (time != null) {
				Logger.drawSpeed("MenuListDrawtime " + time);
			}
		}
	}

	void setParent(MenuList parent) {
		this.parent = parent;
	}

	/**
	 * A later call with the same index replaces the earlier child.
	 */
	public void addSubMenu(int index, MenuList subMenu) {
		subMenu.setParent(this);
		subMenus.put(new Integer(index), subMenu);
	}

	public void onChanged(boolean confirm) {

	}

	/**
	 * Disables and hides this menu, then recurses up to the parent and down to the open child, so
	 * the whole chain closes. The recursion ends because each menu is disabled before recursing,
	 * and a disabled menu returns false at once. Returns true only if this menu was enabled.
	 */
	boolean hide2() {
		if (isEnabled()) {
			setEnabled(false);
			setVisible(false);

			if (parent != null) {
				parent.hide2();
			}

			if (activeSubMenu != null) {
				activeSubMenu.hide2();
			}
			activeSubMenu = null;
			return true;
		}

		return false;
	}

	public boolean markPending(int keyCode) {
		if (isVisible() && isEnabled()) {
			// Keys 65536 and 524288 only set pressed, which switches paintAt to the selector
			// image.
			if (activeSubMenu != null && activeSubMenu.markPending(keyCode)) {
				return true;
			}
			switch (keyCode) {
			case 65536:
			case 524288:
				pressed = true;
				return true;
			default:
			}

		}
		return false;
	}

	public boolean clearPending(int keyCode) {
		if (isVisible() && isEnabled()) {
			if (activeSubMenu != null && activeSubMenu.clearPending(keyCode)) {
				return true;
			}
			// On a confirm key, the sub-menu registered for selectedIndex is opened if there is
			// one; otherwise hide2 closes the chain and event 6 carries the chosen code. Key
			// 1048576 closes the chain.
			switch (keyCode) {
			case 65536:
			case 524288: {
				pressed = false;
				if (activeSubMenu != null && activeSubMenu.clearPending(keyCode)) {
					return true;
				}
				MenuList nextMenu = (MenuList) subMenus
						.get(new Integer(selectedIndex));
				if (nextMenu != null) { // swap listeners
					nextMenu.setVisible(true);
					nextMenu.setEnabled(true);
					activeSubMenu = nextMenu;
					return true;
				}
				hide2();
				MainCanvas.getInstance().dispatchEvent(hashCode(),
						6, new Integer(itemCodes[selectedIndex]));
				return true;
			}
			case 1048576:
				return hide2();
			default:
			}
		}
		return false;
	}

	/**
	 * Action 1 moves up and wraps from the first item to the last, and action 2 moves down with a
	 * modulo wrap, so index 2 of 3 goes to 0. With no items, action 2 throws ArithmeticException.
	 */
	public boolean onKey(int gameAction) {
		if (isEnabled() && isVisible()) {

			if (activeSubMenu != null && activeSubMenu.onKey(gameAction)) {
				return true;
			}
			switch (gameAction) {
			case 1:
				if (selectedIndex > 0) {
					--selectedIndex;
				} else {
					selectedIndex = itemCount - 1;
				}

				return true;
			case 2:
				selectedIndex = (selectedIndex + 1) % itemCount;
				return true;

			// Only a child menu closes itself this way, and only when its own child is not open;
			// it also clears the parent's link to it.
			case 4:
				if (parent != null && isEnabled()
						&& (activeSubMenu == null || !activeSubMenu.isEnabled())) {
					setEnabled(false);
					setVisible(false);
					parent.activeSubMenu = null;
					return true;
				}
				return false;
			}
		}
		return false;
	}

	/**
	 * A press (type 0) that the open child does not take closes that child. Outside this menu,
	 * type 5 hides it and type 1 clears pressed. Inside, type 0 selects the row under the pointer:
	 * 30 px below the top with itemHeight 22 gives index 1. Type 5 acts like confirm key 65536.
	 */
	public boolean handleEvent(int x, int y, int type, Object data) {
		// activeSubMenu优先
		if (activeSubMenu != null) {
			if (activeSubMenu.handleEvent(x, y, type, data)) {
				return true;
			} else if ((type == 0) && activeSubMenu != null) {
				activeSubMenu.setEnabled(false);
				activeSubMenu.setVisible(false);
				activeSubMenu = null;
			}
		}

		if (!this.contains(x, y)) {
			if (type == 5) {
				setEnabled(false);
				setVisible(false);
			}

			if (type == 1) {
				pressed = false;
			}
			return false;
		}

		switch (type) {
		case 0:
			if (contains(x, y)) {
				selectedIndex = (y - getY()) / itemHeight;
				pressed = true;
			}

			return true;

		case 1:
			pressed = false;
			break;

		case 5:
			return clearPending(65536);

		}

		return false;
	}

	/**
	 * Only root menus dispatch, and only on a real change: event 7 on enable and event 8 on
	 * disable.
	 */
	public void setEnabled(boolean enabled) {
		if (parent == null && isEnabled() != enabled) {
			if (enabled) {
				MainCanvas.getInstance().dispatchEvent(hashCode(),
						7, null);
			} else {
				MainCanvas.getInstance().dispatchEvent(hashCode(),
						8, null);
			}
		}
		super.setEnabled(enabled);
	}
}
