/*
 * Draws one tab button as a label, an icon, or both, chosen by whether an icon is set and whether
 * the tab is checked, with a filled box when checked and a tiled background while pressed and
 * unchecked. fromArray reads key/value pairs and builds the font from face, style and size once
 * all pairs are read. Pointer press and release toggle the pressed flag, while taps and the fire
 * key dispatch event 5 through MainCanvas, and show dispatches event 4. Each paint is timed and
 * the time logged.
 */
package com.taobao.ui.widget;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.taobao.b.font.TextMeasure;
import com.taobao.b.widget.LayoutWidget;
import com.taobao.b.widget.Painter;
import com.taobao.b.widget.Rect;
import com.taobao.MainCanvas;
import com.taobao.resource.ResourceManager;
import com.taobao.state.CommonUtil;
import com.taobao.state.Logger;

public class TabItem extends LayoutWidget {
	Image icon = null;

	Image selectedIcon = null;

	private Image background = null;

	TextMeasure font = new TextMeasure(19, 0);

	int spacing;

	/**
	 * Only values above zero are painted; zero means no fill.
	 */
	int fillColor = 0;

	/**
	 * As with fillColor, only values above zero draw a frame.
	 */
	int highlightColor = 0;

	private String label;

	private boolean checked;

	private int alignX;

	private int alignY;

	int fontFace;

	int fontStyle;

	int fontSize;

	private boolean pressed = false;

	/**
	 * Stored by setIndex and returned by getPreferredHeight.
	 */
	private int index3 = 0;

	public static TabItem fromArray(int[] args) {
		TabItem t = new TabItem();
		Rect bounds = new Rect();

		// Same pair layout as the other fromArray readers: entries from index 2 on, keys 0 to 5
		// for bounds and flags, 1100 to 1109 for looks; unknown keys are ignored.
		for (int i = 2; i < args.length; i += 2) {
			switch (args[i]) {
			case 0:
				bounds.setX(args[i + 1]);
				break;
			case 1:
				bounds.setY(args[i + 1]);
				break;
			case 2:
				bounds.setWidth(args[i + 1]);
				break;
			case 3:
				bounds.setHeight(args[i + 1]);
				break;
			case 4:
				t.enabled = (args[i + 1] == 1);
				break;
			case 5:
				t.visible = (args[i + 1] == 1);
				break;
			case 1100:
				t.fillColor = args[i + 1];
				break;
			case 1101:
				t.icon = ResourceManager.getInstance().getImage(args[i + 1]);
				break;
			case 1102:
				t.selectedIcon = ResourceManager.getInstance().getImage(
						args[i + 1]);
				break;
			case 1103:
				t.layoutType = args[i + 1];
				break;
			case 1104:
				t.checked = (args[i + 1] == 1);
				break;
			case 1105:
				t.fontFace = args[i + 1];
				break;
			case 1106:
				t.fontStyle = args[i + 1];
				break;
			case 1107:
				t.fontSize = args[i + 1];
				break;
			case 1108:
				t.spacing = args[i + 1];
				break;
			case 1109:
				t.background = ResourceManager.getInstance().getImage(
						args[i + 1]);
				break;
			default:
				break;
			}
		}
		t.setBounds(bounds);
		// Built after the loop so the three font keys can come in any order; missing keys leave
		// them at 0.
		t.font = new TextMeasure(t.fontStyle, t.fontFace, t.fontSize);
		return t;
	}

	public Image getSelectedIcon() {
		return selectedIcon;
	}

