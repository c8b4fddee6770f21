package com.taobao.ui;

import com.taobao.b.widget.Painter;
import com.taobao.b.widget.Widget;
import com.taobao.ui.widget.BufferedView;
import com.taobao.ui.widget.ImagePanel;
import com.taobao.ui.widget.TextLabel;
import com.taobao.state.Config;

import javax.microedition.lcdui.Graphics;

/**
 * A single row of the list. It holds an icon, several labels and rows of
 * small images, each of which may be missing.
 */
public class ItemView extends BufferedView {

	public ImagePanel badge;

	public ImagePanel stars;

	public ImagePanel iconImage;

	public TextLabel titleLabel;

	public TextLabel subLabel;

	public TextLabel footerLabel;

	public TextLabel countLabel;

	public boolean showBadge = false;

	public ImagePanel thumbs;
	
	public int starCount;	//number of stars in icon row
	
	public int thumbCount;	//number of thumbs in icon row

	/**
	 * Assigns the row's parts from the given array, in the order: icon,
	 * stars, title, sub label, footer, badge, count label, thumbs.
	 * 
	 * @param icons
	 *            part array
	 */
	public void setItems(Widget[] icons) {
		// Runs before the parts are replaced, so the focus-lost call reaches the previous title
		// label, or nothing on first use.
		this.onChanged(false);
		// The array needs at least eight entries, else ArrayIndexOutOfBoundsException. Any entry
		// may be null because painting skips null parts, but a wrong type throws
		// ClassCastException.
		iconImage = (ImagePanel) icons[0];
		stars = (ImagePanel) icons[1];
		titleLabel = (TextLabel) icons[2];
		subLabel = (TextLabel) icons[3];
		footerLabel = (TextLabel) icons[4];
		badge = (ImagePanel) icons[5];
		countLabel = (TextLabel) icons[6];
		thumbs = (ImagePanel) icons[7];
	}

	/**
	 * Set the item's icon
	 * 
	 * @param image
	 */
	public void setIcon(ImagePanel image) {
		this.iconImage = image;
	}

	/**
	 * Passes the focus change on to the title label.
	 * 
	 * @param enabled
	 *            true if focused
	 */
	public void onChanged(boolean enabled) {
		super.onChanged(enabled);
		if (titleLabel != null) {
			if (enabled) {
				titleLabel.start();
			} else {
				titleLabel.stop();
			}
		}
	}

	/**
	 * Rows lying across the top or bottom edge of the visible window are built in the shared
	 * static buffer, and only the inside part is copied. Rows fully inside are drawn directly, and
	 * rows fully outside draw nothing. The window runs from offsetX to offsetX + offsetY.
	 */
	protected void paintForeground(Graphics g) {

		// if totally invisible, just skip it...
		if (this.getY() + BufferedView.bufferHeight <= BufferedView.offsetX
				|| this.getY() >= BufferedView.offsetX
						+ BufferedView.offsetY)
			return;

		// Fully inside: with offsetX 100, offsetY 200 and bufferHeight 40, a row at y 150 is drawn
		// directly, while rows at y 80 or 280 go through the buffer.
		if (!((this.getY() < BufferedView.offsetX && this.getY()
				+ BufferedView.bufferHeight > BufferedView.offsetX) || (this
				.getY() < BufferedView.offsetX + BufferedView.offsetY && this
				.getY()
				+ BufferedView.bufferHeight > BufferedView.offsetX
				+ BufferedView.offsetY))) {
			paintBackground(g);
			return;
		}

		// paint offscreen
		// Covers the whole buffer, which every row shares, so each buffered row starts from the
		// same base.
		Painter.fillRect(BufferedView.buffer.getGraphics(), BufferedView.cellHeight, 0, 0,
				BufferedView.buffer.getWidth(), BufferedView.buffer
						.getHeight());
		
		if (this.getVisible())
			Painter.fillRect(BufferedView.buffer.getGraphics(), BufferedView.spacing, 1, 0,
					BufferedView.buffer.getWidth(), BufferedView.buffer
							.getHeight());
		Painter.drawFrameRect(BufferedView.buffer.getGraphics(),
				BufferedView.cellWidth, 0, 0,
				BufferedView.bufferWidth, BufferedView.bufferHeight);

		// Stars sit one star width apart, starting at stars.getX(): width 10 and x 5 give 5, 15,
		// 25 for three stars. Buffer positions are relative to the row; paintBackground adds
		// getX() and getY().
		if (stars != null) {
			for(int count = 0; count < this.starCount; count++)
				stars.drawImages(BufferedView.buffer.getGraphics(), count * stars.getWidth()
						+ stars.getX(), stars.getY());
		}

		// The badge takes the slot right after the last star, measured with the badge's own width.
		if (badge != null && showBadge)
			badge.drawImages(BufferedView.buffer.getGraphics(), starCount * badge.getWidth()
					+ badge.getX(), badge.getY());

		// Thumbs continue after the stars, one slot further when the badge is shown: three stars,
		// a badge, width 10 and x 5 put the first thumb at 45.
		if (thumbs != null) {
			for(int count = 0; count < this.thumbCount; count++)
				thumbs.drawImages(BufferedView.buffer.getGraphics(),
						(showBadge ? (starCount + 1) + count : starCount + count)
								* thumbs.getWidth() + thumbs.getX(),
						thumbs.getY());
		}

		if (subLabel != null)
			subLabel.paintAt(BufferedView.buffer.getGraphics(), subLabel.getX(), subLabel.getY());

		if (iconImage != null)
			iconImage.drawImages(BufferedView.buffer.getGraphics(), iconImage.getX(), iconImage.getY());

		if (titleLabel != null)
			titleLabel
					.paintAt(BufferedView.buffer.getGraphics(), titleLabel.getX(), titleLabel.getY());

		if (countLabel != null)
			countLabel.paintAt(BufferedView.buffer.getGraphics(), countLabel.getX(), countLabel
					.getY());
		
		if (footerLabel != null)
			footerLabel.paintAt(BufferedView.buffer.getGraphics(), footerLabel.getX(), footerLabel
					.getY());

		// only paint the visible portion of this item
		if (this.getY() < BufferedView.offsetX
				&& this.getY() + BufferedView.bufferHeight > BufferedView.offsetX) {
			// Crossing the top edge: only the part below offsetX is copied, getY() + bufferHeight
			// - offsetX tall. Y 80, height 40 and offsetX 100 give 20.
			Painter.drawImageClippedRegion(g, BufferedView.buffer, 0, this
					.getY()
					+ 1, 0, BufferedView.offsetX, BufferedView.bufferWidth,
					this.getY() + BufferedView.bufferHeight
							- BufferedView.offsetX);
		} else if (this.getY() < BufferedView.offsetX + BufferedView.offsetY
				&& this.getY() + BufferedView.bufferHeight > BufferedView.offsetX
						+ BufferedView.offsetY) {
			// Crossing the bottom edge: only the part above offsetX + offsetY is copied. OffsetX
			// 100, offsetY 200 and y 280 give 20.
			Painter.drawImageClippedRegion(g, BufferedView.buffer, 0, this
					.getY()
					+ 1, 0, this.getY(), BufferedView.bufferWidth,
					BufferedView.offsetY + BufferedView.offsetX - this.getY());
		}

	}

