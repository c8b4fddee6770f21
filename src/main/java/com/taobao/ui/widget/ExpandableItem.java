/*
 * A collapsible list section: a header row with an icon, a title and an expand/collapse indicator,
 * above a content area of child widgets that is painted only while expanded. addItem and addItemAt
 * place children and grow contentBounds downward; setExpanded then runs updateLayout to size the
 * widget to the header alone or header plus content, and asks the host's host to lay out again.
 * The dirty flag doubles as header focus: setSelectedItem clears it when a child is chosen and
 * sets it when the selection is cleared, and paint, clearPending and handleNavigate all branch on
 * it. Navigation walks the selectableItems subset in insertion order.
 */
package com.taobao.ui.widget;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.taobao.resource.ResourceManager;
import com.taobao.config.ThemeConstants;
import com.taobao.b.widget.Painter;
import com.taobao.b.widget.Rect;
import com.taobao.b.widget.Widget;
import com.taobao.b.font.TextMeasure;

public class ExpandableItem extends Widget {
	public boolean expanded;
	public boolean dirty;
	private boolean highlighted;
	private boolean pristine;
	private Vector children;
	private Vector selectableItems;
	private Widget selectedItem;
	private int index;
	public static  int MODE_STACK;
	public static  int MODE_WRAP;
	public static  int MODE_FIRST;
	public TabBar host;
	/**
	 * The header keeps the widget's starting bounds; contentBounds starts right below it with zero
	 * height and grows as children are added.
	 */
	private Rect headerBounds;
	private Rect contentBounds;
	private ImagePanel detailPanel;
	private TextLabel overlay;
	private ImagePanel secondaryPanel;
	public Image icon = ResourceManager.getInstance().getImage(100);
	public String title = "";
	private Image collapsedIcon;
	private Image expandedIcon;
	
	private TextMeasure textStyle;//字体
	private final int STATE_NORMAL;//状态
	private final int STATE_ACTIVE;
	private final int STATE_NONE;
	public int depth;
	private int labelGap;//间距
	private int cellPadding;
	private int rowSpacing;
	private int textOffset;
	private int iconGap;
	private int rightMargin;
	private Image normalBackground;//背景
	private Image focusBackground;

	public ExpandableItem() {
		this.expanded = false;
		this.dirty = false;
		this.highlighted = false;
		this.pristine = true;
		this.children = null;
		this.selectableItems = null;
		this.selectedItem = null;
		this.index = -1;
		this.STATE_NORMAL = 0;//正常
		this.STATE_ACTIVE = 1;//活动的
		this.STATE_NONE = -1;//无
		this.depth = 0;//深度
		this.labelGap = ThemeConstants.colorBlack;
		this.cellPadding = ThemeConstants.colorSilver;
		this.rowSpacing = ThemeConstants.colorBlack;
		this.textOffset = 0;
		this.iconGap = ThemeConstants.colorWhite;
		this.rightMargin = ThemeConstants.colorRed;
		this.host = null;
		this.headerBounds = null;
		this.contentBounds = null;
		this.detailPanel = null;
		this.overlay = null;
		this.secondaryPanel = null;
		this.collapsedIcon = null;
		this.expandedIcon = null;
		this.normalBackground = ResourceManager.getInstance().getImage(96);
		this.focusBackground = ResourceManager.getInstance().getImage(97);
	}

