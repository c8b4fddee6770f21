/*
 * Turns a select into event 24 on the main canvas, sent under this listener's hash code; cancel is
 * simply accepted.
 */
package com.taobao.ui.widget;

public class ButtonListener
  implements ActionListener {
  public boolean onSelect(Object item) {
    com.taobao.MainCanvas.getInstance().dispatchEvent(hashCode(), 24, null);
    return true;
  }

  public boolean onCancel(Object item) {
    return true;
  }
}
