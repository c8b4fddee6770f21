/*
 * Wraps one MIDP Font, picked from the theme's small, medium or large fonts or passed in directly,
 * and answers width and height queries against it. Every query returns 0 when no font is set.
 * Padding is only stored for callers to read back.
 */
package com.taobao.b.font;

import javax.microedition.lcdui.Font;

import com.taobao.config.ThemeConstants;

public class TextMeasure {
	private Font font;

	private int padding;

	public TextMeasure() {
		this(ThemeConstants.mediumFont, 0);
	}

	public TextMeasure(int fontHeight, int padding) {
		// The large test runs first, so any height from largeFontHeight - 1 upward is large even
		// if it also lies in the medium window of mediumFontHeight - 1 to + 2; a height of
		// mediumFontHeight + 3 that is below the large threshold falls to small.
		if (fontHeight >= ThemeConstants.largeFontHeight - 1) {
			this.font = ThemeConstants.largeFont;
		} else if (fontHeight <= ThemeConstants.mediumFontHeight + 2
				&& fontHeight >= ThemeConstants.mediumFontHeight - 1) {
			this.font = ThemeConstants.mediumFont;
		} else {
			this.font = ThemeConstants.smallFont;
		}
		this.padding = padding;
	}

	public TextMeasure(int fontHeight, int padding, int style) {
		if (fontHeight >= ThemeConstants.largeFontHeight - 1) {
			this.font = ThemeConstants.largeFont;
		} else if (fontHeight <= ThemeConstants.mediumFontHeight + 2
				&& fontHeight >= ThemeConstants.mediumFontHeight - 1) {
			this.font = ThemeConstants.mediumFont;
		} else {
			this.font = ThemeConstants.smallFont;
		}
		// Keeps the chosen font's face and size but swaps in the requested style, e.g. 1 for bold.
		this.font = Font.getFont(this.font.getFace(), style, this.font.getSize());
		this.padding = padding;
	}

	public TextMeasure(Font font, int padding) {
		this.font = font;
		this.padding = padding;
	}

	public int getPadding() {
		return padding;
	}

	public Font getFont() {
		if (font != null) {
			return font;
		}
		return null;
	}

	public final int stringWidth(String aString) {
		if (aString != null) {
			return stringWidth(aString, 0, aString.length());
		}
		return 0;
	}

	public final int stringWidth(String aString, int start, int length) {
		if (null == aString) {
			return 0;
		}
		char[] ca = aString.toCharArray();
		return charsWidth(ca, start, length);
	}

	private final int charsWidth(char[] ca, int start, int length) {
		int ret = 0;
		if (font != null) {
			ret = font.charsWidth(ca, start, length);
		}
		return ret;
	}

	public int charWidth(char ch) {
		if (font != null) {
			return font.charWidth(ch);
		}
		return 0;
	}

	public int charAdvance(char ch) {
		if (font != null) {
			return font.charWidth(ch);
		}
		return 0;
	}

	public int getHeight() {
		int ret = 0;
		if (font != null) {
			ret = font.getHeight();
		}
		return ret;
	}
}
