/*
 * Holds a lazily created registry and the static font cache shared by every registry subclass;
 * callers go through fontFor, which builds a DefaultFontRegistry on first use and hands the id
 * lookup to it.
 */
package com.taobao.b.font;

import javax.microedition.lcdui.Font;

public abstract class FontRegistry {

	protected static Font plainFont = null;

	protected static Font boldFont = null;

	protected static Font smallBoldFont = null;

	protected static Font defaultFont = null;

	protected static Font plainFont2 = null;

	protected static Font plainFont3 = null;

	protected static Font boldFont2 = null;

	protected static Font largeBoldFont = null;

	protected static Font smallBoldFont2 = null;

	protected static Font plainFont4 = null;

	protected static Font smallBoldFont3 = null;

	protected static FontRegistry instance;

	public static Font fontFor(int fontid) {

		if (instance == null) {
			instance = new DefaultFontRegistry();
		}
		return instance.getFont(fontid);
	}

	protected abstract Font getFont(int fontid);
}
