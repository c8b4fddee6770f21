/*
 * Plain holder for a selection flag, a label and a count. It starts unselected, with an empty
 * label and zero, and the setters store values unchecked.
 */
package com.taobao.ui;

public class SelectableItem
{

  private boolean selected = false;
  private String label = "";
  private int count = 0;

  public boolean getSelected()
  {
    return this.selected;
  }

  public void setSelected(boolean selected)
  {
    this.selected = selected;
  }

  public String getLabel()
  {
    return this.label;
  }

  public void setLabel(String label)
  {
    this.label = label;
  }

  public int getCount()
  {
    return this.count;
  }

  public void setCount(int count)
  {
    this.count = count;
  }

}
