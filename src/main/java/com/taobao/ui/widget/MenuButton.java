/*
 * A button that draws an image, an optional background fill and centred text, with its look chosen
 * by the int field state. State 0 uses the normal image, background and text colour, state 1 uses
 * the focus ones, and state 2 changes only the text colour. Buttons come either from a key/value
 * int array through fromArray or from the constructors, and paint draws the background, then the
 * text, then a highlight frame. Key presses (markPending, then clearPending with code 65536) and
 * pointer events of types 0, 1 and 5 change the state. A release inside the button dispatches
 * event 9 to MainCanvas, with the button's hashCode as the source.
 */
package com.taobao.ui.widget;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.taobao.resource.ResourceManager;
import com.taobao.config.ThemeConstants;
import com.taobao.MainCanvas;
import com.taobao.b.widget.Painter;
import com.taobao.b.widget.Rect;
import com.taobao.b.widget.Widget;
import com.taobao.b.font.FontRegistry;
import com.taobao.b.font.TextMeasure;
import com.taobao.state.Logger;

public class MenuButton extends Widget {

	private Image normalImage;

	private Image focusImage;

	private String text;

	private TextMeasure textFont;

	/**
	 * Holds 0, 1 or 2; no method in this class sets 2, but once it is set, setFocused leaves it
	 * unchanged.
	 */
	int state;

	private int normalTextColor = ThemeConstants.colorWhiteSmoke;

	private int focusTextColor = ThemeConstants.colorWhiteSmoke;

	/**
	 * Background colours are filled only when above zero, so the default -1 and a value of 0 both
	 * skip the fill.
	 */
	private int normalBackground = -1;

	private int focusBackground = -1;

	private int pressedTextColor = ThemeConstants.colorWhiteSmoke;

	/**
	 * A value of 0 means "not yet computed": drawText centres the text once and keeps the result
	 * until setTextX(0) is called.
	 */
	private int textX = 0;

	/**
	 * Recomputed on every drawText call, unlike textX.
	 */
	private int textY = 0;

	private int paddingX = 0;

	private int paddingY = 0;

	// 文字字体
	private int fontId = 19;

	// 文字样式
	private int fontStyle = 0;

	/**
	 * Reads key/value pairs starting at index 2, so entries 0 and 1 are skipped; keys 0–5 set
	 * bounds and flags, 100–106 set images, text, colours and font, and unknown keys are ignored.
	 * Pairs must be complete: an odd-length array makes the last key read array[length], which
	 * throws ArrayIndexOutOfBoundsException. For example, {0, 0, 0, 10, 1, 20} places the button
	 * at (10, 20).
	 */
	public static MenuButton fromArray(int[] array) {
		MenuButton button = new MenuButton();
		button.setHighlighted(true);
		Rect bounds = new Rect();
		for (int i = 2; i < array.length; i += 2) {
			switch (array[i]) {
			case 0:
				bounds.setX(array[i + 1]);
				break;
			case 1:
				bounds.setY(array[i + 1]);
				break;
			case 2:
				bounds.setWidth(array[i + 1]);
				break;
			case 3:
				bounds.setHeight(array[i + 1]);
				break;
			case 4:
				button.enabled = array[i + 1] == 1;
				break;
			case 5:
				button.visible = array[i + 1] == 1;
				break;

			case 100:
				button.normalImage = ResourceManager.getInstance().getImage(
						array[i + 1]);
				break;

			case 101:
				button.focusImage = ResourceManager.getInstance().getImage(
						array[i + 1]);
				break;

			case 102:
				button.text = ResourceManager.getInstance().getString(
						array[i + 1]);
				break;

			case 103:
				button.focusTextColor = array[i + 1];
				break;
			case 104:
				button.normalTextColor = array[i + 1];
				break;
			case 105:
				button.fontId = array[i + 1];
				break;

			case 106:
				button.fontStyle = array[i + 1];
				break;
			}
		}
		// A focus image overrides any width and height from the array, so the bounds always match
		// that image.
		if (button.focusImage != null) {
			bounds.setWidth(button.focusImage.getWidth());
			bounds.setHeight(button.focusImage.getHeight());
		}
		button.setBounds(bounds);
		// The font is built after the loop so that keys 103, 105 and 106 take effect in any order;
		// normalTextColor is not part of it and is applied only when state 0 is drawn.
		button.textFont = new TextMeasure(button.fontId,
				button.focusTextColor, button.fontStyle);
		button.state = 1;// 进来以后focus了
		return button;
	}

