package com.taobao.b.widget;

import com.taobao.search.ResultHolder;
import com.taobao.state.Config;
import com.taobao.b.font.TextMeasure;
import com.taobao.ui.widget.ScrollPanel;

import javax.microedition.lcdui.Graphics;

/**
 * Base for drawable elements. Position is written to both bounds and layout. getX, getY, getWidth
 * and getHeight2 report the box shrunk by the margins.
 */
public abstract class Widget extends AnimatedBase {

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	/** The background color */
	protected int backgroundColor;

	/** The color used to draw focus */
	protected int focusColor;

	/** The name of the drawabe */
	protected String name;

	/** The style of this widget */
	protected TextMeasure style;

	protected int marginLeft;

	protected int marginRight;

	protected int marginTop;

	protected int marginBottom;

	/** The layout of this widget */
	protected Layout layout;

	/** If this widget visible? */
	protected boolean visible;

	/** If the widget is currentely higlighted */
	protected boolean highlighted = false;

	/** The bounding rectangle of the object */
	protected Rect bounds;

	/** The size of this object */
	protected Size size;

	public boolean focused;

	/** Shows is this object is currently enabled */
	protected boolean enabled;

	/** Shows if this object is currently pending */
	protected boolean pending;

	private int flags;

	protected boolean active = true;

	protected boolean selectable;

	/** The (optional) parent drawable */
	protected Widget container;

	protected int mode = 1;

	/**
	 * Sized to match maxSize (10).
	 */
	protected long[] timestamps = new long[10];

	protected final int maxSize = 10;

	protected long startTime;

	protected long endTime;

	protected ResultHolder data;

	private Widget owner;

	protected ScrollPanel host;

	int index;

	/**
	 * Defaults: hidden, enabled, selectable, no owner, container or host, and zero margins.
	 */
	public Widget() {
		selectable = true;
		index = 0;
		owner = null;
		container = null;
		host = null;
		visible = false;
		enabled = true;
		focused = false;
		bounds = new Rect();
		selectable = true;
		layout = new Layout();
		name = "Drawable";
		backgroundColor = 0xF0F0F0; // light gray bg
		focusColor = 0xA2A4A3;
		active = true;
		selectable = true;
		style = new TextMeasure(10, 0);
		flags = 0;

		data = null;
		pending = false;

		// set defaults for margins
		marginLeft = 0;
		marginRight = 0;
		marginTop = 0;
		marginBottom = 0;

	}

	/**
	 * Paint this drawable object into the graphical context
	 *
	 * @param g
	 */
	public abstract void paint(Graphics g);

	/**
	 * After this, bounds and layout are null, so any setter or getter that touches them throws
	 * NullPointerException.
	 */
	public void release() {
		bounds = null;
		name = null;
		size = null;
		layout = null;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return this.visible;
	}

	/**
	 * Set the bounding box of the drawable object
	 *
	 * @param bounds
	 */
	public void setBounds(Rect bounds) {
		this.bounds = bounds;
	}

	protected void markStart() {
		if (Config.debugMode)
			this.startTime = System.currentTimeMillis();
	}

	/**
	 * Returns a message only in debug mode, and only when more than limit ms have passed since
	 * markStart; otherwise it returns null. Example: start 1000, end 1250, limit 200 gives
	 * "ExceptionTime = 250ms".
	 */
	protected String checkElapsed(int limit) {
		if (Config.debugMode) {
			endTime = System.currentTimeMillis();
			if (endTime - startTime > limit)
				return "ExceptionTime = " + (endTime - startTime) + "ms";
		}
		return null;
	}

	/**
	 * Set the background color
	 *
	 * @param color
	 *            The background color to be used
	 */
	public void setBackgroundColor(int color) {
		this.backgroundColor = color;

	}

	/**
	 * Set the position of this element
	 *
	 * @param x
	 * @param y
	 */
	public void setPosition(int x, int y) {
		setX(x);
		setY(y);
		layout.setPosition(x, y);
	}

	public void setX(int x) {
		bounds.setX(x);
		layout.setX(x);
	}

