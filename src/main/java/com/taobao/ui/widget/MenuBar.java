/*
 * Shows a vertical stack of menu rows, each drawn as a state image with a text label and an
 * optional decorator painted over it. Row states are 0 selected, 1 normal and 2 disabled. Key and
 * tap input move the selection past no disabled row, and updateSelection swaps the states and
 * stops and starts the matching labels. setItems needs selectedImage already loaded, because label
 * positions use its width.
 */
package com.taobao.ui.widget;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.taobao.b.widget.Painter;
import com.taobao.b.widget.Rect;
import com.taobao.b.widget.Widget;
import com.taobao.resource.ResourceManager;

public class MenuBar extends Widget {
	Image normalImage;

	Image selectedImage;

	Image disabledImage;

	ImagePanel[] decorators;

	int itemCount;

	int itemHeight;

	int[] itemStates;

	TextLabel[] items;

	String[] labels;

	private int selectedIndex;

	private int previousIndex;

	/**
	 * Reads args as key/value pairs from index 2 on, so the first two entries are skipped and the
	 * rest must come in pairs; keys 0 to 5 set bounds and flags, 600 to 603 set images and row
	 * count, and unknown keys are ignored.
	 */
	public static MenuBar fromArray(int[] args) {
		MenuBar m = new MenuBar();
		Rect bounds = new Rect();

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
				m.enabled = (args[i + 1] == 1);
				break;
			case 5:
				m.visible = (args[i + 1] == 1);
				break;

			case 600:
				m.normalImage = ResourceManager.getInstance().getImage(
						args[i + 1]);
				break;
			case 601:
				m.selectedImage = ResourceManager.getInstance().getImage(
						args[i + 1]);
				break;
			case 602:
				m.disabledImage = ResourceManager.getInstance().getImage(
						args[i + 1]);
				break;
			case 603:
				m.itemCount = args[i + 1];
				break;
			default:
				break;
			}
		}

		m.setBounds(bounds);

		return m;
	}

	/**
	 * Needs at least one label, because the row height comes from the first label's font and
	 * serves both drawing and hit tests. With y at 50 and a height of 20, rows sit at 50, 70 and
	 * 90, and labels are shifted right by the selected image's width.
	 */
	public void setItems(TextLabel[] items, String labels[]) {

		if (items == null)
			return;

		selectedIndex = 0;

		this.items = new TextLabel[items.length];
		this.labels = new String[labels.length];

		this.items = items;

		this.labels = labels;

		itemCount = this.items.length;

		itemStates = new int[itemCount];

		itemHeight = this.items[0].getFont().getHeight();

		for (int i = 0; i < itemCount; i++) {
			itemStates[i] = 1;
			this.items[i].setPosition(getX() + selectedImage.getWidth(), getY()
					+ i * itemHeight);
		}

		itemStates[selectedIndex] = 0;
	}

	public TextLabel getSelectedItem() {
		return items[selectedIndex];
	}

	public String getSelectedLabel() {
		return labels[selectedIndex];
	}

	public void drawItems(Graphics g) {
		for (int i = 0; i < itemCount; i++) {
			// A state other than 0, 1 or 2 ends drawing for that row and all later ones.
			if (itemStates[i] == 0) {
				Painter.drawImageAt(g, selectedImage, getX(), getY() + i
						* itemHeight);

			} else if (itemStates[i] == 1) {
				Painter.drawImageAt(g, normalImage, getX(), getY() + i
						* itemHeight);
			} else if (itemStates[i] == 2) {
				Painter.drawImageAt(g, disabledImage, getX(), getY() + i
						* itemHeight);
			} else {
				return;
			}
		}

	}

	public void drawDecorations(Graphics g) {
		for (int i = 0; i < itemCount; i++) {
			if (items != null && items[i] != null) {
				items[i].paint(g);
			}

			if (decorators != null && decorators[i] != null) {
				decorators[i].paint(g);
			}
		}
	}

	public void paint(Graphics g) {
		drawItems(g);
		drawDecorations(g);
	}

	/**
	 * Relies on previousIndex having been recorded at the start of onKey or handleEvent.
	 */
	public void updateSelection() {
		itemStates[previousIndex] = 1;
		itemStates[selectedIndex] = 0;

		items[previousIndex].stop();
		items[selectedIndex].start();
	}

	/**
	 * Key 1 moves up and key 2 down; a disabled neighbour leaves the selection where it is, though
	 * updateSelection still runs. Always returns false.
	 */
	public boolean onKey(int key) {
		previousIndex = selectedIndex;

		int index = selectedIndex;

		if (!isVisible() || !isEnabled())
			return false;

		if (key == 1) {
			if (selectedIndex > 0) {
				index--;
				if (itemStates[index] != 2)
					selectedIndex--;
			}
			updateSelection();
		}
		if (key == 2) {
			if (selectedIndex < itemCount - 1) {
				index++;
				if (itemStates[index] != 2)
					selectedIndex++;
			}
			updateSelection();
		}

		return false;
	}

	public boolean handleEvent(int x, int y, int type, Object data) {
		previousIndex = selectedIndex;

		int index;
		switch (type) {
		case 5:
			if (contains(x, y)) {
				// For example, a tap at y 95 on a bar at y 50 with rows 20 high picks row 2.
				index = (y - getY()) / itemHeight;
				if (index < itemCount && itemStates[index] != 2)
					selectedIndex = index;
				updateSelection();
			}
			break;
		}

		return false;
	}

}
