/*
 * Scrolling panel that tracks its child widgets and scrolls them by shifting their y positions, by
 * text lines or by drag distance. It also paints a thin scrollbar at the right edge of the screen.
 * addItem widens the content extents to cover each child. updateScrollBar, run on first paint if
 * not done yet, derives the thumb size, the line count and the per-line thumb step from the
 * children's span. scrollByLine, onPan and moveItems then move the children. setStyle must be
 * called before scrolling, since the line height comes from that style.
 */
package com.taobao.b.widget;

import com.taobao.config.ThemeConstants;
import com.taobao.b.font.TextMeasure;
import com.taobao.b.input.FlickGesture;
import com.taobao.b.input.GestureDispatcher;
import com.taobao.ui.widget.ScrollPanel;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Container that scrolls its widgets line by line and paints a scrollbar.
 *
 */
public class ScrollContainer extends ScrollPanel {

	/**
	 * Children are kept in the order they are added; addItem widens the inherited content top,
	 * bottom, left and right to cover each one.
	 */
	private Vector items2 = new Vector();

	private int contentSize;

	private boolean laidOut = false;

	private boolean scrollable2 = false;

	private TextMeasure style2;

	private boolean dragging;

	private int offset = 0;

	private int maxOffset;

	private int pageStep = 0;

	private FlickGesture dragHandler;

	/**
	 * Lowest child bottom as of the last updateScrollBar; onPan ignores drags while this is below
	 * the panel height.
	 */
	private int totalLength;

	public ScrollContainer(Rect rect) {
		super(rect);
	}

	public void setStyle(TextMeasure style2) {
		this.style2 = style2;
	}

	public void addItem(Widget item) {
		items2.addElement(item);
		if (contentBottom < item.getY() + item.getHeight2()) {
			contentBottom = item.getY() + item.getHeight2();
		}
		if (contentTop > item.getY()) {
			contentTop = item.getY();
		}
		if (contentRight < (item.getX() + item.getWidth() )) {
			contentRight = item.getX() + item.getWidth();
		}
		if (contentLeft > item.getX()) {
			contentLeft = item.getX();
		}
	}

	/**
	 * Types 0 and 1 go to the pointer hooks, which return false here. Type 2 goes to a gesture
	 * handler created on first use. Type 2 and unlisted types return false.
	 */
	public boolean handleEvent(int x, int y, int type, Object data) {
		switch (type) {
		case 0:
			return onPointerDown(x, y);
		case 1:
			return onPointerUp(x, y);
		case 2:
			if (null == dragHandler) {
				dragHandler = GestureDispatcher.addGesture(this);
				dragHandler.handleEvent(x, y, type, data);
			} else {
				dragHandler.handleEvent(x, y, type, data);
			}
			break;
		}
		return false;
	}

	/**
	 * Direction 1 moves the children down one line and lowers offset; direction 2 moves them up
	 * one line and raises offset. Offset stays between 0 and maxOffset. The method returns true
	 * for either direction even at a limit, and false when the content is not scrollable.
	 */
	public boolean scrollByLine(int direction) {
		touched = true;
		if (scrollable2) {
			dragging = false;
			switch (direction) {
			case 1:
				if (offset > 0) {
					moveItems(style2.getHeight(), 1);
					offset--;
				}
				return true;
			case 2:
				if (offset < maxOffset) {
					moveItems(style2.getHeight(), 2);
					offset++;
				}
				return true;
			default:
				break;
			}
		}
		return false;
	}

	public boolean atStart() {
		return this.offset <= 0 ? true : false;
	}

	/**
	 * Finds the lowest child bottom, sets overflow to how far it extends past contentBottom, and
	 * recomputes offset from it. This runs before scrollByLine adjusts offset by one.
	 */
	public void moveItems(int pixels, int direction) {
		int totalLength = 0, minLength = 10000;
		for (int index = 0; index < items2.size(); index++) {
			Widget widget = (Widget) items2.elementAt(index);
			if (totalLength < widget.getY() + widget.getHeight2()) {
				totalLength = widget.getY() + widget.getHeight2();
			}
			if (minLength > widget.getY()) {
				minLength = widget.getY();
			}
		}
		overflow = totalLength - contentBottom;
		offset = Math.abs(overflow / style2.getHeight());
		
		this.dragging = true;
		for (int index = 0; index < items2.size(); index++) {
			Widget widget = (Widget) items2.elementAt(index);
			// getY adds the top margin and setY does not, so it is taken off first
			int y = widget.getY() - widget.marginTop;
			// When overflow + pixels is 0 or more, the step becomes |overflow|. Example: overflow
			// -10 and pixels 16 give 6 >= 0, so children move down 10 instead of 16. The clamped
			// step is kept for the remaining children.
			if (direction == 1) {
				if (overflow + pixels >= 0) {
					pixels = Math.abs(overflow);
				}
				widget.setY(y + pixels);
			} else if (direction == 2) {
				// If overflow - pixels would reach getHeight2() - contentBottom, the step is cut
				// to the gap. Example: with a bound of 10, overflow 20 and pixels 16 give 4 <= 10,
				// so pixels becomes 20 - 10 = 10.
				if ((overflow - pixels) <= getHeight2() - contentBottom) {
					pixels = (overflow) - (getHeight2() - contentBottom);
				}
				widget.setY(y - pixels);
			}
		}
	}

