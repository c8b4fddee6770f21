package com.app.core;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

/**
 * What the browser's views share about the screen: its size and bar heights, the soft key
 * labels (UI text ids) the top view asks for, colours, frame shadows, the globe icon of the
 * address bar, the visited pages and the typed addresses (both kept in a record store), the
 * native text input, and the timing of slides.
 */
public final class Screen {

	public static int width;
	public static int height;
	public static int physicalWidth;
	public static int physicalHeight;
	public static int titleHeight;
	public static int softkeyHeight;
	public static int leftKey;
	public static int centerKey;
	public static int rightKey;

	/**
	 * 0 title bar, 1 title text, 2 soft key bar, 3 menu border, 4 soft key text, 5 status bar,
	 * 6 status text, 7 link, 8 focus frame, 9 load progress, 40 overlay background, 41 overlay
	 * pattern; the rest are spare.
	 */
	public static int[] palette = new int[42];

	public static Image shadowTopRight;
	public static Image shadowRight;
	public static Image shadowBottomRight;
	public static Image shadowBottom;
	public static Image shadowBottomLeft;

	/** 12x12 globe in the engine's compressed 4-bit ARGB format ('C', width, height, DEFLATE). */
	public static byte[] globeIcon = { 67, 12, 12, 99, 96, -128, -128, 79, 81, 16, -56, -128, 4, 64, -4, -97, -25, 33, 16,
			33, 7, 98, 125, -82, -123, -119, 127, -82, -123, -55, -128, 68, 65, 16, 34, 10, -126, 32, 113, -104, 40, -78,
			56, 68, 15, -52, 4, 100, -120, 79, 28, -69, 57, -72, -20, -59, -19, 78, 92, -2, -62, 30, 14, 0 };

	/** Visited pages, newest first: page states (see Page.getState). */
	public static Vector history = new Vector();
	/** Addresses typed in the address bar, newest first. */
	public static Vector typedUrls = new Vector();

	/** How long a slide runs, in milliseconds. */
	public static final int EASE_TIME = 300;
	private static final int MAX_ENTRIES = 30;
	private static final String STORE = "";

	private static TextBox input;

	/** Measures the canvas, sets the fonts and colours, and reads the saved history. */
	public static void init(Canvas canvas) {
		physicalWidth = width = canvas.getWidth();
		physicalHeight = height = canvas.getHeight();
		if (AppUtil.fonts == null) {
			AppUtil.fonts = new Font[6];
			int[] sizes = { Font.SIZE_SMALL, Font.SIZE_MEDIUM, Font.SIZE_LARGE };
			for (int i = 0; i < 6; i++) {
				AppUtil.fonts[i] = Font.getFont(Font.FACE_PROPORTIONAL, (i & 1) == 0 ? Font.STYLE_PLAIN : Font.STYLE_BOLD,
						sizes[i >> 1]);
			}
			int[] colours = { 0x2b4f7a, 0xffffff, 0x20303f, 0x506070, 0xffffff, 0xfff3b0, 0x000000, 0x0000cc, 0xe07000,
					0x8fc0ff };
			System.arraycopy(colours, 0, palette, 0, colours.length);
			palette[40] = 0xffffffff;
			palette[41] = 0xf0f0f0;
			int[] frame = new int[25];
			frame[4] = 0xc8d0d8;
			frame[5] = 0xe8ecf0;
			frame[6] = 0xf8f8f8;
			int[] bar = { 0x707070, 0xf8f8f8, 0x909090, 0xd0d0d0, 0xffffff, 0xe0e0e0, 0xe8e8e8, 0xf0f0f0, 0xf4f4f4 };
			System.arraycopy(bar, 0, frame, 16, bar.length);
			PageView.colors = frame;
			shadowTopRight = shadow(4, 4, true, false);
			shadowRight = shadow(4, 1, true, false);
			shadowBottomRight = shadow(4, 4, true, true);
			shadowBottom = shadow(1, 4, false, true);
			shadowBottomLeft = shadow(4, 4, false, true);
			loadHistory();
		}
		titleHeight = AppUtil.fontHeight(1) + 4;
		softkeyHeight = AppUtil.fontHeight(0) + 4;
	}

