/*
 * Text label that shows a title in a fixed font on a white-smoke background and is sized to the
 * title. The subtitle is kept as the label's data inside a ResultHolder.
 */
package com.taobao.ui.widget;

import javax.microedition.lcdui.Graphics;

public class TitledItem extends com.taobao.ui.widget.TextLabel {
  private String title = "";
  private String subtitle = "";

  public TitledItem(String titleText, String subtitleText) {
    super(titleText);

    // Appending to a StringBuffer turns a null argument into the text "null".
    title = new StringBuffer().append("").append(titleText).toString();
    subtitle = new StringBuffer().append("").append(subtitleText).toString();
    setFont(new com.taobao.b.font.TextMeasure(19, com.taobao.config.ThemeConstants.
             colorBlue, 0));
    setBackgroundColor(com.taobao.config.ThemeConstants.colorWhiteSmoke);
    setTextColor(com.taobao.config.ThemeConstants.colorOrangeRed);

    // Adds 6 px of width and 3 px of height around the title text.
    setWidth(getFont().stringWidth(title) + 6);
    setHeight(getFont().getHeight() + 3);

    setLeftPadding(2);
    com.taobao.search.ResultHolder holder = new com.taobao.search.ResultHolder(0, subtitleText);
    setData(holder);
  }

  public void paint(Graphics g) {
    super.paint(g);
    // When visible and not highlighted, a rounded outline is drawn 1 px inside the bounds.
    if (visible && !highlighted) {
      g.setColor(7715042);
      int x = getX();
      int y = getY();
      int width = getWidth();
      int height = getHeight2();
      g.setClip(x, y, width + 2, height + 2);
      g.drawRoundRect(x + 1, y + 1, width - 2, height - 2, 4, 4);
    }
  }

}
