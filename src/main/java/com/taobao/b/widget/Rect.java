package com.taobao.b.widget;

/**
 * A rectangle: position and size.
 */
public class Rect {

	private int x;

	private int y;

	private int width;

	private int height;

	public Rect() {
		this(0, 0, 0, 0);
	}

	public Rect(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public Rect(Rect other) {
		this(other.x, other.y, other.width, other.height);
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/** The top edge, the same as getY. */
	public int getTop() {
		return y;
	}

	/** Widens and heightens by the given amounts; the position stays. */
	public void grow(int dw, int dh) {
		width += dw;
		height += dh;
	}

}
