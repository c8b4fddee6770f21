/*
 * Callback pair for a selected or cancelled item, each returning a boolean.
 */
package com.taobao.ui.widget;

public interface ActionListener {
  public boolean onSelect(Object item);
  public boolean onCancel(Object item) ;

}
