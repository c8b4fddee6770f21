/*
 * Implements a drop-down selector widget. create reads id/value attribute pairs into bounds,
 * flags, images and font settings, and setItems then draws every label once into an off-screen
 * image, one getHeight2() row per item. When collapsed, paint draws only the selected label. When
 * expanded, paint shows a visibleCount-row window of that image shifted by scrollPixel, plus a
 * scroll thumb placed by scrollRow. Pointer, key, pan and drag input all update the shared
 * selectedIndex, visibleIndex, scrollPixel and scrollRow, so these must stay consistent. setItems
 * must run after create and before paint, because it needs arrowImage and bounds, and paint reads
 * labels.
 */
package com.taobao.ui.widget;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.taobao.state.Config;
import com.taobao.state.Logger;
import com.taobao.resource.ResourceManager;
import com.taobao.MainCanvas;
import com.taobao.b.widget.Painter;
import com.taobao.b.widget.Rect;
import com.taobao.b.widget.Widget;
import com.taobao.b.input.FlickGesture;
import com.taobao.b.input.GestureDispatcher;
import com.taobao.b.input.GestureListener;
import com.taobao.b.font.TextMeasure;

public class ComboBox extends Widget implements GestureListener {

	/**
	 * labels and items are parallel: paint shows labels[selectedIndex], while getSelectedItem
	 * returns items at the same index.
	 */
	String[] labels;
	Vector items;
	TextMeasure font = new TextMeasure(19, 0);
	/**
	 * Number of rows shown while expanded; it also multiplies the row height to give the drop
	 * area's height.
	 */
	int visibleCount;
	boolean expanded;
	boolean pressed = false;
	Image arrowImage;
	Image pressedArrowImage = null;
	/**
	 * Index into labels and items of the chosen entry.
	 */
	int selectedIndex;
	/**
	 * Row of the selected entry within the expanded window, from 0 to visibleCount - 1.
	 */
	int visibleIndex;
	int fontStyle;
	int fontFace;
	int fontSize;

	public static ComboBox create(int[] segments) {
		ComboBox box = new ComboBox();
		box.setHighlighted(true);

		Rect rect = new Rect();
		// attribute id / value pairs, starting after the two-element header
		for (int i = 2; i < segments.length; i += 2) {
			// Ids 0–5 set common widget attributes and 700–705 set combo-specific ones; any other
			// id is skipped together with its value.
			switch (segments[i]) {
			case 0: // x
				rect.setX(segments[i + 1]);
				break;
			case 1: // y
				rect.setY(segments[i + 1]);
				break;
			case 2: // width
				rect.setWidth(segments[i + 1]);
				break;
			case 3: // height
				rect.setHeight(segments[i + 1]);
				break;
			case 4:
				box.enabled = segments[i + 1] == 1;
				break;
			case 5:
				box.visible = segments[i + 1] == 1;
				break;
			case 700: // number of visible rows
				box.visibleCount = segments[i + 1];
				break;
			case 701: // arrow image
				box.arrowImage = ResourceManager.getInstance().getImage(segments[i + 1]);
				break;
			case 702:
				box.fontFace = segments[i + 1];
				break;
			case 703:
				box.fontStyle = segments[i + 1];
				break;
			case 704:
				box.fontSize = segments[i + 1];
				break;
			case 705: // arrow image while pressed
				box.pressedArrowImage = ResourceManager.getInstance().getImage(segments[i + 1]);
				break;
			default:
				break;
			}
		}

		box.setBounds(rect);
		// Built after the loop so that attribute order does not matter; ids that are never given
		// leave face, style and size at 0.
		box.font = new TextMeasure(box.fontFace, box.fontStyle, box.fontSize);

		// Falls back to the normal arrow so the pressed state still shows an arrow.
		if (box.pressedArrowImage == null) {
			box.pressedArrowImage = box.arrowImage;
		}
		return box;
	}

	public ComboBox() {
		expanded = false;
		selectedIndex = 0;
		visibleIndex = 0;
	}

	public Object getSelectedItem() {
		return items.elementAt(selectedIndex);
	}

