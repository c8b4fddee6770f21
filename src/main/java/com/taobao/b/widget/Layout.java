package com.taobao.b.widget;

/**
 * The laid-out position of a widget.
 */
public class Layout {

	private int x;

	private int y;

	public Layout() {
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

}
