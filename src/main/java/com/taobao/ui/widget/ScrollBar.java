/*
 * A scroll indicator whose thumb length and step size come from setRange. value runs from 0 to
 * max, and paint places the thumb value*unit pixels below the top, pinned to the bottom once value
 * reaches max. Keys move value by one within that range, with actions 4 and 8 only for horizontal
 * bars. Drags move it by one when the pointer has moved past a threshold from lastY.
 */
package com.taobao.ui.widget;

import javax.microedition.lcdui.Graphics;

import com.taobao.b.widget.Painter;
import com.taobao.b.widget.Rect;
import com.taobao.b.widget.Widget;

public class ScrollBar extends Widget {

	/**
	 * The thumb length in pixels, not a coordinate.
	 */
	int x;

	/**
	 * Pixels the thumb moves per value step.
	 */
	int unit;

	int value;

	/**
	 * count minus visibles, the highest value reachable by keys and drags.
	 */
	int max;

	private boolean valid = true;

	boolean horizontal = false;

	// 是否可拖动.true:可以拖动,false:不可拖动
	private boolean draggable = false;

	// 开始滚动位置距滚动条顶端pixel的offset
	int offset;

	/**
	 * The previous pointer y compared in handleDrag; no method of this class updates it.
	 */
	int lastY;

	public static ScrollBar fromArray(int[] array) {
		ScrollBar scrollBar = new ScrollBar();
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
				scrollBar.enabled = array[i + 1] == 1;
				break;
			case 5:
				scrollBar.visible = array[i + 1] == 1;
				break;
			case 1000:
				scrollBar.horizontal = array[i + 1] == 1;
				break;
			case 1001:
				scrollBar.draggable = array[i + 1] == 1;
				break;
			default:
			}
		}
		scrollBar.setBounds(bounds);
		return scrollBar;
	}

	public void setDraggable(boolean draggable) {
		this.draggable = draggable;
	}

	public ScrollBar(Rect bounds) {
		setBounds(bounds);
	}

	public ScrollBar() {
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public void paint(Graphics g) {
		if (valid && isEnabled()) {
			drawTrack(g, bounds.getX(), bounds.getY());
			

			//如果已经滚到最下面了，那thumb要压到底
			if(value>=max){
				// At max the thumb's top is height minus thumb length, so rounding in unit leaves
				// no gap at the bottom; offset applies in both branches.
				drawThumb(g, bounds.getX(), bounds.getY() + bounds.getHeight()-x+offset);
			}else{
				drawThumb(g, bounds.getX(), bounds.getY() + value * unit + offset);
			}
		}
	}

	/**
	 * Example: height 100 with 5 of 20 visible gives max 15, thumb 100*5/20 = 25 and unit
	 * (100-25)/15 = 5. When everything fits (max <= 0), the bar is invalid, so paint and keys do
	 * nothing and value, x and unit keep their old values. Bounds must be set before this call.
	 */
	public void setRange(int visibles, int count) {
		max = count - visibles;
		if (max <= 0) {
			valid = false;
		} else {
			valid = true;

			x = bounds.getHeight() * visibles / count;
			value = 0;
			unit = (bounds.getHeight() - x) / max;
		}

	}

	public void drawTrack(Graphics g, int x, int y) {
		Painter.fillRect(g, 0xa0a0a0, x, y, bounds.getWidth(), bounds
				.getHeight());
	}

	public void drawThumb(Graphics g, int x, int y) {
		Painter.fillRect(g, 0xf37a0c, x, y, bounds.getWidth(), this.x);
	}

	// 根据输入的gameAction使滚动条移动
	public boolean moveByKey(int gameAction) {

		// The moves match onKey, but this returns true only when value actually changed, while
		// onKey always returns false.
		if (valid) {
			switch (gameAction) {
			case 1:
				if (value > 0) {
					--value;
					return true;
				}
				break;
			case 8:
				if (horizontal) {
                    if (value < max) {
                        ++value;
                        return true;
                    }

				}
				break;

			case 2:
				if (value < max) {
					++value;
					return true;
				}
				break;
			case 4:
				if (horizontal) {
					if (value > 0) {
						--value;
						return true;
					}
				}
				break;
			}
		}

		return false;
	}

	public boolean onKey(int gameAction) {

		if (valid) {
			switch (gameAction) {
			case 1:
				if (value > 0) {
					--value;
				}

				break;
			case 8:
				if (horizontal && value < max) {
					++value;

				}
				break;

			case 2:
				if (value < max) {
					++value;
				}
				break;
			case 4:
				if (horizontal && value > 0) {
					--value;
				}
				break;
			}
		}

		return false;
	}

	// 处理拖动消息
	public boolean handleDrag(int x, int y) {

		// 如果可拖动
		if (draggable == true) {
			// 如果在滚动条的区域上
			if (y > this.getY() && y < (this.getY() + this.getHeight2())) {
				// A draggable bar reacts anywhere strictly between its top and bottom edges and
				// steps on movement over 1 pixel, whatever valid is. Each call moves at most one
				// step and then clamps to 0..max.
				if (this.lastY > y) {

					if ((this.lastY - y) > 1) {
						this.value--;
					}
				} else if (y > this.lastY) {
					if ((y - this.lastY) > 1) {
						this.value++;
					}
				}

				if (this.value < 0) {
					this.value = 0;
				}
				if (this.value > this.max) {
					this.value = this.max;
				}

				return true;
			}
		} else {

			// A non-draggable bar needs the point inside it and movement over unit pixels; with
			// unit 5, a move from lastY 40 to y 34 steps value down by one.
			if (contains(x, y)) {
				// 拖动距离超过一个单位时滚动
				if (this.lastY > y) {

					if ((this.lastY - y) > unit) {
						this.value--;
					}
				} else if (y > this.lastY) {
					if ((y - this.lastY) > unit) {
						this.value++;
					}
				}

				if (this.value < 0) {
					this.value = 0;
				}
				if (this.value > this.max) {
					this.value = this.max;
				}
				return true;
			} else if (this.containsY(y)) {
				if (this.value < 0) {
					this.value = 0;
				}
				if (this.value > this.max) {
					this.value = this.max;
				}
			}
		}
		return false;
	}
}