	public ExpandableItem(Rect bounds, Image icon, String label) {
		this.expanded = false;
		this.dirty = false;
		this.highlighted = false;
		this.pristine = true;
		this.children = null;
		this.selectableItems = null;
		this.selectedItem = null;
		this.index = -1;
		this.STATE_NORMAL = 0;
		this.STATE_ACTIVE = 1;
		this.STATE_NONE = -1;
		this.depth = 0;
		this.labelGap = ThemeConstants.colorBlack;
		this.cellPadding = ThemeConstants.colorSilver;
		this.rowSpacing = ThemeConstants.colorBlack;
		this.textOffset = 0;
		this.iconGap = ThemeConstants.colorWhite;
		this.rightMargin = ThemeConstants.colorRed;
		this.host = null;
		this.headerBounds = null;
		this.contentBounds = null;
		this.detailPanel = null;
		this.overlay = null;
		this.secondaryPanel = null;
		this.collapsedIcon = null;
		this.expandedIcon = null;
		this.normalBackground = ResourceManager.getInstance().getImage(96);
		this.focusBackground = ResourceManager.getInstance().getImage(97);
		this.setBounds(new Rect(bounds));
		this.headerBounds = new Rect(bounds);
		if (icon != null) {
			this.icon = icon;
		}
		this.title = label;
		this.collapsedIcon = ResourceManager.getInstance().getImage(98);
		this.expandedIcon = ResourceManager.getInstance().getImage(99);
		this.setHighlighted(true);
		// Requests a 19-pixel font with no padding and style 0 (plain); TextMeasure maps the
		// height to the small, medium or large theme font.
		this.textStyle = new TextMeasure(19, this.textOffset, 0);
		this.contentBounds = new Rect(this.bounds.getX(), this.bounds.getY()
				+ this.headerBounds.getHeight(), this.bounds.getWidth(), 0);
		this.children = new Vector();
		this.selectableItems = new Vector();
	}

	public void setIndex(int i) {
		this.index = i;
	}

	public int getIndex() {
		return this.index;
	}

	public Rect getHeaderBounds() {
		return this.headerBounds;
	}

	public Rect getContentBounds() {
		return this.contentBounds;
	}

	/**
	 * Places item by mode and appends it to children, and also to selectableItems when selectable.
	 * MODE_FIRST starts a new row 2 pixels in from the left edge and 5 pixels below the content
	 * bottom, then grows the content by the item height plus 5; e.g. content at y 40 with height 0
	 * and a 20-pixel item puts the item at y 45 and makes the height 25. STACK and WRAP fall back
	 * to FIRST while there are no children.
	 */
	public void addItem(Widget item, int mode, boolean selectable) {
		this.pristine = false;
		if (mode == ExpandableItem.MODE_FIRST) {
			item.setX(2 + this.bounds.getX());
			item.setY(this.contentBounds.getY() + this.contentBounds.getHeight() + 5);
			this.contentBounds.grow(0, item.getHeight2() + 5);
			this.children.addElement(item);
			if (selectable) {
				this.selectableItems.addElement(item);
			}
		} else if (mode == ExpandableItem.MODE_STACK) {
			if (this.children.size() <= 0) {
				this.addItem(item, ExpandableItem.MODE_FIRST, selectable);
				return;
			}
			final Widget i = (Widget) this.children.lastElement();
			item.setX(i.getX() + i.getWidth());
			item.setY(i.getY());
			// The content only grows when the new item reaches below its current bottom; a shorter
			// item beside a taller one leaves it unchanged.
			final int diff = item.getY() + item.getHeight2()
					- (this.contentBounds.getY() + this.contentBounds.getHeight());
			if (diff > 0) {
				this.contentBounds.grow(0, diff);
			}
			this.children.addElement(item);
			if (selectable) {
				this.selectableItems.addElement(item);
			}
		} else if (mode == ExpandableItem.MODE_WRAP) {
			if (this.children.size() <= 0) {
				this.addItem(item, ExpandableItem.MODE_FIRST, selectable);
				return;
			}
			final Widget i = (Widget) this.children.lastElement();
			item.setX(i.getX() + i.getWidth());
			// Wraps to a new row when the item would pass the widget's right edge; e.g. bounds x 0
			// width 240 and a last child at x 200 width 30 give a 20-wide item x 230 and right
			// edge 250, so it starts a new row.
			if (item.getX() + item.getWidth() > this.bounds.getX()
					+ this.bounds.getWidth()) {
				this.addItem(item, ExpandableItem.MODE_FIRST, selectable);
			} else {
				this.addItem(item, ExpandableItem.MODE_STACK, selectable);
			}
		}
	}

