/*
 * Keeps one off-screen image and its layout metrics as static state that every subclass shares,
 * plus a per-instance visibility flag and focus flag. One of the configure methods must run before
 * a subclass uses the buffer, and each call overwrites the shared metrics for all instances at
 * once. The paint hooks are empty and left for subclasses to fill in.
 */
package com.taobao.ui.widget;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.taobao.b.widget.ChangeListener;
import com.taobao.b.widget.Widget;
import com.taobao.config.ThemeConstants;

public abstract class BufferedView extends Widget implements ChangeListener {
	private boolean visible2;

	private int preferredWidth = ThemeConstants.colorBlack;

	private int preferredHeight = ThemeConstants.colorBlack;

	protected static Image buffer;

	protected static Image cachedImage = null;

	protected static int bufferFlags = 0;

	protected static int offsetX;

	protected static int bufferWidth;

	protected static int offsetY;

	protected static int bufferHeight;

	protected static int cellWidth;

	protected static int cellHeight;

	protected static int spacing;

	protected boolean focused2 = false;

	public void setFocused(boolean focused) {
		focused2 = focused;
	}

	/**
	 * The buffer is rebuilt when none exists, when the width differs from the previous call, or
	 * when its height differs from the new height; otherwise the same image is reused. For
	 * example, going from 240x80 to 240x100 keeps the width so reset stays false, but the height
	 * check at the end recreates the image at 240x100.
	 */
	public static void configure(int offsetX, int bufferWidth, int offsetY,
			int bufferHeight, int cellWidth, int cellHeight, int spacing) {
		boolean reset = false;

		// Compared before the static width is overwritten below, since afterwards the old value is
		// gone.
		if (BufferedView.bufferWidth != bufferWidth)
			reset = true;

		BufferedView.offsetX = offsetX;
		BufferedView.offsetY = offsetY;
		BufferedView.bufferHeight = bufferHeight;
		BufferedView.bufferWidth = bufferWidth;

		BufferedView.cellWidth = cellWidth;
		BufferedView.cellHeight = cellHeight;

		BufferedView.spacing = spacing;

		if (buffer == null || reset) {
			buffer = Image.createImage(BufferedView.bufferWidth,
					BufferedView.bufferHeight);
		}

		if (buffer != null && buffer.getHeight() != BufferedView.bufferHeight) {
			buffer = null;
			buffer = Image.createImage(BufferedView.bufferWidth,
					BufferedView.bufferHeight);
		}
	}

	/**
	 * Same rebuild rules as configure, and also stores the flags for subclasses to read.
	 */
	public static void configureWithFlags(int offsetX, int bufferWidth,
			int offsetY, int bufferHeight, int cellWidth, int cellHeight,
			int spacing, int flags) {
		boolean reset = false;

		if (BufferedView.bufferWidth != bufferWidth)
			reset = true;

		BufferedView.offsetX = offsetX;
		BufferedView.offsetY = offsetY;
		BufferedView.bufferHeight = bufferHeight;
		BufferedView.bufferWidth = bufferWidth;

		BufferedView.cellWidth = cellWidth;
		BufferedView.cellHeight = cellHeight;

		BufferedView.spacing = spacing;
		bufferFlags = flags;

		if (buffer == null || reset) {
			buffer = Image.createImage(BufferedView.bufferWidth,
					BufferedView.bufferHeight);
		}

		if (buffer != null && buffer.getHeight() != BufferedView.bufferHeight) {
			buffer = null;
			buffer = Image.createImage(BufferedView.bufferWidth,
					BufferedView.bufferHeight);
		}
	}

	public boolean getVisible() {
		return visible2;
	}

	protected void paintBackground(Graphics g) {
	}

	protected void paintForeground(Graphics g) {
	}

	public void paint(Graphics screen) {
	}

	/**
	 * The change notification's flag becomes what getVisible returns.
	 */
	public void onChanged(boolean b) {
		visible2 = b;
	}

	public void release() {
		super.release();
	}
}
