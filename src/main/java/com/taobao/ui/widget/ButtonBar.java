/*
 * Bottom bar of two or three menu buttons drawn over a tiled image strip. The constructor packs
 * the buttons into an array and lays them out at once. paint tiles the strip and then draws each
 * button. release drops the array, and after that no other method may be called.
 */
package com.taobao.ui.widget;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ButtonBar extends com.taobao.b.widget.Widget {
  int iconId = 84;

  public void setIconId(int iconId)
  {
      this.iconId = iconId;
  }

  protected ButtonBar() {
    this(com.taobao.b.font.FontRegistry.fontFor(10));
  }

  private ButtonBar(Font font) {
    this.font = font;
    items = new MenuButton[count];
  }

  public ButtonBar(MenuButton m1, MenuButton m2, MenuButton m3) {
    // A null middle button gives a two-slot array, so the right button sits at index 1 and every
    // lookup checks count. m1 and m3 must be non-null because layoutItems uses them.
    if (m2 == null) {
      count = 2;
      items = new MenuButton[2];
      items[0] = m1;
      items[1] = m3;
    }
    else {
      count = 3;
      items = new MenuButton[3];
      items[0] = m1;
      items[1] = m2;
      items[2] = m3;
    }
    layoutItems();
  }

  public MenuButton getLeftItem() {
    return items[0];
  }

  public MenuButton getRightItem() {
    if (count == 2) {
      return items[1];
    }
    return items[2];
  }

  public MenuButton getCenterItem() {
    if (count == 2) {
      return null;
    }
    return items[1];
  }

  /**
   * Each button's bottom edge rests on ThemeConstants.secondaryWidth. With two buttons, items[1]
   * is also items[count - 1], so the right-edge placement overrides the centered one.
   */
  public void layoutItems() {
    items[0].setPosition(0, com.taobao.config.ThemeConstants.secondaryWidth-items[0].getImageHeight());
    items[1].setPosition( (com.taobao.config.ThemeConstants.primaryWidth-items[1].getImageWidth()) / 2, com.taobao.config.ThemeConstants.secondaryWidth-items[1].getImageHeight());
    items[count - 1].setPosition(com.taobao.config.ThemeConstants.primaryWidth-items[count - 1].getImageWidth(), com.taobao.config.ThemeConstants.secondaryWidth-items[count - 1].getImageHeight());
    // These calls replace the image-based x: the left text starts 8 px in, and the right text ends
    // 8 px before primaryWidth.
    items[0].setX(8);
    items[count - 1].setX(com.taobao.config.ThemeConstants.primaryWidth - 8 - items[count - 1].getTextWidth());
  }

  public void release() {
    super.release();
    for (int i = 0; i < count; i++) {
      items[i] = null;
    }
    items = null;
  }

  public void paint(Graphics g) {
    if (isEnabled() && active) {
        // The strip image is tiled across primaryWidth with its bottom at secondaryWidth,
        // underneath the buttons.
        com.taobao.b.widget.Painter.tileImageHorizontally(g,com.taobao.resource.ResourceManager.
        getInstance().getImage(iconId),0,com.taobao.config.ThemeConstants.secondaryWidth - com.taobao.resource.ResourceManager.
        getInstance().getImage(iconId).getHeight(),com.taobao.config.ThemeConstants.primaryWidth);

     int i = 0;
      for (; i < count; i++) {
        items[i].paint(g);
      }
    }
  }

  private int count;
  private MenuButton[] items;
  private Font font;
}