	/**
	 * Draws straight onto the screen at the row's position. Later parts cover earlier ones, and
	 * the frame goes last, on top.
	 */
	protected void paintBackground(Graphics g) {
		// paint on main screen
		Painter.fillRect(g, BufferedView.cellHeight,
				this.getX(), this.getY(),
				BufferedView.bufferWidth, BufferedView.bufferHeight);

		if (this.getVisible()) {
			// A focused row uses the bufferFlags image only when it is positive; otherwise it
			// falls back to the spacing image, like an unfocused row.
			if (this.focused2 && BufferedView.bufferFlags > 0) {
				Painter.fillRect(g,
						BufferedView.bufferFlags, this.getX(),
						this.getY(), BufferedView.bufferWidth, BufferedView.bufferHeight);
			} else {
				Painter.fillRect(g, BufferedView.spacing, this.getX() + 1,
						this.getY(), BufferedView.bufferWidth, BufferedView.bufferHeight);
			}
		}

		if (stars != null) {
			for(int count = 0; count < this.starCount; count++)
				stars.drawImages(g, count * stars.getWidth() + this.getX() + stars.getX(),
					getY() + stars.getY());
		}

		if (badge != null && showBadge)
			badge.drawImages(g, starCount * badge.getWidth()
					+ this.getX() + badge.getX(), this.getY() + badge.getY());

		if (thumbs != null) {
			for(int count = 0; count < this.thumbCount; count++)
				thumbs.drawImages(g,
						(showBadge ? (starCount + 1) + count : starCount + count)
						* thumbs.getWidth() + this.getX() + thumbs.getX(),
					this.getY() + thumbs.getY());
		}

		if (subLabel != null)
			subLabel.paintAt(g, this.getX() + subLabel.getX(),
					this.getY() + subLabel.getY());

		if (iconImage != null)
			iconImage.drawImages(g, this.getX() + iconImage.getX(),
					this.getY() + iconImage.getY());

		if (titleLabel != null)
			titleLabel.paintAt(g, this.getX() + titleLabel.getX(),
					this.getY() + titleLabel.getY());

		if (countLabel != null)
			countLabel.paintAt(g, this.getX() + countLabel.getX(),
					this.getY() + countLabel.getY());

		if (footerLabel != null)
			footerLabel.paintAt(g, this.getX() + footerLabel.getX(),
					this.getY() + footerLabel.getY());

		Painter.drawFrameRect(g, BufferedView.cellWidth, 0,
				this.getY(), BufferedView.bufferWidth, BufferedView.bufferHeight);
	}

	public void paint(Graphics g) {
		// in test mode the whole row is drawn directly
		if (Config.testMode) {
			// Test mode skips the buffer and edge clipping and always draws the full row.
			paintBackground(g);
			return;
		}

		paintForeground(g);
	}

	/**
	 * Not checked. Zero or less draws no stars, and the badge and thumb positions are computed
	 * from this count as well.
	 */
	public void setStarCount(int count) {
		this.starCount = count;
	}

	/**
	 * Show badge or not
	 * 
	 * @param toShow
	 *            true if show
	 */
	public void setShowBadge(boolean toShow) {
		this.showBadge = toShow;
	}

	public void setThumbCount(int count) {
		this.thumbCount = count;
	}

	public void setWidth(int width) {
		// Only the title follows the width, 72 pixels narrower: 240 gives 168.
		if (titleLabel != null)
			titleLabel.setWidth(width - 72);
	}

	/**
	 * Make all the nulls to help GC
	 */
	public void release() {
		// Afterwards painting draws only the background images and the frame. System.gc() is only
		// a request.
		stars = null;
		badge = null;
		iconImage = null;
		titleLabel = null;
		subLabel = null;
		footerLabel = null;
		countLabel = null;
		badge = null;
		thumbs = null;
		System.gc();
	}
}