	/**
	 * Passing true gives state 0, which shows the normal image and colours, and passing false
	 * gives state 1, which shows the focus ones.
	 */
	public void setFocused(boolean focused) {

		if (this.state == 2)
			return;
		if (focused)
			this.state = 0;
		else
			this.state = 1;
	}

	public MenuButton() {
	}

	public MenuButton(Image normalImage, Image focusImage) {
		state = 1;
		this.normalImage = normalImage;
		this.focusImage = focusImage;
		setHighlighted(true);
	}

	public MenuButton(ResourceManager rs, int normalImageId, int focusImageId) {
		state = 1;
		this.normalImage = rs.getImage(normalImageId);
		this.focusImage = rs.getImage(focusImageId);
		setHighlighted(true);

	}

	/**
	 * When font is null, a TextMeasure built from FontRegistry.fontFor(0) is used; the focus text
	 * colour is then taken from that font's getPadding() value.
	 */
	public MenuButton(ResourceManager rs, int normalImageId, int focusImageId,
			String text, TextMeasure font) {
		this(rs, normalImageId, focusImageId);
		this.text = text;
		if (font == null) {
			this.textFont = new TextMeasure(FontRegistry.fontFor(0), 0);
		} else {
			this.textFont = font;
		}
		this.focusTextColor = textFont.getPadding();
	}

	public MenuButton(Rect bounds, Image normalImage, Image focusImage) {
		this.setBounds(bounds);
		state = 1;
		this.normalImage = normalImage;
		this.focusImage = focusImage;
		setHighlighted(true);
	}