	public void addItemAt(final Widget item, final int x, final int y,
			final boolean selectable) {
		item.setPosition(this.contentBounds.getX() + x, this.contentBounds.getY() + y);//设置坐标
		final int diff = item.getY() + item.getHeight2()
				- (this.contentBounds.getY() + this.contentBounds.getHeight());
		if (diff > 0) {
			this.contentBounds.grow(0, diff);
		}
		this.children.addElement(item);
		if (selectable) {
			this.selectableItems.addElement(item);
		}
		this.pristine = false;
	}

	public void paint(final Graphics g) {
		// The focus background is used only when the item is highlighted and the header holds
		// focus (dirty); otherwise the normal one.
		if (this.highlighted && this.dirty) {
			Painter.tileImageHorizontally(g, this.focusBackground,
					this.bounds.getX(), this.bounds.getY(), this.bounds.getWidth());
		} else {
			Painter.tileImageHorizontally(g, this.normalBackground,
					this.bounds.getX(), this.bounds.getY(), this.bounds.getWidth());
		}
		// The icon sits 4 pixels from the header's left edge, centred vertically; e.g. header
		// height 30 and icon height 16 give a 7-pixel top offset.
		Painter.drawImageAt(
				g,
				this.icon,
				4 + this.headerBounds.getX(),
				this.headerBounds.getY()
						+ (this.headerBounds.getHeight() - this.icon.getHeight()) / 2);
		Painter.drawTextAt(
				g,
				this.title,
				this.textStyle,
				this.headerBounds.getX() + this.icon.getWidth() + 10,
				this.headerBounds.getY()
						+ (this.headerBounds.getHeight() - this.textStyle.getHeight())
						/ 2);
		if (!this.expanded) {
			Painter.drawImageAt(
					g,
					this.collapsedIcon,
					this.headerBounds.getX() + this.headerBounds.getWidth()
							- this.collapsedIcon.getWidth() - 4,
					this.headerBounds.getY()
							+ (this.headerBounds.getHeight() - this.collapsedIcon
									.getHeight()) / 2);
		} else {
			Painter.drawImageAt(
					g,
					this.expandedIcon,
					this.headerBounds.getX() + this.headerBounds.getWidth()
							- this.expandedIcon.getWidth() - 4,
					this.headerBounds.getY()
							+ (this.headerBounds.getHeight() - this.expandedIcon
									.getHeight()) / 2);
			// Children paint only while expanded, in insertion order, so later ones draw over
			// earlier ones.
			for (int i = 0; i < this.children.size(); ++i) {
				((Widget) this.children.elementAt(i)).paint(g);
			}
		}
	}

	public boolean clearPending(final int eventCode) {
		// 65536 is the mask ScreenCanvas.toKeyMask gives for FIRE. Expansion toggles only while
		// the header holds focus, but host.layoutTabs runs on any FIRE that reaches a visible,
		// enabled item, so host must be set; the event is never reported as consumed.
		if (this.isVisible() && this.isEnabled() && eventCode == 65536) {
			if (this.dirty) {
				this.setExpanded(!this.expanded);
			}
			this.host.layoutTabs();
		}
		return false;
	}