	public void setBackground(int index) {
		background = ResourceManager.getInstance().getImage(index);
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean getChecked() {
		return checked;
	}

	public void setFont(TextMeasure font) {
		this.font = font;
	}

	public TextMeasure getFont() {
		return font;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void paint(Graphics g) {
		// Nothing is drawn while disabled or inactive.
		if (!isEnabled() || !active)
			return;

		markStart();
		if (icon == null) {
			if (label != null) {
				if (checked) {
					if (fillColor > 0)
						Painter.fillRect(g, fillColor, getX(), getY(),
								getWidth(), getHeight2());
					drawLabel(g, getY(), label);
				} else {
					if (pressed) {
						if (background != null) {
							// The background is replaced by a copy tiled to the width less 2 and
							// the full height, then drawn one pixel in from the left.
							background = CommonUtil.tileImage(background,
									getWidth() - 2, getHeight2());
							Painter.drawImageClipped(g, background, getX() + 1,
									getY(), getWidth() - 2, getHeight2());
						}
					}
					drawLabel(g, getY(), label);
				}
			}
		} else {
			if (!checked) {
				if (pressed) {
					if (background != null) {
						background = CommonUtil.tileImage(background,
								getWidth() - 2, getHeight2());
						Painter.drawImageClipped(g, background, getX() + 1,
								getY(), getWidth() - 2, getHeight2());
					}
				}
				if (icon != null) {
					// Centred: a tab 80 wide with an icon 32 wide draws it at x + 24.
					Painter.drawImageAt(g, icon, getX()
							+ (getWidth() - icon.getWidth()) / 2, getY()
							+ (getHeight2() - icon.getHeight()) / 2);
				}
			} else {
				if (fillColor > 0)
					Painter.fillRect(g, fillColor, getX(), getY(), getWidth(),
							getHeight2());
				drawIconLabel(g, getY(), label, icon);
			}
		}
		// When visible, a frame and the selected icon with the label go on top of whatever was
		// drawn above; drawIconLabel draws nothing if either is null.
		if (isVisible()) {
			if (highlightColor > 0)
				Painter.drawFrameRect(g, highlightColor, getX(), getY(),
						getWidth(), getHeight2());
			drawIconLabel(g, getY(), label, selectedIcon);
		}

		String t = checkElapsed(10);
		if (t != null)
			Logger.drawSpeed("TabItemDrawtime " + t);
	}

	/**
	 * Treats icon and text as one block whose width is text width plus icon width, positions it
	 * with alignX, then puts the text spacing pixels right of the icon and centres the icon
	 * vertically.
	 */
	private void drawIconLabel(Graphics g, int y, String label, Image icon) {
		if (label != null && icon != null) {
			label = label.trim();
			int x = computeStart(font.stringWidth(label) + icon.getWidth(),
					getWidth(), alignX);
			int yy = computeEnd(font.getHeight(), getHeight2(), alignY);

			Painter.drawClippedText(g, label, font, getX() + x
					+ icon.getWidth() + spacing, y + yy, getX() + x, y + yy,
					getWidth(), getHeight2());
			Painter.drawImageAt(g, icon, getX() + x, getY()
					+ (getHeight2() - icon.getHeight()) / 2);
		}
	}

	/**
	 * Needs a non-null label; both callers in paint check it first.
	 */
	private void drawLabel(Graphics g, int y, String label) {
		label = label.trim();
		int x = computeStart(font.stringWidth(label), getWidth(), alignX);
		int yy = computeEnd(font.getHeight(), getHeight2(), alignY);
		Painter.drawClippedText(g, label, font, getX() + x, y + yy, getX() + x,
				y + yy, getWidth(), getHeight2());
	}

	public void release() {
		super.release();

		icon = null;

		font = null;

		label = null;

		background = null;
	}

	public void setStep(int a, int b) {
	};

	public void start() {
	};

	public void stop() {
	};

	/**
	 * Key repeat is set to 200 before showing and reset to 0 in hide.
	 */
	public void show() {
		MainCanvas.getInstance().setRepeatInterval(200);
		super.show();

		MainCanvas.getInstance().dispatchEvent(this.hashCode(),
				4, null);
	}

	public void hide() {
		super.hide();
		MainCanvas.getInstance().setRepeatInterval(0);
	}

	/**
	 * The fire key (mask 65536) on the focused tab sends event 5, as a tap on it does.
	 */
	public boolean clearPending(int key) {
		if (key == 65536)
			MainCanvas.getInstance().dispatchEvent(this.hashCode(), 5, null);
		return false;
	}

	public void restore() {
	};

	public int getPreferredHeight() {
		return index3;
	}

	public void setIndex(int height) {
		index3 = height;
	}

	public boolean handleEvent(int x, int y, int type, Object data) {
		// Points outside the tab return false; inside, every type is consumed with true. Type 0
		// marks the tab pressed, 1 clears that, and 5 dispatches event 5.
		if (!contains(x, y))
			return false;
		switch (type) {
		case 0:
			if (contains(x, y))
				pressed = true;
			break;
		case 1:
			pressed = false;
			break;
		case 5:
			if (contains(x, y))
				MainCanvas.getInstance().dispatchEvent(this.hashCode(),
						5, null);
			break;
		}
		return true;
	}
}