	public void setItems(String[] labels, Vector items) {
		this.labels = labels;
		this.items = items;
		// The cache is created only once, sized for the first label list; later calls draw over
		// the same image until release clears it.
		if (labelsCache==null){
			labelsCache = Image.createImage(getWidth(), labels.length*getHeight2());
		}
		
		for(int i=0; i<labels.length; i++) {
			// Label i is drawn 10 pixels from the left and centred vertically in the band starting
			// at i * getHeight2().
			Painter.drawTextAt(labelsCache.getGraphics(), labels[i], font, 10, (getHeight2() - font.getHeight()) / 2+i*getHeight2());
		}
		
		// When the list exactly fits, scrollArea is left unset; handleEvent and the drag case
		// check for that null.
		if (visibleCount == labels.length) {
			return;
		}

		// The track sits in the arrow column below the arrow image, inset by 1 pixel at each side,
		// and spans the drop height minus the arrow height and 5 pixels.
		scrollArea = new Rect(bounds.getX() + bounds.getWidth() - arrowImage.getWidth() + 1, bounds.getY() + arrowImage.getHeight() + 3, arrowImage.getWidth() - 2, bounds.getHeight() * visibleCount - arrowImage.getHeight() - 5);
		this.updateScrollbar();
	}

	/**
	 * Example: 10 labels, visibleCount 4 and a track 120 pixels high give maxScrollRow 6,
	 * thumbHeight 48 and thumbStep (120 - 48) / 6 = 12.
	 */
	public void updateScrollbar() {
		maxScrollRow = labels.length - visibleCount;

		if (maxScrollRow <= 0) {
			scrollable = false;
			return;
		}

		scrollable = true;

		thumbHeight = (scrollArea.getHeight() * visibleCount) / labels.length;

		scrollRow = 0;

		// Integer division can leave spare pixels; paintDropList covers them by pinning the thumb
		// to the bottom once scrollRow reaches maxScrollRow.
		thumbStep = (scrollArea.getHeight() - thumbHeight) / maxScrollRow;
	}

	/**
	 * Keeps the selection visible. Example: visibleCount 4 and index 7 give visibleIndex 3,
	 * scrollPixel -4 * height and scrollRow 4; index 1 gives visibleIndex 1 and scrollPixel 0.
	 */
	public void setSelectedIndex(int index) {
		selectedIndex = index;
		if (index < visibleCount - 1) {
			visibleIndex = index;
		} else {
			visibleIndex = visibleCount - 1;
		}

		scrollPixel = (visibleIndex - selectedIndex) * bounds.getHeight();
		scrollRow = selectedIndex - visibleIndex;

	}

	public boolean isExpanded() {
		return expanded;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}
	
	Image labelsCache = null;