	/**
	 * Like the constructor, this replaces focusTextColor with font.getPadding(), so a null font
	 * throws NullPointerException; the one-argument setText keeps the current font and colour.
	 */
	public void setText(String text, TextMeasure font) {
		this.text = text;
		this.textFont = font;
		focusTextColor = textFont.getPadding();
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	/**
	 * Needs textFont to be set: fromArray and the text constructor set it, but the image-only
	 * constructors do not.
	 */
	public int getTextWidth() {
		return textFont.stringWidth(text);
	}

	public void setTextX(int tx) {
		this.textX = tx;
	}

	public void setNormalBackground(int color) {
		this.normalBackground = color;
	}

	public void setFocusBackground(int color) {
		this.focusBackground = color;
	}

	public void moveTo(int x, int y) {
		this.setPosition(x, y);
	}

	/**
	 * Measures focusImage, so it throws NullPointerException for buttons built without a focus
	 * image.
	 */
	public int getImageWidth() {
		return this.focusImage.getWidth();
	}

	public int getImageHeight() {
		return this.focusImage.getHeight();
	}

	public void setTextPadding(int x, int y) {
		this.paddingX = x;
		this.paddingY = y;
	}

	public void onResize(int width, int height) {
	}

	public void setFont(TextMeasure font) {
		this.textFont = font;
	}

	/**
	 * Only states 0 and 1 draw anything; in state 2 the background is left unpainted.
	 */
	public void drawBackground(Graphics g) {

		switch (state) {
		case 0:
			if (normalBackground > 0) {
				Painter.fillRect(g, normalBackground, this.getX(), this.getY(),
						this.getWidth(), this.getHeight2());
			}
			if (normalImage != null) {
				Painter.drawImageAt(g, normalImage, this.getX(), this.getY());
			}
			break;

		case 1:
			if (focusBackground > 0) {
				Painter.fillRect(g, focusBackground, this.getX(), this.getY(),
						this.getWidth(), this.getHeight2());
			}
			if (focusImage != null) {
				Painter.drawImageAt(g, focusImage, this.getX(), this.getY());
			}
			break;
		}
	}

	/**
	 * Horizontally, the text is centred and then shifted by paddingX: x=10, width 80 and text
	 * width 40 give 10+20+paddingX. Math.abs means text wider than the button moves right by half
	 * the overflow, and a negative padding that lands left of x is reset to x+1.
	 */
	public void drawText(Graphics g) {
		if (textX == 0) {
			this.textX = this.getX()
					+ Math.abs(this.getWidth()
							- this.textFont.stringWidth(this.text)) / 2
					+ paddingX;
		}
		if (this.textX < this.getX()) {
			this.textX = this.getX() + 1;
		}
		// 确定y坐标
		this.textY = this.getY()
				+ (this.getHeight2() - this.textFont.getHeight()) / 2
				+ paddingY;
		// If the centred text would stick out above or below the button, it is placed 1 pixel
		// below the top instead.
		if (this.textY < this.getY()
				|| this.textY + this.textFont.getHeight() > this.getY()
						+ this.getHeight2()) {
			this.textY = this.getY() + 1;
		}

		// The clip height is the larger of the font height and the button height, so a tall font
		// is not cut off.
		int heightTmp;
		if (this.textFont.getHeight() > this.getHeight2()) {
			heightTmp = this.textFont.getHeight();
		} else {
			heightTmp = this.getHeight2();
		}
		
		// A new TextMeasure carrying the colour for the current state is built on every paint, so
		// textFont's own colour is not used here.
		switch (state) {
		case 0:
			Painter
					.drawClippedText(g, this.text, new TextMeasure(
							this.textFont.getFont(), normalTextColor),
							this.textX, this.textY, this.getX(), this.getY(),
							this.getWidth(), heightTmp);
			break;

		case 1:
			Painter
					.drawClippedText(g, this.text, new TextMeasure(
							this.textFont.getFont(), focusTextColor),
							this.textX, this.textY, this.getX(), this.getY(),
							this.getWidth(), heightTmp);
			break;

		case 2:
			Painter
					.drawClippedText(g, this.text, new TextMeasure(
							this.textFont.getFont(), pressedTextColor),
							this.textX, this.textY, this.getX(), this.getY(),
							this.getWidth(), heightTmp);
			break;
		}
	}

	/**
	 * Nothing is drawn unless the button is active and enabled, while visibility gates only the
	 * highlight frame. The frame matches the focus image size when one exists and the widget
	 * bounds otherwise. The paint is timed with markStart and checkElapsed(10), and logged when
	 * that returns non-null.
	 */
	public void paint(Graphics g) {
		if (active && isEnabled()) {
			markStart();
			drawBackground(g);
			if (focusImage != null) {
				if (text != null && textFont != null) {
					drawText(g);
				}
				if (this.isVisible()) {
					if (this.highlighted) {
						this.drawFrame(g, this.getX(), this.getY(), focusImage
								.getWidth(), focusImage.getHeight());
					}
				}
			} else {
				if (text != null && textFont != null) {
					drawText(g);
				}
				if (this.isVisible()) {
					if (this.highlighted) {
						this.drawFrame(g, this.getX(), this.getY(), this
								.getWidth(), this.getHeight2());
					}
				}
			}
			String time = checkElapsed(10);
			if (time != null) {
				Logger.drawSpeed("ButtonDrawtime" + time);
			}
		}
	}

	/**
	 * After this call, paint skips the text because textFont is null, and getImageWidth throws.
	 */
	public void release() {
		super.release();
		normalImage = null;
		focusImage = null;
		text = null;
		textFont = null;
	}

	/**
	 * 
	 * 第一阶段，按键按下
	 */
	public boolean markPending(int keyCode) {
		// The superclass runs first, even when the button is hidden or disabled. Key 65536 only
		// changes the state, and false is always returned, so the key is never reported as
		// consumed.
		super.markPending(keyCode);
		if (isVisible() && isEnabled()) {
			switch (keyCode) {
			case 65536:
				setFocused(true);
				break;
			default:
			}
		}
		return false;
	}

	/**
	 * 
	 * 第二阶段，按键抬起
	 */
	public boolean clearPending(int keyCode) {
		// This acts only if pending was set by an earlier press. Key 65536 returns the state to 1
		// and dispatches event 9. pending is cleared even when the button is hidden or disabled,
		// and every branch returns false.
		if (pending) {
			if (isVisible() && isEnabled()) {
				switch (keyCode) {
				case 65536:
					setFocused(false);
					MainCanvas.getInstance().dispatchEvent(
							hashCode(), 9, null);
					break;

				default:
				}

			}
			pending = false;
			return false;
		} else {
			return false;
		}
	}

	/**
	 * Type 0 inside gives state 0, type 1 always gives state 1, and type 5 inside gives state 1
	 * and dispatches event 9. An outside point returns false for these types, while any other type
	 * returns true without changes.
	 */
	public boolean handleEvent(int x, int y, int type, Object data) {
		switch (type) {
		case 0:
			if (contains(x, y)) {
				setFocused(true);
				break;
			} else {
				return false;
			}

		case 1:
			setFocused(false);
			if (!contains(x, y)) {
				return false;
			}
			break;

		case 5:
			if (contains(x, y)) {
				setFocused(false);
				MainCanvas.getInstance().dispatchEvent(hashCode(),
						9, null);
				break;
			} else {
				return false;
			}

		}

		return true;
	}

}
