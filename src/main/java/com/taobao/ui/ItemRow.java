/*
 * Paints one list row holding a title label, a price label and an icon image over a filled
 * background and frame. paint uses paintBackground when Config.testMode is set and paintForeground
 * otherwise. paintForeground draws rows that lie inside the band from offsetX to offsetX + offsetY
 * directly, sends rows that cross either edge through the buffer, and skips rows outside the band.
 * bindItems supplies the widgets, release drops them, and painting skips any that are null.
 */
package com.taobao.ui;

import com.taobao.state.Config;
import com.taobao.b.widget.Painter;
import com.taobao.b.widget.Widget;
import com.taobao.ui.widget.BufferedView;
import com.taobao.ui.widget.ImagePanel;
import com.taobao.ui.widget.TextLabel;

import javax.microedition.lcdui.Graphics;

public class ItemRow extends BufferedView {
  public TextLabel titleLabel;
  public TextLabel priceLabel;
  public ImagePanel iconImage;

  /**
   * The array needs at least three entries in the order title, price, icon. A shorter array throws
   * ArrayIndexOutOfBoundsException, and a wrong type throws ClassCastException.
   */
  public void bindItems(Widget[] items) {
    titleLabel = (TextLabel) items[0];
    priceLabel = (TextLabel) items[1];
    iconImage=(ImagePanel)items[2];
  }

  /**
   * Only the bound labels are resized: width 240 gives the title 224 and the price 232.
   */
  @Override
  public void setWidth(int width) {
    if (titleLabel != null) {
      titleLabel.setWidth(width - 16);
    }
    if(priceLabel !=null){
    	priceLabel.setWidth(width-8);
    }
  }

  @Override
  public void onChanged(boolean isFocused) {
    super.onChanged(isFocused);
    if (titleLabel != null) {
      if (isFocused) {
        titleLabel.start();
      } else {
        titleLabel.stop();
      }
    }
  }
  
  @Override
  protected void paintForeground(Graphics g) {
    // Nothing is drawn when the row ends at or above offsetX, or starts at or past offsetX +
    // offsetY; with offsetX 100 and offsetY 200, a row starting at 300 is skipped.
    if (getY() + bufferHeight <= offsetX
        || getY() >= offsetX + offsetY) {
      return;
    }
    // a row cut by the top or bottom edge is drawn into the buffer and copied clipped
    if ((getY() < offsetX && getY() + bufferHeight > offsetX)
        || (getY() < offsetX + offsetY && getY() + bufferHeight > offsetX
            + offsetY)) {
      // The buffer is refilled over its whole size first, so its earlier contents do not show
      // through.
      Painter.fillRect(buffer.getGraphics(), cellHeight, 0, 0,
          buffer.getWidth(), buffer.getHeight());
      if (isVisible()) {
        Painter.fillRect(buffer.getGraphics(), spacing,
            1,
            0, buffer.getWidth(), buffer.getHeight());
      }
      Painter.drawFrameRect(buffer.getGraphics(),
          cellWidth, 0,
          0, bufferWidth, bufferHeight);

      // Children are drawn at their own coordinates because the buffer's origin is the row's
      // top-left corner.
      if (titleLabel != null) {
        titleLabel.paintAt(buffer.getGraphics(), titleLabel.getX(),
            titleLabel.getY());
      }
      
      if (priceLabel != null) {
    	  priceLabel.paintAt(buffer.getGraphics(), priceLabel.getX(), priceLabel.getY());
      }     

      if (iconImage != null) {
        iconImage
            .drawImages(buffer.getGraphics(), iconImage.getX(),
                iconImage.getY());
      }
      // Only the part inside the band is copied. A row at y 80 with bufferHeight 50 and offsetX
      // 100 copies 30 pixel rows; at the bottom edge, offsetX 100, offsetY 200 and y 280 give 20.
      if (getY() < offsetX
          && getY() + bufferHeight > offsetX) {
        Painter.drawImageClippedRegion(g, buffer, 0, getY() + 1, 0,
            offsetX, bufferWidth, getY() + bufferHeight - offsetX);
      } else if (getY() < offsetX + offsetY
          && getY() + bufferHeight > offsetX + offsetY) {
        Painter.drawImageClippedRegion(g, buffer, 0, getY() + 1, 0,
            getY(), bufferWidth, offsetY + offsetX - getY());
      }

    } else {
      paintBackground(g);
    }
  }

  @Override
  protected void paintBackground(Graphics g) {
    Painter.fillRect(g, cellHeight, getX(), getY(), bufferWidth, bufferHeight);
    if (isVisible()) {
      // The pressed colour is used only when focused2 is set and bufferFlags is positive.
      // Otherwise spacing is drawn, shifted 1 pixel right.
      if (focused2 && bufferFlags > 0) {
        Painter.fillRect(g, bufferFlags, getX(), getY(), bufferWidth, bufferHeight);
      } else {
        Painter.fillRect(g, spacing, getX()+1, getY(), bufferWidth, bufferHeight);
      }
    }

    Painter.drawFrameRect(g, cellWidth, 0, getY(), bufferWidth, bufferHeight);

    if (titleLabel != null) {
      // Child positions are relative to the row, so getX and getY are added here.
      titleLabel.paintAt(g, getX() + titleLabel.getX(), getY()
              + titleLabel.getY());
    }
    
    if(priceLabel != null){
        priceLabel.paintAt(g, getX() + priceLabel.getX(), getY()
                + priceLabel.getY());      
    }

    if (iconImage != null) {
      iconImage.drawImages(g, getX() + iconImage.getX(), getY()
          + iconImage.getY());
    }

  }

  @Override
  public void paint(Graphics g) {
    if (Config.testMode) {
      paintBackground(g);
    } else {
      paintForeground(g);
    }
  }

  public void release() {
   titleLabel = null;
   priceLabel=null;
   iconImage=null;
  }

}