	public int getX() {
		return bounds.getX() + marginLeft;
	}

	public void setY(int y) {
		bounds.setY(y);
		layout.setY(y);
	}

	public int getY() {
		return bounds.getY() + marginTop;
	}

	public void setWidth(int width) {
		bounds.setWidth(width);
	}

	public void setHeight(int h) {
		bounds.setHeight(h);
	}

	/**
	 * Width and height exclude the margins. Example: bounds width 100 with marginLeft 5 and
	 * marginRight 7 gives 88.
	 */
	public int getWidth() {
		return bounds.getWidth() - marginLeft - marginRight;
	}

	public int getHeight2() {
		return bounds.getHeight() - marginTop - marginBottom;
	}

	/**
	 * Called by the parent to enable or disable this element
	 *
	 * @param enabled
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Strict test, so points on the edges count as outside. containsY instead includes both edges.
	 */
	public boolean contains(int x, int y) {
		if (x > getX() && x < (getX() + getWidth())) {
			if (y > getY() && y < (getY() + getHeight2()))
				return true;
		}
		return false;
	}

	public boolean containsY(int y) {
		if (y >= getY() && y <= (getY() + getHeight2()))
			return true;
		return false;
	}

	/**
	 * Set the color for drawing focus
	 *
	 * @param focusColor
	 */
	public void setFocusColor(int focusColor) {
		this.focusColor = focusColor;
	}

	/**
	 *
	 * @param highlighted
	 */
	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	public void drawFrame(Graphics g, int x, int y, int width, int height) {
		Painter.drawRoundedBorder(g, x, y, width, height, 0x75B8E2,
				0x9ED7FA, 0xD0ECFD);
	}

	/**
	 * Draw an outer focus around the object
	 *
	 * @param graphics
	 *            The graphical component to use
	 */
	public void drawFocus(Graphics graphics) {
		Painter.drawFrameRect(graphics, focusColor, getX(), getY(), getWidth(),
				getHeight2());
	}

	/**
	 * Set the container object
	 *
	 * @param container
	 */
	public void setContainer(Widget container) {
		this.container = container;
	}

	/**
	 * Bandle a pointer event
	 *
	 * @param x
	 * @param y
	 * @param type
	 * @param data
	 */
	public boolean handleEvent(int x, int y, int type, Object data) {
		// Points outside the box are dropped and points inside are passed to the container. This
		// always returns false, so the event is never reported as consumed here.
		if (!contains(x, y))
			return false;
		if (container != null) {
			container.handleEvent(x, y, type, data);
		}
		return false;
	}

	/**
	 * Mark as pending
	 *
	 * @param seq
	 */
	public boolean markPending(int seq) {
		/* already send request */
		pending = true;
		return false;
	}

	/**
	 * clear if pending for that sequence
	 *
	 * @param seq
	 */
	public boolean clearPending(int seq) {
		// Returns false whether or not the widget was pending.
		if (pending) {
			pending = false;
			return false;
		}
		return false;
	}

	/**
	 * Method sent to all drawables. This ensures the drawable gets the keys, not
	 * the container
	 *
	 * @param keyCode
	 */
	public boolean onKey(int keyCode) {
		return false;
	}

	/**
	 * Get the prefered hight of this object
	 */
	public int getPreferredHeight() {
		return 0;
	}

	public void hide() {
		this.setVisible(false);
	}

	public void show() {
		this.setVisible(true);
	}

	public void restore() {
		this.setVisible(true);
	}

	public boolean isSelectable() {
		return selectable;
	}

	/** The external containing panel property */
	public void setHost(ScrollPanel host) {
		this.host = host;
	}

	public ScrollPanel getHost() {
		return this.host;
	}

	/**
	 * Does nothing when no host is set.
	 */
	public void notifyHost() {
		if (host != null) {
			host.scrollIntoView(this);
		}
	}

	public void setData(ResultHolder data) {
		this.data = data;
	}

	public ResultHolder getData() {
		return this.data;
	}

}