	/** A shadow piece: alpha fades away from the frame across (right) and down (bottom). */
	private static Image shadow(int w, int h, boolean right, boolean bottom) {
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int fade = Math.max(right ? x : 0, bottom ? y : 0);
				pixels[y * w + x] = (0x60 - fade * 0x18) << 24;
			}
		}
		return Image.createRGBImage(pixels, w, h, true);
	}

	/** Asks for text in the platform's text box; OK hands it to Config.onInput. */
	public static void showInput(String title, String text, int constraints, boolean password) {
		input = new TextBox(title, text, 1024, constraints | (password ? 0x10000 : 0));
		final Command ok = new Command(AppUtil.getText(25), Command.OK, 1);
		input.addCommand(ok);
		input.addCommand(new Command(AppUtil.getText(23), Command.BACK, 2));
		input.setCommandListener(new CommandListener() {
			public void commandAction(Command command, Displayable displayable) {
				AppController.display.setCurrent(AppController.rootScreen);
				if (command == ok) {
					AppController.rootScreen.onInput(input.getString());
				}
				input = null;
			}
		});
		AppUtil.startTextBoxWatch(input);
		AppController.display.setCurrent(input);
	}

	/** The whole screen is to be painted again. */
	public static void invalidate() {
		if (AppController.rootScreen != null) {
			AppController.rootScreen.repaint();
		}
	}

	/** Measures the screen again and lays the views out for it; keys also reloads the key map. */
	public static void refresh(boolean keys) {
		Config root = AppController.rootScreen;
		init(root);
		if (keys) {
			root.loadKeys();
		}
		root.layoutViews();
		invalidate();
	}

	/** The value from from to target, eased out over EASE_TIME from start (slides only when animated). */
	public static int ease(int current, int target, int from, int start) {
		int time = (int) System.currentTimeMillis() - start;
		if (!AppUtil.animateTransitions || time >= EASE_TIME || time < 0) {
			return target;
		}
		int left = EASE_TIME - time;
		return target + (from - target) * left / EASE_TIME * left / EASE_TIME;
	}

	public static void addHistory(Object[] state) {
		if (state == null || state[0] == null) {
			return;
		}
		for (int i = history.size() - 1; i >= 0; i--) {
			Object[] entry = (Object[]) history.elementAt(i);
			if (entry == state || state[0].equals(entry[0])) {
				history.removeElementAt(i);
			}
		}
		history.insertElementAt(state, 0);
		if (history.size() > MAX_ENTRIES) {
			history.setSize(MAX_ENTRIES);
		}
	}

	public static void addTyped(String address) {
		typedUrls.removeElement(address);
		typedUrls.insertElementAt(address, 0);
		if (typedUrls.size() > MAX_ENTRIES) {
			typedUrls.setSize(MAX_ENTRIES);
		}
	}

	/** Writes the typed addresses and the visited pages (address and title) to the record store. */
	public static void saveHistory() {
		GrowableBuffer buffer = new GrowableBuffer();
		DataOutputStream out = new DataOutputStream(buffer);
		try {
			out.writeByte(typedUrls.size());
			for (int i = 0; i < typedUrls.size(); i++) {
				out.writeUTF((String) typedUrls.elementAt(i));
			}
			out.writeByte(history.size());
			for (int i = 0; i < history.size(); i++) {
				Object[] state = (Object[]) history.elementAt(i);
				out.writeUTF((String) state[0]);
				out.writeUTF(state[1] instanceof String ? (String) state[1] : "");
			}
		} catch (IOException e) {
			return;
		}
		AppUtil.writeRecord(-1, buffer.toByteArray(), STORE, true);
	}

	private static void loadHistory() {
		byte[] data = AppUtil.readRecord(1, STORE);
		if (data == null) {
			return;
		}
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			for (int i = in.readUnsignedByte(); i > 0; i--) {
				typedUrls.addElement(in.readUTF());
			}
			for (int i = in.readUnsignedByte(); i > 0; i--) {
				Object[] state = new Object[11];
				state[0] = in.readUTF();
				state[1] = in.readUTF();
				state[7] = new int[6];
				history.addElement(state);
			}
		} catch (IOException e) {
		}
	}
}
