/*
 * Widget showing one image, with an optional overlay, a draw offset and a selection border; it is
 * resized to the image whenever one is given. fromArray builds it from key/value pairs, where key
 * 300 names the image resource. Event 28 goes to the main canvas, with the panel itself as data,
 * in two cases: a pointer event 5 inside the bounds while the border is shown, or a pending type
 * 0x10000.
 */
package com.taobao.ui.widget;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImagePanel extends com.taobao.b.widget.Widget {
  protected Image image;
  protected Image overlayImage;
  private int offsetX = 0;
  private int offsetY = 0;
  private boolean showBorder = false;
  /**
   * Stored only for callers; it stays -1 until setSelectedIndex is called.
   */
  private int selectedIndex = -1;

  public ImagePanel() {
  }

  public ImagePanel(Image image) {
    this.image = image;
    name = "ImagePanel";
    if (image != null) {
      setWidth(image.getWidth());
      setHeight(image.getHeight());
    }
    // Only this constructor marks the panel unselectable.
    this.selectable = false;
  }

  public ImagePanel(Image image, com.taobao.b.widget.Rect rect) {
    this.image = image;
    this.name = "ImagePanel";
    // The image's size then replaces the rect's width and height; with a null image the rect size
    // stays.
    this.setBounds(rect);
    if (image != null) {
      setWidth(image.getWidth());
      setHeight(image.getHeight());
    }
  }

  // args holds key/value pairs from index 2 on
  public static ImagePanel fromArray(int args[]) {
    ImagePanel w = new ImagePanel();
    w.name = "ImagePanel";
    com.taobao.b.widget.Rect bounds = new com.taobao.b.widget.Rect();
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
        case 300:
          w.image = com.taobao.resource.ResourceManager.getInstance().getImage(
            args[i + 1]);
          break;
        default:
      }
    }
    // A loaded image's size overrides keys 2 and 3.
    w.setBounds(bounds);
    if (w.image != null) {
      w.setWidth(w.image.getWidth());
      w.setHeight(w.image.getHeight());
    }
    return w;
  }

  public void setImage(Image image) {
    this.image = image;
    if (this.image != null) {
      setWidth(this.image.getWidth());
      setHeight(this.image.getHeight());
    }
  }

  /**
   * Draws at the given point rather than at the panel's position, with the overlay on top. A null
   * image is only logged, and the overlay is still drawn.
   */
  public void drawImages(Graphics g, int bgx, int bgy) {
    if (image == null) {
      System.out.println("ImagePanel.DrawImage(),image==null");
    }
    if (isEnabled()) {
      if (image != null) {
        com.taobao.b.widget.Painter.drawImageAt(g, image, bgx, bgy);
      }
      if (overlayImage != null) {
        com.taobao.b.widget.Painter.drawImageAt(g, overlayImage, bgx, bgy);
      }
    }
  }


  public void paint(Graphics g) {
    if (active && isEnabled()) {
      markStart();
      if (image != null) {
        // The offset from setOffset or centerHorizontally shifts only the image, not the border.
        com.taobao.b.widget.Painter.drawImageAt(g, image, getX() + offsetX,
          getY() + offsetY);
      }
      String message = checkElapsed(10);
      if (message != null) {
        com.taobao.state.Logger.drawSpeed(
          new StringBuffer().append("ImagePanelDrawtime ").append(message).
          append("").toString());
      }
      if (isVisible() && showBorder) {
        // The border sits 2 px outside the bounds on every side.
        drawFrame(g, getX() - 2, getY() - 2, getWidth() + 4, getHeight2() + 4);
      }
    }
  }

  public void setOffset(int x, int y) {
    offsetX = x;
    offsetY = y;
  }


  /**
   * Puts the image's left edge at absolute x (screenX - margin - margin1) / 2. With getX 20,
   * screenX 240 and margins of 10, offsetX is -20 + 110 = 90. padding becomes the vertical offset.
   */
  public void centerHorizontally(int screenX, int margin, int margin1,
                                 int padding) {
    offsetX = -getX() + (screenX - margin - margin1) / 2;
    offsetY = padding;
  }

  public void setShowBorder(boolean flag) {
    showBorder = flag;
  }

  public void setSelectedIndex(int identifier) {
    selectedIndex = identifier;
  }

  public int getSelectedIndex() {
    return selectedIndex;
  }

  public void release() {
    image = overlayImage = null;
    super.release();
  }

  public boolean clearPending(int type) {
    // pending is cleared on every call that finds it set, whether or not the event is sent.
    if (pending) {
      if (isVisible() && isEnabled() && type == 0x10000) {
        com.taobao.MainCanvas.getInstance().dispatchEvent(hashCode(), 28, this);
      }
      pending = false;
      return false;
    }
    return false;
  }


  public boolean handleEvent(int x, int y, int eventType, Object params) {
    // Without a border, every event returns true unhandled; with a border, the result is always
    // false.
    if (!showBorder) {
      return true;
    }
    switch (eventType) {
      case 5:
        if (contains(x, y)) {
          com.taobao.MainCanvas.getInstance().dispatchEvent(hashCode(), 28, this);
        }
        break;
      default:
        break;
    }
    return false;
  }

}
