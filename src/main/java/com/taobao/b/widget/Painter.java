package com.taobao.b.widget;

import com.taobao.config.ThemeConstants;
import com.taobao.b.font.TextMeasure;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Static drawing helpers. Each sets its own clip and leaves it set, so later drawing on the same
 * Graphics stays limited to that clip until it is reset.
 */
public class Painter {

	/**
	 * Fill a rectangle with the given color
	 *
	 * @param g
	 * @param color
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	public static void fillRect(Graphics g, int color, int x, int y, int width,
			int height) {
		g.setColor(color);
		g.setClip(x, y, width, height);
		g.fillRect(x, y, width, height);
	}

	/**
	 * Draw string
	 *
	 * @param g
	 * @param s
	 * @param color
	 * @param font
	 * @param x
	 * @param y
	 * @param clipX
	 * @param clipY
	 * @param clipW
	 * @param clipH
	 */
	public static void drawStyledText(Graphics g, String s, int color,
			Font font, int x, int y, int clipX, int clipY, int clipW, int clipH) {
		// Color, font and clip are applied even when s is null.
		g.setColor(color);
		g.setFont(font);
		g.setClip(clipX, clipY, clipW, clipH);
		if (s != null) {
			g.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
		}

	}

	/**
	 *
	 * @param g
	 * @param s
	 * @param style
	 * @param x
	 * @param y
	 * @param clipX
	 * @param clipY
	 * @param clipW
	 * @param clipH
	 */
	public static void drawClippedText(Graphics g, String s,
			TextMeasure style, int x, int y, int clipX, int clipY, int clipW,
			int clipH) {
		g.setColor(style.getPadding());
		g.setFont(style.getFont());
		g.setClip(clipX, clipY, clipW, clipH);
		if (s != null) {
			g.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * Set clip and draw the string within it
	 *
	 * @param g
	 * @param s
	 * @param style
	 * @param x
	 * @param y
	 */
	public static void drawTextAt(Graphics g, String s, TextMeasure style,
			int x, int y) {
		g.setColor(style.getPadding());
		g.setFont(style.getFont());
		// The clip is exactly the text's width and line height at (x, y), so glyphs past that box
		// are cut off.
		g.setClip(x, y, style.stringWidth(s), style.getHeight());
		if (s != null)
			g.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 *
	 * @param g
	 * @param offsetX 
	 * @param offsetY 
	 * @param width 
	 * @param height 
	 * @param color1 
	 * @param color2 
	 * @param color3 
	 */
	public static void drawRoundedBorder(Graphics g, int offsetX, int offsetY,
			int width, int height, int color1, int color2, int color3) {
		// Draws three nested one-pixel rectangles, each inset by 1 and 2 pixels narrower than the
		// last. The clip gets +1 because drawRect covers width+1 by height+1 pixels.
		g.setColor(color1);
		g.setClip(offsetX, offsetY, width + 1, height + 1);
		g.drawRect(offsetX, offsetY, width, height);
		g.setColor(color2);
		g.drawRect(offsetX + 1, offsetY + 1, width - 2, height - 2);
		g.setColor(color3);
		g.drawRect(offsetX + 2, offsetY + 2, width - 4, height - 4);
	}

	/**
	 *
	 * @param g
	 * @param image
	 * @param x
	 * @param y
	 * @param width
	 */
	public static void tileImageHorizontally(Graphics g, Image image, int x,
			int y, int width) {
		// Draws tileCount + 1 tiles starting at x = 0, so a trailing partial tile is still
		// covered. Example: width 100 with a 30-pixel image gives 4 tiles.
		int tileCount = width / image.getWidth();
		for (int index = 0; index < tileCount + 1; index++) {
			Painter.drawImageAt(g, image, index * image.getWidth(), y);
		}
	}

	/**
	 * Draw clipped image
	 *
	 * @param g
	 * @param image
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	public static void drawImageClipped(Graphics g, Image image, int x, int y,
			int width, int height) {
		// Only the top-left width by height part of the image is shown.
		g.setClip(x, y, width, height);
		g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 *
	 * @param g
	 * @param color
	 */
	public static void fillScreen(Graphics g, int color) {
		g.setColor(color);
		g.setClip(0, 0, ThemeConstants.primaryWidth, ThemeConstants.secondaryWidth);
		g.fillRect(0, 0, ThemeConstants.primaryWidth, ThemeConstants.secondaryWidth);
	}

	/**
	 * Set the clip rect and draw the given image at (x,y)
	 *
	 * @param g
	 * @param image
	 * @param x
	 * @param y
	 */
	public static void drawImageAt(Graphics g, Image image, int x, int y) {
		g.setClip(x, y, image.getWidth(), image.getHeight());
		g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Set the clip rect and draw the given image<x, y> at(cx, cy) clip
	 * rectangle with width=cw and height = ch
	 *
	 * @param g
	 * @param image
	 * @param x
	 * @param y
	 */
	public static void drawImageClippedRegion(Graphics g, Image image, int x,
			int y, int cx, int cy, int cw, int ch) {
		// The image is placed at (x, y), but only the cx, cy, cw, ch area is painted. A sub-region
		// can be shown by offsetting x and y.
		g.setClip(cx, cy, cw, ch);
		g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 *
	 * @param g
	 * @param backgroundColor
	 * @param offsetX
	 * @param offsetY
	 * @param width
	 * @param height
	 */
	public static void drawFrameRect(Graphics g, int backgroundColor,
			int offsetX, int offsetY, int width, int height) {
		// drawRect covers width+1 by height+1 pixels, so the clip is widened by one to keep the
		// right and bottom edges.
		g.setClip(offsetX, offsetY, width + 1, height + 1);
		g.setColor(backgroundColor);
		g.drawRect(offsetX, offsetY, width, height);
	}

	/**
	 *
	 * @param g
	 * @param color
	 */
	public static void drawLine(Graphics g, int color, int x1, int y1, int x2,
			int y2) {
		g.setColor(color);
		// The clip spans both endpoints. It is empty unless x1 <= x2 and y1 <= y2.
		g.setClip(x1, y1, x2 - x1 + 1, y2 - y1 + 1);
		g.drawLine(x1, y1, x2, y2);
	}

	/**
	 * Draw background image
	 *
	 * @param graphics
	 * @param bgImage
	 * @param override
	 */
	public static void drawScreenImage(Graphics graphics, Image bgImage,
			boolean override) {
		// Draws nothing unless override is true.
		if (override) {
			graphics.setClip(0, 0, ThemeConstants.primaryWidth, ThemeConstants.secondaryWidth);
			graphics.drawImage(bgImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * Fill rounded rectangle
	 *
	 * @param graphics
	 * @param background
	 * @param offsetX
	 * @param offsetY
	 * @param width
	 * @param height
	 * @param arcWidth
	 * @param arcHeight
	 */
	public static void fillRoundedRect(Graphics graphics, int background,
			int offsetX, int offsetY, int width, int height, int arcWidth,
			int arcHeight) {
		graphics.setClip(offsetX, offsetY, width, height);
		graphics.setColor(background);
		graphics.fillRoundRect(offsetX, offsetY, width, height, arcWidth,
				arcHeight);
	}

	/**
	 * Draw rounded corners of rectangle
	 *
	 * @param graphics
	 * @param background
	 * @param offsetX
	 * @param offsetY
	 * @param width
	 * @param height
	 * @param cornerSize
	 * @param cornerLength
	 * @param mode
	 *            -1 draws only the edges, 0 also the inner corner points, 1
	 *            also the outer corner points
	 */
	public static void drawRoundedCorners(Graphics graphics, int background,
			int offsetX, int offsetY, int width, int height, int cornerSize,
			int cornerLength, int mode) {
		// arcA insets the top and bottom bars by one pixel at each end, and the side bars likewise
		// at the top and bottom. arcB is the one-pixel size of the corner dots. cornerLength sets
		// the thickness of the top and bottom bars, and cornerSize sets the thickness of the side
		// bars.
		int arcA = 1;
		int arcB = 1;
		fillRoundedRect(graphics, background, offsetX + arcA, offsetY, width
				- arcA * 2, cornerLength, arcB, arcB);
		fillRoundedRect(graphics, background, offsetX, offsetY + arcA,
				cornerSize, height - arcA * 2, arcB, arcB);
		fillRoundedRect(graphics, background, offsetX + width - cornerSize,
				offsetY + arcA, cornerSize, height - arcA * 2, arcB, arcB);
		fillRoundedRect(graphics, background, offsetX + arcA, offsetY + height
				- cornerLength, width - arcA * 2, cornerLength, arcB, arcB);
		// Modes 0 and 1 add a dot at each inner corner where two bars meet.
		if (mode != -1) {
			fillRoundedRect(graphics, background, offsetX + cornerSize, offsetY
					+ cornerLength, arcB, arcB, arcB, arcB);
			fillRoundedRect(graphics, background, offsetX + width - arcB
					- cornerSize, offsetY + cornerLength, arcB, arcB, arcB, arcB);
			fillRoundedRect(graphics, background, offsetX + cornerSize, offsetY
					+ height - cornerLength - arcB, arcB, arcB, arcB, arcB);
			fillRoundedRect(graphics, background, offsetX + width - arcB
					- cornerSize, offsetY + height - cornerLength - arcB, arcB,
					arcB, arcB, arcB);
			// Mode 1 also fills the four outer corner pixels that the arcA inset left open.
			if (mode == 1) {
				fillRoundedRect(graphics, background, offsetX, offsetY, arcB,
						arcB, arcB, arcB);
				fillRoundedRect(graphics, background, offsetX + width - arcB,
						offsetY, arcB, arcB, arcB, arcB);
				fillRoundedRect(graphics, background, offsetX, offsetY + height
						- arcB, arcB, arcB, arcB, arcB);
				fillRoundedRect(graphics, background, offsetX + width - arcB,
						offsetY + height - arcB, arcB, arcB, arcB, arcB);
			}
		}
	}

}
