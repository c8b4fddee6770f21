/*
 * Stacks ExpandableItem tabs vertically, each with a header and, when expanded, content made of
 * selectable widgets, and scrolls them inside a host widget. layoutTabs places each tab below the
 * previous one and sets the bar's height; setY moves the bar, adds the move to scrollOffset, lays
 * the tabs out again and reports the offset to the host. onKey moves the highlight between tabs
 * after the current tab gets first chance at the key, and navigate scrolls so the focused item
 * stays inside the host. The fire key and taps dispatch event 17 with a tab for a header hit and
 * event 18 with a sub-item's data through MainCanvas.
 */
package com.taobao.ui.widget;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import com.taobao.MainCanvas;
import com.taobao.b.widget.LayoutWidget;
import com.taobao.b.widget.Rect;
import com.taobao.b.widget.Widget;
import com.taobao.b.input.GestureListener;

public class TabBar extends LayoutWidget implements GestureListener {

	/**
	 * Sum of every vertical move made through setY; it is handed to the host as its overflow.
	 */
	protected int scrollOffset = 0;

	/**
	 * Margin added when scrolling a focused item into view.
	 */
	protected int padding = 25;

	private int selectedIndex = 0;

	private Widget owner2 = null;

	public Vector tabs = new Vector();

	/**
	 * getBounds returns this copy taken at construction, so later setY and height changes don't
	 * show in it.
	 */
	private Rect bounds2 = null;

	private int maxTotal = 100;

	/**
	 * Zero turns the extra check in contains off.
	 */
	private int topLimit = 0;

	public TabBar(Rect bounds) {
		setBounds(bounds);
		setBounds2(bounds);
	}

	public void addTab(ExpandableItem item) {
		tabs.addElement(item);
		item.host = this;
	}

	public int getScrollOffset() {
		return scrollOffset;
	}

	public Vector getTabs() {
		return tabs;
	}

	public void setBounds2(Rect bounds) {
		bounds2 = new Rect(bounds);
	}

	public Rect getBounds() {
		return bounds2;
	}

	public ExpandableItem getTab(int index) {
		return (ExpandableItem) tabs.elementAt(index);
	}