	/**
	 * Pan direction 0 maps to moveItems direction 2, and pan direction 1 maps to moveItems
	 * direction 1. This method clears touched, while scrollByLine sets it.
	 */
	public void onPan(int pixels, int direction) {
		this.touched = false;
		if (totalLength < getHeight2())
			return;
		switch (direction) {
		case 0:
			moveItems(pixels, 2);
			break;
		case 1:
			moveItems(pixels, 1);
			break;
		default:
			break;
		}
	}

	/**
	 * contentSize is the thumb length, panel height squared over the content span. Example: height
	 * 100 and span 400 give 25. With a line height of 20, maxOffset = 400/20 - 100/20 + 1 = 16,
	 * and pageStep = (100 - 25) / 16 = 4 pixels of thumb travel per line.
	 */
	public boolean updateScrollBar() {
		int totalLength = 0, minLength = 10000;
		for (int index = 0; index < items2.size(); index++) {
			Widget widget = (Widget) items2.elementAt(index);
			if (totalLength < widget.getY() + widget.getHeight2()) {
				totalLength = widget.getY() + widget.getHeight2();
			}
			if (minLength > widget.getY()) {
				minLength = widget.getY();
			}
		}
		// With no children the span is 0 - 10000, which is negative, so the panel is marked laid
		// out and not scrollable.
		if (totalLength - minLength <= 0) {
			scrollable2 = false;
			laidOut = true;
			return false;
		}
		contentSize = bounds.getHeight() * bounds.getHeight()
				/ (totalLength - minLength);
		this.totalLength = totalLength;
		maxOffset = (totalLength - minLength) / style2.getHeight()
				- bounds.getHeight() / style2.getHeight();
		maxOffset++;
		if (maxOffset > 0) {
			pageStep = (bounds.getHeight() - contentSize) / maxOffset;
		}

		// The panel scrolls only when the thumb is shorter than the panel, that is, when the
		// content span is taller than the panel.
		if (contentSize < bounds.getHeight()) {
			scrollable2 = true;
		} else {
			scrollable2 = false;
		}

		laidOut = true;

		return scrollable2;
	}

	/**
	 * laidOut is only ever set to true, so the bar is measured on the first paint only; later
	 * changes to the children need an explicit updateScrollBar call.
	 */
	public void paint(Graphics g) {
		if (!laidOut)
			updateScrollBar();

		if (scrollable2) {
			/* paint the scrollbar track */
			drawTrack(g, ThemeConstants.primaryWidth - 6, bounds.getY());
			// At or past maxOffset, the thumb is pinned to the bottom of the track, because offset
			// * pageStep is rounded down and falls short of it.
			if (offset >= maxOffset) {
				drawThumb(g, ThemeConstants.primaryWidth
						- 6, bounds.getY()
						+ bounds.getHeight() - contentSize);
			} else {
				drawThumb(g, ThemeConstants.primaryWidth
						- 6, bounds.getY()
						+ offset * pageStep);
			}
		}
	}

	/**
	 * Track and thumb are both 4 pixels wide, starting 6 pixels in from the screen width.
	 */
	public void drawTrack(Graphics g, int x, int y) {
		Painter.fillRect(g, 0xA0A0A0, x, y,
				4, bounds.getHeight());
	}

	public void drawThumb(Graphics g, int x, int y) {
		Painter.fillRect(g, 0xF37A0C, x, y, 4,
				contentSize);
	}

	public boolean onPointerDown(int x, int y) {
		return false;
	}

	public boolean onPointerUp(int x, int y) {
		return false;
	}

}
