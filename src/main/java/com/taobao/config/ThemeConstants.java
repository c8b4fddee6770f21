/*
 * Gathers shared fonts, two widths and an RGB palette as static fields set once when the class
 * first loads. Fonts come from the MIDP Font.getFont factory, their heights are measured right
 * away, and the widths are copied from Config at that moment.
 */
package com.taobao.config;

import com.taobao.state.Config;

import javax.microedition.lcdui.Font;

public class ThemeConstants {
	/**
	 * Arguments are face, style and size: 0 and 0 give the system face in plain style, while sizes
	 * 8, 0 and 16 are MIDP's small, medium and large.
	 */
	public static final Font smallFont = Font.getFont(0, 0, 8);
	public static final Font mediumFont = Font.getFont(0, 0, 0);
	public static final Font largeFont = Font.getFont(0, 0, 16);

	public static final int mediumFontHeight = mediumFont.getHeight();
	public static final int largeFontHeight = largeFont.getHeight();

	/**
	 * Copied once at class load; later changes to Config.statusCode or Config.lastError do not
	 * reach these fields.
	 */
	public static int primaryWidth = Config.statusCode;
	public static int secondaryWidth = Config.lastError;

	/**
	 * Values are 0xRRGGBB; black alone carries an FF top byte, which Graphics.setColor ignores, so
	 * it still draws as pure black.
	 */
	public static int colorBlack = 0xFF000000;
	public static int colorDarkBlue = 0xA0;
	public static int colorBlue = 0xFF;
	public static int colorGreen = 0xFF00;
	public static int colorCyan = 0xFFFF;
	public static int colorOliveDrab = 0x6B8E23;
	public static int colorAquamarine = 0x7FFFD4;
	public static int colorPurple = 0x800080;
	public static int colorBlueViolet = 0x8A2BE2;
	public static int colorSilver = 0xC0C0C0;
	public static int colorPlum = 0xDDA0DD;
	public static int colorViolet = 0xEE82EE;
	public static int colorAliceBlue = 0xF0F8FF;
	public static int colorAzure = 0xF0FFFF;
	public static int colorAntiqueWhite = 0xFAEBD7;
	public static int colorRed = 0xFF0000;
	public static int colorOrangeRed = 0xFF4500;
	public static int colorOrange = 0xFFA500;
	public static int colorLightPink = 0xFFC8CB;
	public static int colorYellow = 0xFFFF00;
	public static int colorLightYellow = 0xFFFFE0;
	public static int colorIvory = 0xFFFFF0;
	public static int colorWhite = 0xFFFFFF;

	public static int colorWhiteSmoke = 0xF0F0F0;
	public static int colorLightGray = 0xF7F7F7;
	public static int colorLightRose = 0xFC5DA2;
	public static int colorPaleCyan = 0xDFDFDF;
	public static int colorRoyalBlue = 0x3366FF;
	public static int colorDeepOrange = 0xF32E00;
}
