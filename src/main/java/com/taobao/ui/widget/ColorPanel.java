/*
 * Rectangle filled with one color, which is silver unless it is set by the constructor or by key
 * 1404 in fromArray.
 */
package com.taobao.ui.widget;

import javax.microedition.lcdui.Graphics;

public class ColorPanel extends com.taobao.b.widget.Widget {
  int color = com.taobao.config.ThemeConstants.colorSilver;

  public ColorPanel() {
  }

  public ColorPanel(int x, int y, int width, int height, int color) {
    setBounds(new com.taobao.b.widget.Rect(x, y, width, height));
    this.color = color;
  }

  // args holds key/value pairs from index 2 on
  public static ColorPanel fromArray(int args[]) {
    com.taobao.b.widget.Rect bounds = new com.taobao.b.widget.Rect();
    ColorPanel w = new ColorPanel();
    // Same pair layout as the other widgets' fromArray: keys 0 to 3 set the bounds, 4 and 5 the
    // enabled and visible flags, and 1404 the fill color.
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
          w.enabled = (args[i + 1] == 1);
          break;
        case 5:
          w.visible = (args[i + 1] == 1);
          break;
        case 1404:
          w.color = args[i + 1];
          break;
        default:
      }
    }
    w.setBounds(bounds);
    return w;
  }

  /**
   * Fills the whole bounds on every call, whatever the enabled or active state.
   */
  public void paint(Graphics g) {
    com.taobao.b.widget.Painter.fillRect(g, color, getX(), getY(), getWidth(), getHeight2());
  }
}
