/*
 * Mutable width and height pair with value equality.
 */
package com.taobao.b.widget;

/**
 *
 * Size class that encapsulate width and height
 *
 */
public class Size {
	public int width;

	public int height;

	public Size() {
		this(0, 0);
	}

	/**
	 *
	 * @param _width
	 * @param _height
	 */
	public Size(int _width, int _height) {
		width = _width;
		height = _height;
	}

	@Override
	public String toString() {
		return getClass().getName() + "[width=" + width + ",height=" + height
		+ "]";
	}

	/**
	 * Cantor pairing of width and height, so equal sizes hash equally. Example: (2, 3) gives hash
	 * 5, then 5 * 6 / 2 + 2 = 17.
	 */
	@Override
	public int hashCode() {
		int hash = width + height;
		return (hash * (hash + 1) / 2) + width;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		else if (obj instanceof Size) {
			Size size = (Size) obj;
			return (width == size.width) && (height == size.height);
		} else
			return false;
	}
}
