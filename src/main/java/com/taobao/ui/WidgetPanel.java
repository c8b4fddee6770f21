/*
 * Paints a list row made of two image panels and a text label, including rows cut by the viewport
 * edges. In test mode paint draws the whole row directly. Otherwise paintForeground skips rows
 * outside the viewport, draws rows that cross an edge into the inherited buffer and copies only
 * the visible slice, and paints fully visible rows directly. Parts appear only after bindParts,
 * and release clears them so that each null check skips them.
 */
package com.taobao.ui;

import javax.microedition.lcdui.Graphics;
import com.taobao.b.widget.Painter;
import com.taobao.b.widget.Widget;
import com.taobao.state.Config;
import com.taobao.ui.widget.BufferedView;
import com.taobao.ui.widget.ImagePanel;
import com.taobao.ui.widget.TextLabel;

/**
 * 由两个图片部件和一个文本标签组成的列表项，部分可见时先绘制到缓冲区再裁剪输出
 */
public class WidgetPanel extends BufferedView {
	public TextLabel extra;
	public ImagePanel leftPart;
	public ImagePanel rightPart;
	
	/**
	 * Expects at least three entries in the order image panel, image panel, text label; a shorter
	 * array or wrong types throw here.
	 */
	public void bindParts(Widget[] parts) {
		this.leftPart = (ImagePanel)parts[0];
		this.rightPart = (ImagePanel)parts[1];
		this.extra = (TextLabel)parts[2];
	}
	
	/**
	 * The label is started while the row is visible and stopped when hidden; before bindParts
	 * nothing happens.
	 */
	public void onChanged(boolean visible) {
		super.onChanged(visible);
		if (this.extra != null) {
			if (visible) {
				this.extra.start();
			} else {
				this.extra.stop();
			}
		}
	}
	
	protected void paintForeground(Graphics g) {
		// By this test offsetX works as the viewport top and offsetY as its height; a row that
		// only touches an edge counts as outside.
		if (this.getY() + bufferHeight <= BufferedView.offsetX
				|| this.getY() >= BufferedView.offsetX
						+ BufferedView.offsetY) {
			// 本元素不在显示范围内
			return;
		}

		if ((this.getY() < BufferedView.offsetX && this.getY()
				+ bufferHeight > BufferedView.offsetX)
				|| (this.getY() < BufferedView.offsetX
						+ BufferedView.offsetY && this.getY()
						+ bufferHeight > BufferedView.offsetX
						+ BufferedView.offsetY)) {
			// 此元素显示一部分
			Painter.fillRect(buffer.getGraphics(), cellHeight, 0, 0, buffer.getWidth(), buffer.getHeight());
			if (this.getVisible()) {
				Painter.fillRect(buffer.getGraphics(), spacing, 1, 0, buffer.getWidth(),
						buffer.getHeight());
			}
			Painter.drawFrameRect(buffer.getGraphics(), cellWidth, 0, 0,
					bufferWidth, this.bufferHeight);
			// Parts are drawn at their own y without getY(), because the buffer's origin is the
			// row's top.
			if (this.leftPart != null) {
				this.leftPart.drawImages(buffer.getGraphics(), getX()
						+ this.leftPart.getX(), this.leftPart.getY());
			}
			if (this.rightPart != null) {
				this.rightPart.drawImages(buffer.getGraphics(), getX()
						+ this.rightPart.getX(), this.rightPart.getY());
			}
			if (this.extra != null) {
				this.extra.paintAt(buffer.getGraphics(), getX()
						+ this.extra.getX(), this.extra.getY());
			}
			// A row taller than the viewport that spans both edges takes only this first branch.
			if (this.getY() < BufferedView.offsetX && this.getY()
					+ bufferHeight > BufferedView.offsetX) {
				// With getY 90, bufferHeight 40 and offsetX 100, the copied height is 130 minus
				// 100, i.e. 30.
				Painter.drawImageClippedRegion(g, buffer, 0, this.getY()
						+ 1, 0, BufferedView.offsetX, bufferWidth,
						this.getY() + bufferHeight
								- BufferedView.offsetX);
			} else if (this.getY() < BufferedView.offsetX
					+ BufferedView.offsetY
					&& this.getY() + bufferHeight > BufferedView.offsetX
							+ BufferedView.offsetY) {
				// With offsetX 100, offsetY 200 and getY 280, the copied height is 300 minus 280,
				// i.e. 20.
				Painter.drawImageClippedRegion(g, buffer, 0, this.getY()
						+ 1, 0, this.getY(), bufferWidth,
						BufferedView.offsetY + BufferedView.offsetX
								- this.getY());
			}
		} else {
			paintBackground(g);
		}
	}

	protected void paintBackground(Graphics g) {
		Painter.fillRect(g, cellHeight, getX(), getY(), bufferWidth, this.bufferHeight);
		if (this.getVisible()) {
			// The bufferFlags fill replaces the spacing fill only when focused2 is set and
			// bufferFlags is positive.
			if (focused2 && bufferFlags > 0) {
				Painter.fillRect(g, bufferFlags, getX(), getY(),
						bufferWidth, this.bufferHeight);
			} else {
				Painter.fillRect(g, spacing, getX() + 1, getY(), bufferWidth,
						this.bufferHeight);
			}
		}
		Painter.drawFrameRect(g, cellWidth, 0, getY(), bufferWidth,
				this.bufferHeight);
		if (this.leftPart != null) {
			this.leftPart.drawImages(g, getX() + this.leftPart.getX(), getY()
					+ this.leftPart.getY());
		}
		if (this.rightPart != null) {
			this.rightPart.drawImages(g, getX() + this.rightPart.getX(), getY()
					+ this.rightPart.getY());
		}
		if (this.extra != null) {
			this.extra.paintAt(g, getX() + this.extra.getX(), getY()
					+ this.extra.getY());
		}
	}
	
	public void paint(Graphics g) {
		if (Config.testMode) {
			paintBackground(g);
		} else {
			paintForeground(g);
		}
	}
	
	public void release() {
		leftPart = null;
		rightPart = null;
		extra = null;
	}
}