	public void paint(Graphics G) {
		markStart();
		// The arrow image may be null; the later frame drawing uses its width.
		Image buf = pressed ? this.pressedArrowImage : this.arrowImage;
		
		if (expanded) {
			Painter.fillRect(G, backgroundColor, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight()*visibleCount);

			if (labelsCache!=null) {
				// Negative scrollPixel moves the cached labels up, so the window shows rows
				// starting at item -scrollPixel / getHeight2().
				Painter.drawImageClippedRegion(G, labelsCache, getX(), getY()+scrollPixel, getX(), getY(), getWidth(), visibleCount*getHeight2());
			}

			Painter.drawFrameRect(G, focusColor, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight()*visibleCount);
			if (scrollable) {
				this.paintDropList(G);
			}
		} else {
			Painter.fillRect(G, backgroundColor, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
			Painter.drawFrameRect(G, focusColor, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());

			Painter.drawClippedText(G,labels[selectedIndex],font,bounds.getX()+10,bounds.getY()+(bounds.getHeight()-font.getHeight())/2,bounds.getX()+10,bounds.getY()+(bounds.getHeight()-font.getHeight())/2,bounds.getWidth(),bounds.getHeight());
		}

		if (buf != null) {
			Painter.drawImageAt(G, buf, bounds.getX() + bounds.getWidth() - buf.getWidth(), bounds.getY() + 3);
		}

		if (this.isVisible() && this.highlighted) {
			if (expanded) {
				if (scrollable) {
					this.paintDropList(G);
				}
				// Outlines the selected row within the window.
				if (!Config.cacheEnabled){
					drawFrame(G, getX(), getY()+visibleIndex*getHeight2(), getWidth()-buf.getWidth(), getHeight2());
				}
			} else {
				drawFrame(G, getX(), getY(), getWidth()-buf.getWidth(), getHeight2());
			}
		}
		// Logs the draw time when checkElapsed reports one.
		String timeInfo = super.checkElapsed(10);
		if (timeInfo!=null){
			Logger.drawSpeed("ComboBoxDrawtime "+timeInfo);
		}
	}
	
	public void release() {
		super.release();
		// Clearing the cache lets the next setItems create a new one sized for the new list.
		labelsCache = null;
		dragHandler = null;
	}

	private Rect scrollArea;
	private int thumbHeight;
	private int thumbStep;
	/**
	 * Index of the first visible item; it positions the thumb.
	 */
	private int scrollRow;
	private int maxScrollRow;
	private boolean scrollable = false;

	private FlickGesture dragHandler;
	/**
	 * Vertical offset of the label cache, always 0 or negative: 0 means the list is at the top,
	 * and -k * getHeight2() means item k is the first row shown.
	 */
	private int scrollPixel;
	private boolean dragged;
	/**
	 * Set only when a drag happens inside the widget; onPan ignores motion without it.
	 */
	private boolean pointerDown;

	private void paintDropList(Graphics g) {
		// draw background
		scrollArea.setY(bounds.getY()+arrowImage.getHeight() + 3);
		paintDropListBackground(g, scrollArea.getX(), scrollArea.getY());

		// draw thumb
		if (scrollRow >= maxScrollRow) {
			paintDropListThumb(g, scrollArea.getX(), scrollArea.getY() + scrollArea.getHeight() - thumbHeight);

		} else {
			paintDropListThumb(g, scrollArea.getX(), scrollArea.getY() + scrollRow * thumbStep);

		}
	}

	public void paintDropListBackground(Graphics g, int x, int y) {
		Painter.fillRect(g, 0xA0A0A0, x, y, scrollArea.getWidth(),scrollArea.getHeight());
	}

	public void paintDropListThumb(Graphics g, int x, int y) {
		Painter.fillRect(g, 0xF37A0C, x, y, scrollArea.getWidth(),thumbHeight);
	}

	/*****************************************************************************************************
	 * Event
	 *****************************************************************************************************/

	public boolean onPointerPressed(int x, int y) {
		if (super.contains(x, y)) {// check header
			if (expanded) {
				// The tap is in the header row, so this selects the first item visible in the
				// window and then collapses the list.
				selectedIndex = (y - this.getY() - scrollPixel) / getHeight2();
				
				visibleIndex =0;

				expanded = false;
			} else {
				expanded = true;
			}
			return true;
		} else {
			// A tap in the list area, left of the arrow column, below the header, selects without
			// collapsing. Example: scrollPixel -60, row height 30 and a tap 45 pixels down give
			// selectedIndex 3 and visibleIndex 1.
			if (expanded && x > getX()
					&& x < getX() + getWidth() - arrowImage.getWidth()
					&& y > getY()
					&& y < getY() + getHeight2() * visibleCount) {

				selectedIndex = (y - getY() - scrollPixel) / getHeight2();

				visibleIndex = (y - getY()) / getHeight2();
			}
		}
		return true;
	}

	public boolean markPending(int keyState) {
		if(!this.isVisible() || !this.isEnabled()){
			return false;
		}

		switch (keyState) {
		// Key state 65536 toggles the list; collapsing also dispatches event 26 with this widget's
		// hash code.
		case 65536:
			pressed = true;
			if (expanded) {
				expanded = false;
				MainCanvas.getInstance().dispatchEvent(this.hashCode(), 26, null);
			} else {
				expanded = true;
			}
			return true;
		}
		return false;
	}

	public boolean clearPending(int keyState) {
		if(!this.isVisible() || !this.isEnabled()){
			return false;
		}

		switch (keyState) {
		case 65536:
			pressed = false;
			return true;
		}
		return false;
	}

	public boolean onKey(int keyCode) {
		if(!this.isVisible() || !this.isEnabled()){
			return false;
		}
		switch (keyCode) {
		// Moving up from the top row of the window scrolls the cache down one row instead of
		// moving visibleIndex, so the selection stays in view.
		case 1: // up
			if (expanded) {
				if (selectedIndex > 0) {
					selectedIndex--;
					if (visibleIndex == 0) {
						scrollPixel = scrollPixel + getHeight2();
					}

					if (visibleIndex > 0) {
						visibleIndex--;
					}
				}
				if (scrollable) {
					scrollRow = selectedIndex - visibleIndex;
				}
				return true;
			}
			break;
		case 2: // down
			if (expanded) {
				// Mirrors the up case: at the bottom row of the window, the cache scrolls up one
				// row.
				if (selectedIndex < labels.length - 1) {
					selectedIndex++;
					if (visibleIndex == visibleCount - 1) {
						scrollPixel = scrollPixel - getHeight2();
					}
					if (visibleIndex < visibleCount - 1) {
						visibleIndex++;
					}
				}
				if (scrollable) {
					scrollRow = selectedIndex - visibleIndex;
				}
				return true;
			}
			break;
		}

		return false;
	}
	
	public boolean handleEvent(int x, int y, int event, Object context) {
		switch (event) {
		case 0: // press
			// A press outside the widget collapses it first, so onPointerPressed then sees the
			// collapsed state.
			if (this.contains(x, y)) {
				pressed = true;
			} else {
				if (this.expanded) {
					this.expanded = false;
				}
			}
			return this.onPointerPressed(x, y);

		case 1: // release
			this.pressed = false;
			pointerDown = false;
			break;

		case 2: // drag
			if (scrollArea!=null&&this.contains(x, y)) {
				pointerDown = true;
			}
			// The gesture is registered on the first drag and reused after that; dispose cancels
			// it.
			if (null == dragHandler) {
				dragHandler = GestureDispatcher.addGesture(this);
				 dragHandler.handleEvent(x, y, event, context);
			} else {
				 dragHandler.handleEvent(x, y, event, context);
			}
			break;

		case 5:
			// Selects from a point in the drop area below the header and collapses the list.
			// Points in the scroll track (x at or right of scrollArea.getX()) are ignored, so the
			// track can be dragged.
			if (this.contains(x, y) && !super.contains(x, y)) {
				if (this.scrollArea != null) {
					if (x < this.scrollArea.getX()) {
						selectedIndex = (y - this.getY() - scrollPixel) / getHeight2();
						visibleIndex = (y - this.getY()) / getHeight2();
						this.expanded = false;
					}
				} else {
					selectedIndex = (y - this.getY() - scrollPixel) / getHeight2();
					visibleIndex = (y - this.getY()) / getHeight2();
					this.expanded = false;
				}
			}
			// Unlike the other cases, this event reports false.
			return false;
		}
		return true;
	}

	public boolean contains(int x, int y) {
		if (super.contains(x, y)) {
			return true;
		}
		// While expanded, the hit area grows to visibleCount rows, with edges included.
		if (this.expanded) {
			Rect dropRect = new Rect(bounds);
			dropRect.setHeight(bounds.getHeight()*visibleCount);
			return x >= dropRect.getX()
					&& x <= dropRect.getX() + dropRect.getWidth()
					&& y >= dropRect.getY()
					&& y <= dropRect.getY() + dropRect.getHeight();
		}
		return false;
	}

	@Override
	public void hide() {
		super.hide();
		if (this.expanded) {
			this.expanded = false;
		}
	}
	
	/**
	 * Pan along axis 0 adds delta and along axis 1 subtracts it, in both cases only while
	 * pointerDown is set.
	 */
	public void onPan(int delta, int axis) {
		dragged = true;

		switch (axis) {
		case 0:
			if (pointerDown) {
				scrollPixel += delta;
				// Clamps at the top of the list.
				if (scrollPixel >= 0) {
					scrollPixel = 0;
					scrollRow = 0;
				} else {
					scrollRow = Math.abs(scrollPixel / getHeight2());
				}
			}
			break;

		case 1:
			if (pointerDown) {
				scrollPixel -= delta;
				// Clamps at the bottom. Example: 10 labels, 4 visible rows and a row height of 30
				// limit scrollPixel to -180.
				if (Math.abs(scrollPixel) > getHeight2() * (labels.length- visibleCount)) {
					scrollPixel = -getHeight2() * (labels.length- visibleCount);
				} else {
					scrollRow = Math.abs(scrollPixel / getHeight2());
				}
			}
			break;			
		}
	}

	public void dispose() {
		if (dragHandler!=null){
			// Cancelling the gesture stops further onPan callbacks.
			dragHandler.cancel();
			dragHandler = null;
		}
	}

}
