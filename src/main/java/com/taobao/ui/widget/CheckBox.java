/*
 * Framed check box whose checked state flips on pointer event 5 or on pending type 0x10000, unless
 * it is locked. fromArray builds one from key/value pairs. paint draws the frame, a gray fill when
 * locked, and the icon or a cyan fill when checked.
 */
package com.taobao.ui.widget;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CheckBox extends com.taobao.b.widget.Widget implements com.taobao.b.widget.ChangeListener {
  Image icon;
  boolean locked = false;
  boolean checked;

  // args holds key/value pairs from index 2 on
  public static CheckBox fromArray(int args[]) {
    CheckBox w = new CheckBox();
    w.setHighlighted(true);
    com.taobao.b.widget.Rect bounds = new com.taobao.b.widget.Rect();
    // Keys must come with their values, or a trailing key would read past the array. For {a, b, 0,
    // 10, 2, 40, 500, 7} the box gets x 10, width 40 and the icon of resource 7. Unknown keys are
    // skipped.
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
        case 500:
          w.icon = com.taobao.resource.ResourceManager.getInstance().getImage(
            args[i + 1]);
          break;
        default:
      }
    }
    w.setBounds(bounds);
    return w;
  }

  public void paint(Graphics g) {
    if (active && isEnabled()) {
      markStart();
      int x = getX();
      int y = getY();

      com.taobao.b.widget.Painter.drawFrameRect(g, 10658979, x, y, getWidth(), getHeight2());
      if (locked) {
        com.taobao.b.widget.Painter.fillRect(g, 10658979, x + 1, y + 1, getWidth() - 2, getHeight2() - 2);
      }
      if (checked) {
        // Without an icon, a checked box is shown by filling its interior instead.
        if (icon != null) {
          com.taobao.b.widget.Painter.drawImageAt(g, icon, x + 3, y + 3);
        }
        else {
          com.taobao.b.widget.Painter.fillRect(g, com.taobao.config.ThemeConstants.colorPaleCyan, x + 1, y + 1, getWidth() - 2, getHeight2() - 2);
        }
      }
      if (isVisible()) {
        drawFrame(g, getX(), getY(), getWidth(), getHeight2());
      }
      // A non-null result from checkElapsed(10), timed from markStart, is logged as a draw-speed
      // message.
      String message = checkElapsed(10);
      if (message != null) {
        com.taobao.state.Logger.drawSpeed(
          new StringBuffer().append("CheckBoxDrawtime").append(message).append("").
          toString());
      }
    }

  }

  public boolean isLocked() {
    return locked;
  }

  public boolean isChecked() {
    return checked;
  }

  public void setLocked(boolean flag) {
    locked = flag;
  }

  /**
   * Locked boxes ignore change notifications.
   */
  public void onChanged(boolean flag) {
    if (!locked) {
      checked = flag;
    }
  }

  /**
   * The pointer position is unused. The result is true when the state flipped and false when the
   * box is locked.
   */
  public boolean toggleOnPointer(int x, int y) {
    if (!locked) {
      if (!checked) {
        checked = true;
      }
      else {
        checked = false;
      }
      return true;
    }
    return false;
  }

  /**
   * Toggles only for type 0x10000 while visible, enabled and unlocked, and always returns false.
   */
  public boolean clearPending(int type) {
    if (isVisible() && isEnabled() && type == 0x10000 && !locked) {
      if (!checked) {
        checked = true;
      }
      else {
        checked = false;
      }
    }
    return false;
  }

  /**
   * Event 5 toggles; any other event type returns true with no change.
   */
  public boolean handleEvent(int x, int y, int eventType, Object params) {
    switch (eventType) {
      case 5: {
        return toggleOnPointer(x, y);
      }
      default:
        return true;
    }
  }

}