	public boolean handleNavigate(final int direction) {
		// Past this check, whenever dirty is false the selectable list has at least one entry, so
		// the firstElement and lastElement calls below have something to return.
		if (this.selectableItems.size() <= 0 && !this.dirty) {
			return false;
		}
		final int selectedIndex = this.selectableItems
				.indexOf(this.selectedItem);
		switch (direction) {
		// Direction 1 moves back: from the header it clears the selection and returns false so
		// focus can leave this item; from the first child it returns to the header.
		case 1:
			if (this.dirty) {
				this.setSelectedItem(null);
				return false;
			}
			if (this.selectedItem == this.selectableItems.firstElement()) {
				this.setSelectedItem(null);
				return true;
			}
			this.setSelectedItem((Widget) this.selectableItems
					.elementAt(selectedIndex - 1));
			return true;
		case 2:
			// Direction 2 moves forward: from the header it enters the first selectable child only
			// when expanded; from the last child it returns to the header state and gives up the
			// key.
			if (this.dirty) {
				if (this.expanded
						&& !this.selectableItems.isEmpty()
						&& this.selectableItems.firstElement() != null) {
					this.setSelectedItem((Widget) this.selectableItems.firstElement());
					return true;
				}
				this.setSelectedItem(null);
				return false;
			} else {
				if (this.selectedItem == this.selectableItems.lastElement()) {
					this.setSelectedItem(null);
					return false;
				}
				this.setSelectedItem((Widget) this.selectableItems
						.elementAt(selectedIndex + 1));
				return true;
			}
		default:
			this.setSelectedItem(null);
			return false;
		}
	}

	/**
	 * The old selection is hidden before the new one is shown and notified; dirty then records
	 * whether the header (null) or a child holds focus.
	 */
	public void setSelectedItem(final Widget child) {
		if (this.selectedItem != null) {
			this.selectedItem.hide();//隐藏
		}
		if ((this.selectedItem = child) != null) {
			this.selectedItem.show();
			this.selectedItem.notifyHost();
			this.dirty = false;
		} else {
			this.dirty = true;
		}
	}

	public Widget getSelectedItem() {
		return this.selectedItem;
	}

	public Vector getChildren() {
		return this.children;
	}

	public Vector getSelectableItems() {
		return this.selectableItems;
	}

	/**
	 * Moves the whole item vertically: the header jumps to y while content and every child shift
	 * by the same delta; e.g. moving from 100 to 160 shifts a child at 145 to 205.
	 */
	public void moveTo(final int y) {
		final int moved = y - this.getY();
		super.setY(y);
		this.headerBounds.setY(y);
		this.contentBounds.setY(this.contentBounds.getY() + moved);
		final int index = 0;
		for (int i = 0; i < this.children.size(); ++i) {
			final Widget child = (Widget) this.children.elementAt(i);
			child.setY(child.getY() + moved);
		}
	}

	public void setExpanded(final boolean expanded) {
		if (this.expanded == expanded) {
			return;
		}
		this.dirty = true;
		this.expanded = expanded;
		// Layout runs before the host is told, so recalcBounds sees the new height; the host step
		// is skipped when either link is null.
		this.updateLayout();
		if (this.host != null && this.host.getHost() != null) {
			this.host.getHost().recalcBounds();
			this.host.getHost().setLayoutDone(false);
		}
	}

	public boolean isExpanded() {
		return this.expanded;
	}

	public void updateLayout() {
		if (this.expanded) {
			this.setHeight(this.headerBounds.getHeight() + this.contentBounds.getHeight());
			// offset is the gap between the header bottom and the content top; it is 0 while
			// contentBounds stays right under the header, e.g. header y 0 height 30 and content y
			// 30.
			final int offset = this.headerBounds.getY() + this.headerBounds.getHeight()
					- this.contentBounds.getY();
			final int SPACE = 0;
			for (int i = 0; i < this.children.size(); ++i) {
				final Widget child = (Widget) this.children.elementAt(i);
				child.setY(child.getY() + offset);
			}
		} else {
			this.setHeight(this.headerBounds.getHeight());
		}
	}

	public void toggleExpanded() {
		this.setExpanded(!this.expanded);
	}

	public void setHighlighted2(final boolean highlighted) {
		this.highlighted = highlighted;
		this.dirty = true;
	}

	public boolean isHighlighted() {
		return this.highlighted;
	}

	public boolean isPristine() {
		return this.pristine;
	}

	static {
		// addItem tells the modes apart only by these values, so they must stay distinct.
		ExpandableItem.MODE_STACK = 1;
		ExpandableItem.MODE_WRAP = 2;
		ExpandableItem.MODE_FIRST = 0;
	}
}