	public int getExpandedCount() {
		int count = 0;
		for (int i = 0; i < tabs.size(); i++) {
			if (getTab(i).isExpanded()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Needs at least one tab, since firstElement throws on an empty Vector. With the bar at y 40
	 * and tab heights 30, 80 and 30, tabs land at 40, 70 and 150, and the bar's height becomes 150
	 * + 30 - 40 = 140.
	 */
	public void layoutTabs() {
		ExpandableItem item = (ExpandableItem) tabs.firstElement();
		item.moveTo(getY());
		item.updateLayout();
		for (int i = 1; i < tabs.size(); i++) {
			ExpandableItem newItem = (ExpandableItem) tabs.elementAt(i);
			newItem.moveTo(item.getY() + item.getHeight2());
			newItem.updateLayout();
			item = newItem;
		}
		setHeight(item.getY() + item.getHeight2() - getY());
	}

	public void paint(Graphics g) {
		ExpandableItem item = null;
		for (int i = 0; i < tabs.size(); i++) {
			item = (ExpandableItem) tabs.elementAt(i);
			item.paint(g);
		}
	}

	/**
	 * An out-of-range index is clamped, so with three tabs 5 becomes 2 and -1 becomes 0; with no
	 * tabs nothing happens. The old tab loses its highlight only when the index changes.
	 */
	public void selectTab(int index, boolean on, boolean reset) {
		int size = tabs.size();
		if (index < 0 || index >= size) {
			if (size == 0) {
				return;
			}
			if (index < 0)
				index = 0;
			else
				index = size - 1;
		}

		if (selectedIndex != index && selectedIndex >= 0) {
			((ExpandableItem) tabs.elementAt(selectedIndex))
					.setHighlighted2(false);
		}
		selectedIndex = index;
		((ExpandableItem) tabs.elementAt(index)).setHighlighted2(on);

	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public void selectFirst() {
		selectTab(0, true, false);
	}

	public boolean onKey(int key) {
		if (!isVisible() || !isEnabled())
			return false;

		// Other tabs drop their selected item and dirty flag so only the current tab keeps focus
		// state.
		for (int i = 0; i < tabs.size(); i++) {
			if (i != selectedIndex) {
				getTab(i).setSelectedItem((Widget) null);
				getTab(i).dirty = false;
			}
		}

		ExpandableItem tab = (ExpandableItem) tabs.elementAt(selectedIndex);

		if (tab.handleNavigate(key))
			return false;

		switch (key) {
		case 1:
			if (selectedIndex > 0) {
				selectTab(selectedIndex, false, false);
				selectedIndex--;
				selectTab(selectedIndex, true, false);

				ExpandableItem tab2 = (ExpandableItem) tabs
						.elementAt(selectedIndex);

				// Entering a tab from below selects its last item so focus continues upward from
				// the bottom.
				if (tab2.expanded) {
					if (tab2.getSelectableItems().size() > 0)
						tab2.setSelectedItem((Widget) tab2.getSelectableItems().lastElement());
					else
						tab2.setSelectedItem((Widget) null);
				}
			} else {
				((ExpandableItem) tabs.elementAt(selectedIndex))
						.setHighlighted2(false);
			}
			break;

		case 2:
			if (selectedIndex >= 0 && selectedIndex < tabs.size() - 1) {
				selectTab(selectedIndex, false, false);
				selectedIndex++;
				selectTab(selectedIndex, true, false);
			} else {
				((ExpandableItem) tabs.elementAt(selectedIndex))
						.setHighlighted2(true);

				if (tab.expanded) {
					if (tab.getSelectableItems().size() > 0)
						tab.setSelectedItem((Widget) tab.getSelectableItems().lastElement());
					else
						tab.setSelectedItem((Widget) null);
				}
			}

			break;
		}

		return false;
	}

	public boolean clearPending(int key) {

		if (!isVisible() || !isEnabled())
			return false;

		switch (key) {
		// Fire key: a dirty tab sends event 17 with itself, otherwise the tab's selected item
		// sends event 18 with its data; true is returned only when that data is non-null.
		case 65536:

			ExpandableItem tab = (ExpandableItem) tabs.elementAt(selectedIndex);

			if (tab.dirty) {
				MainCanvas.getInstance().dispatchEvent(this.hashCode(),
						17, tab);
			} else {
				Widget item = tab.getSelectedItem();
				if (item != null) {
					if (item.getData() != null) {
						MainCanvas.getInstance().dispatchEvent(
								item.hashCode(), 18,
								item.getData());

						return true;
					} else {
						MainCanvas.getInstance().dispatchEvent(
								item.hashCode(), 18, null);
					}
				}
			}

			break;
		}
		return false;
	}

	public void setY(int y) {
		// The delta is taken before super.setY changes getY, so moving from 100 to 80 adds -20.
		// The tabs are laid out again because their positions are absolute, and a host must be
		// set.
		scrollOffset += y - super.getY();

		super.setY(y);

		layoutTabs();

		getHost().setOverflow(scrollOffset);
	}

	public void onPan(int xMoveDistance, int yMoveDistance) {
		System.out.println("move distance" + xMoveDistance);
	}

	public boolean handleEvent(int x, int y, int type, Object data) {
		ExpandableItem item = null;
		Widget subItem = null;
		switch (type) {
		case 5:
			// If no tab contains the point, selectedIndex keeps its old value and item stays null.
			for (int i = 0; i < tabs.size(); i++) {
				if (((ExpandableItem) tabs.elementAt(i))
						.contains(x, y)) {
					item = (ExpandableItem) tabs.elementAt(i);
					selectedIndex = i;
					break;
				}
			}
			for (int i = 0; i < tabs.size(); i++) {
				if (i != selectedIndex) {
					getTab(i).setSelectedItem((Widget) null);
					getTab(i).dirty = false;
				}
			}

			if (item != null && hitTest(x, y, item.getHeaderBounds())) {
				MainCanvas.getInstance().dispatchEvent(this.hashCode(),
						17, item);
			} else if (item != null && item.expanded
					&& hitTest(x, y, item.getContentBounds())) {
				// find which item clicked
				for (int i = 0; i < item.getSelectableItems().size(); i++) {
					if (((Widget)item.getSelectableItems().elementAt(i)).contains(x, y)) {
						subItem = (Widget)item.getSelectableItems().elementAt(i);
						break;
					}
				}
				if (subItem != null) {
					item.setSelectedItem(subItem);
					if (subItem.getData() != null) {
						MainCanvas.getInstance().dispatchEvent(
								subItem.hashCode(), 18,
								subItem.getData());

						return true;
					} else {
						MainCanvas.getInstance().dispatchEvent(
								subItem.hashCode(), 18, null);
					}
				}
			}

			break;
		}
		return false;
	}

	/**
	 * Uses strict comparisons, so points on an edge miss: a rect at x 10 with width 100 takes x 11
	 * to 109 only.
	 */
	public boolean hitTest(int x, int y, Rect compareBounds) {
		if (x > compareBounds.getX()
				&& x < compareBounds.getX() + compareBounds.getWidth()
				&& y > compareBounds.getY()
				&& y < compareBounds.getY() + compareBounds.getHeight()) {
			return true;
		}
		return false;
	}

	public void setTopLimit(int topLimit) {
		this.topLimit = topLimit;
	}

	public boolean contains(int x, int y) {

		if (topLimit != 0 && y < topLimit)
			return false;

		return super.contains(x, y);
	}

	public boolean navigate(int key) {
		switch (key) {
		case 1:
			adjustScroll(2);
			break;
		case 2:
			adjustScroll(1);
			break;
		}
		return false;
	}

	// unit 2 keeps the focused item below the host's top edge,
	// unit 1 keeps it above the host's bottom edge
	private void adjustScroll(int unit) {
		int selectedItemTop = 0;
		int selectedItemHeight = 0;
		Widget itemItem = null;

		// adjust this tabbar scorll position
		int i;
		// The focused widget is the first visible selected item of a tab, or else a highlighted
		// tab with no selected item, for which only the header height counts when it is expanded.
		for (i = 0; i < tabs.size(); i++) {
			if (getTab(i).getSelectedItem() != null
					&& getTab(i).getSelectedItem().isVisible()) {
				itemItem = getTab(i).getSelectedItem();
				break;
			} else if (getTab(i).getSelectedItem() == null
					&& getTab(i).isHighlighted()) {
				itemItem = (ExpandableItem) tabs.elementAt(i);
				if (((ExpandableItem) itemItem).isExpanded()) {
					selectedItemHeight = ((ExpandableItem) itemItem)
							.getHeaderBounds().getHeight();
				}
				break;
			}
		}

		if (selectedItemHeight == 0 && itemItem != null) {
			selectedItemHeight = itemItem.getHeight2();
		}

		if (unit == 2) {
			int top = this.getHost().getY();
			if (itemItem != null && itemItem.getY() < top) {
				// Padding is added only if the resulting offset stays at or below zero. With host
				// top 50, item y 30 and padding 25, a scrollOffset of -100 gives -55, so the bar
				// moves 45 and the item ends at 75; a scrollOffset of -40 gives 5, so the bar
				// moves 20 and the item sits exactly at the top.
				int scrollY = scrollOffset + (top - itemItem.getY()) + padding;
				int tmpY = this.getY();
				if (scrollY <= 0) {
					this.setY(tmpY + (top - itemItem.getY()) + padding);
				} else {
					this.setY(tmpY + top - itemItem.getY());
				}
			}
		} else if (unit == 1) {
			int bottom = this.getHost().getY() + this.getHost().getHeight2();
			if (itemItem != null
					&& itemItem.getY() + selectedItemHeight > bottom) {
				// Padding is added only if the offset stays at or above host height minus bar
				// height. With bottom 250, item y 240 and height 30, scrollOffset 0, a host 200
				// tall and a bar 500 tall, -45 is at least -300, so the bar moves up 45.
				int scrollY = scrollOffset
						+ (bottom - itemItem.getY() - selectedItemHeight)
						- padding;
				int tmpY = this.getY();
				if (scrollY >= (this.getHost().getHeight2() - this
						.getHeight2())) {
					this.setY(tmpY
							+ (bottom - itemItem.getY() - selectedItemHeight)
							- padding);
				} else {
					this.setY(tmpY + bottom - itemItem.getY()
							- selectedItemHeight);
				}
			}
		}
	}
}
