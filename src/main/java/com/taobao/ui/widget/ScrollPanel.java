/*
 * Vertically scrolling container that scrolls by changing its child widgets' y coordinates
 * directly. setData records each child and grows the content extents from its unscrolled position.
 * overflow is the lowest child bottom minus contentBottom, so it is 0 at rest and negative once
 * content has moved up. The first paint runs updateScrollBar, which decides whether scrolling is
 * possible and sizes the thumb. Pans, key commands and snaps all end in moveItems, which keeps
 * overflow and the thumb offset in step. A single flick scroller is shared statically by every
 * panel.
 */
package com.taobao.ui.widget;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class ScrollPanel extends com.taobao.b.widget.Widget implements com.taobao.b.input.GestureListener {
  public Vector items = new Vector();
  private int thumbHeight;
  private boolean layoutDone = false;
  private boolean scrollable = false;
  /**
   * Thumb offset from the panel top, recomputed by updateOverflow.
   */
  protected int scrollOffset = 0;
  private int scrollDelta = 0;
  private int gap = 10;
  protected boolean topPressed = false;
  protected boolean bottomPressed = false;
  /**
   * Set by updateScrollBar: y holds the highest child top or the lowest child bottom, and x holds
   * that child's index.
   */
  private MenuItemPos startMarker;
  private MenuItemPos endMarker;
  private boolean animating = false;
  protected int contentBottom = 0;
  /**
   * 10000 is the empty sentinel for the minimum extents, so the first child always replaces it.
   */
  protected int contentTop = 10000;
  protected int contentRight = 0;
  protected int contentLeft = 10000;
  protected int maxItemHeight = 0;
  protected int overflow;
  /**
   * Shared by all panels; scrollerOwner records which panel created it.
   */
  protected static com.taobao.b.input.FlickGesture scroller;
  private static ScrollPanel scrollerOwner;
  /**
   * When true, moveItems skips its end clamps. Key and snap paths set it, and onPan clears it.
   */
  protected boolean touched;
  protected int bottomMargin = 10;
  /**
   * Last pan direction from onPan, read when a pointer event 1 arrives.
   */
  private int state;

  public ScrollPanel(com.taobao.b.widget.Rect rect) {
    setBounds(rect);
  }

  /**
   * Extents come from the widget's current y, so children are meant to be added before any
   * scrolling.
   */
  public void setData(com.taobao.b.widget.Widget w) {
    items.addElement(w);
    if (contentBottom < w.getY() + w.getHeight2()) {
      contentBottom = w.getY() + w.getHeight2();
    }

    if (contentTop > w.getY()) {
      contentTop = w.getY();
    }

    if (contentRight < w.getX() + w.getWidth()) {
      contentRight = w.getX() + w.getWidth();
    }

    if (contentLeft > w.getX()) {
      contentLeft = w.getX();
    }

    if (maxItemHeight < w.getHeight2()) {
      maxItemHeight = w.getHeight2();
    }
    w.setHost(this);
  }

  /**
   * Resets the extents to their sentinels; overflow, scrollOffset and layoutDone are kept.
   */
  public void clear() {
    items.removeAllElements();
    contentBottom = 0;
    contentTop = 10000;
    contentRight = 0;
    contentLeft = 10000;
    maxItemHeight = 0;
  }

  /**
   * Subtracting overflow recovers unscrolled positions: a child now at y 50 with overflow -30
   * counts as top 80.
   */
  public void recalcBounds() {
    com.taobao.b.widget.Widget w = null;
    contentBottom = 0;
    contentTop = 10000;
    contentRight = 0;
    contentLeft = 10000;
    maxItemHeight = 0;
    for (int i = items.size() - 1; i >= 0; i--) {
      w = (com.taobao.b.widget.Widget) items.elementAt(i);
      if (contentBottom < w.getY() - overflow + w.getHeight2()) {
        contentBottom = w.getY() - overflow + w.getHeight2();
      }

      if (contentTop > w.getY() - overflow) {
        contentTop = w.getY() - overflow;
      }

      if (contentRight < w.getX() + w.getWidth()) {
        contentRight = w.getX() + w.getWidth();
      }

      if (contentLeft > w.getX()) {
        contentLeft = w.getX();
      }

      if (maxItemHeight < w.getHeight2()) {
        maxItemHeight = w.getHeight2();
      }
    }
    w = null;
  }

  public void setMargin(int m) {
    bottomMargin = m;
  }

  /**
   * Type 1 snaps toward the top edge and type 2 toward the bottom. Any flick is cancelled first,
   * and touched is set so that moveItems applies no clamp.
   */
  public boolean markPending(int type) {
    releaseScroller();
    touched = true;
    if (scrollable || forceScroll) {
      animating = false;
      switch (type) {
        case 1:
          topPressed = false;
          snapToEdge(2);
          break;
        case 2:
          bottomPressed = false;
          snapToEdge(1);
          break;
        default:
          break;
      }
    }
    return false;
  }

  /**
   * scrollToEnd runs snap type 3 and scrollToStart runs type 4. Both set touched, and both do
   * nothing until updateScrollBar has made the panel scrollable.
   */
  public boolean scrollToEnd(int identifier) {
    touched = true;
    if (scrollable) {
      animating = false;
      snapToEdge(3);
    }
    return false;
  }

  public boolean scrollToStart(int identifier) {
    touched = true;
    if (scrollable) {
      animating = false;
      snapToEdge(4);
    }
    return false;
  }

  public void updateOverflow() {
    int bottom = 0;
    int top = 10000;
    for (int index = 0; index < items.size(); index++) {
      com.taobao.b.widget.Widget widget = (com.taobao.b.widget.Widget) items.elementAt(index);
      if (bottom < widget.getY() + widget.getHeight2()) {
        bottom = widget.getY() + widget.getHeight2();
      }
      if (top > widget.getY()) {
        top = widget.getY();
      }
    }
    overflow = bottom - contentBottom;
    // scrollable becomes true only in updateScrollBar, which also creates both markers. A height
    // of 200, overflow -100 and a marker span of 400 give a thumb offset of 50.
    if (scrollable) {
      scrollOffset = -bounds.getHeight() * overflow /
        (endMarker.y - startMarker.y);
    }
  }

  private void snapToEdge(int type) {
    int bottom = 0;
    int top = 10000;
    for (int index = 0; index < items.size(); index++) {
      com.taobao.b.widget.Widget widget = (com.taobao.b.widget.Widget) items.elementAt(index);
      if (bottom < widget.getY() + widget.getHeight2()) {
        bottom = widget.getY() + widget.getHeight2();
      }
      if (top > widget.getY()) {
        top = widget.getY();
      }
    }
    // Type 2 moves nothing when the top child is already at or below the panel top. Otherwise the
    // distance is top - contentTop, capped at one maxItemHeight. With top 20, contentTop 80 and
    // maxItemHeight 40, -60 becomes -40, and direction 2 by -40 shifts the items 40 px down.
    if (type == 2) {
      if (top >= getY()) {
        scrollDelta = 0;
      }
      else {
        scrollDelta = top - contentTop;
        if (Math.abs(scrollDelta) > maxItemHeight) {
          scrollDelta = -maxItemHeight;
        }
      }

    }
    else if (type == 1) {
      // Type 1 mirrors this at the bottom: a negative distance in direction 1 lifts the items
      // toward the panel bottom, at most maxItemHeight per call.
      if (bottom <= getY() + getHeight2()) {
        scrollDelta = 0;
      }
      else {
        scrollDelta = getY() + getHeight2() - bottom;

        if (Math.abs(scrollDelta) > maxItemHeight) {
          scrollDelta = -maxItemHeight;
        }
      }

    }
    else if (type == 3) {
      // Type 3 uses the type 2 distance without the panel-top check.
      scrollDelta = top - contentTop;
      if (Math.abs(scrollDelta) > maxItemHeight) {
        scrollDelta = -maxItemHeight;
      }
      type = 2;
    }
    else if (type == 4) {
      // Type 4 moves in direction 1 by the panel height plus the size of the current overflow,
      // minus the content span below the panel top plus bottomMargin.
      scrollDelta = getHeight2() + Math.abs(overflow) -
        (contentBottom + bottomMargin - getY());
      type = 1;

    }
    moveItems(scrollDelta, type);
  }

  // direction 1 moves the items down, direction 2 moves them up
  public void moveItems(int distance, int direction) {
    int bottom = 0;
    int top = 10000;
    for (int index = 0; index < items.size(); index++) {
      com.taobao.b.widget.Widget widget = (com.taobao.b.widget.Widget) items.elementAt(index);
      if (bottom < widget.getY() + widget.getHeight2()) {
        bottom = widget.getY() + widget.getHeight2();
      }
      if (top > widget.getY()) {
        top = widget.getY();
      }
    }
    overflow = bottom - contentBottom;
    animating = true;
    // Unless touched, a down move may not pass the rest position: overflow -30 with distance 50
    // moves only 30, which leaves overflow at 0.
    if ( (direction == 1) &&
        (overflow + distance > 0) && !touched) {
      distance = Math.abs(overflow);
    }
    // The up limit is the overflow at which the content bottom plus bottomMargin meets the panel
    // bottom. A panel at y 0 with height 300, contentBottom 500 and margin 10 gives -210, so
    // overflow -200 with distance 30 moves only 10.
    if ( (direction == 2 &&
          (overflow - distance < getY() + getHeight2() - contentBottom - bottomMargin) && !touched)) {
      distance = (overflow - (getY() + getHeight2() - contentBottom - bottomMargin));
    }
    scrollDelta = distance;
    for (int index = 0; index < items.size(); index++) {
      com.taobao.b.widget.Widget widget = (com.taobao.b.widget.Widget) items.elementAt(index);
      int itemY = widget.getY();
      if (direction == 1) {
        widget.setY(itemY + distance);
      }
      else if (direction == 2) {
        widget.setY(itemY - distance);
      }
    }
    // Re-derives overflow and the thumb offset from the moved children.
    updateOverflow();
  }

  /**
   * Returns the bottom coordinate of the unscrolled content, not a height measured from the panel
   * top.
   */
  public int getContentHeight() {
    return contentBottom;
  }

  public void setOverflow(int i) {
    overflow = i;
  }

  public void release() {
    super.release();
    
    // releaseScroller cancels the shared scroller even when another panel owns it. After release,
    // items is null and no item method may be called.
    releaseScroller();
    if (items != null) {
      if (!items.isEmpty()) {
        items.removeAllElements();
      }
      items = null;
    }
    releaseScroller();
  }

  public void setLayoutDone(boolean layoutDone) {
    this.layoutDone = layoutDone;
  }

  public void paint(Graphics g) {
    int i = 0;
    // The scroll bar is sized on the first paint or after setLayoutDone(false). Only the bar is
    // drawn here, 4 px wide at the screen's right edge.
    if (layoutDone == false) {
      updateScrollBar();
    }
    if (scrollable) {
      drawTrack(g,
                com.taobao.config.ThemeConstants.primaryWidth - 4,
                i + bounds.getY());
      drawThumb(g,
                com.taobao.config.ThemeConstants.primaryWidth - 4,
                i + bounds.getY() + scrollOffset);
    }
  }

  public boolean updateScrollBar() {
    startMarker = new MenuItemPos(this);
    startMarker.y = 10000;
    endMarker = new MenuItemPos(this);
    endMarker.y = 0;
    for (int index = 0; index < items.size(); index++) {
      com.taobao.b.widget.Widget widget = (com.taobao.b.widget.Widget) items.elementAt(
          index);
      if (endMarker.y < widget.getY() + widget.getHeight2()) {
        endMarker.y = widget.getY() + widget.getHeight2();
        endMarker.x = index;
      }
      if (startMarker.y > widget.getY()) {
        startMarker.y = widget.getY();
        startMarker.x = index;
      }
    }
    // Thumb height is the panel height squared over the content span: 200 times 200 over 400 gives
    // 100. With no children, endMarker.y stays 0, so the panel is not scrollable.
    thumbHeight = bounds.getHeight() * bounds.getHeight() /
        (endMarker.y - startMarker.y);
    if (endMarker.y <= bounds.getHeight() + bounds.getY()) {
      scrollable = false;
    }
    else {
      scrollable = true;
    }
    layoutDone = true;
    return scrollable;
  }

  public void drawTrack(Graphics g, int x, int y) {
    com.taobao.b.widget.Painter.fillRect(g, 10526880, x,
                                    y, 4, bounds.getHeight());

  }

  public void drawThumb(Graphics g, int x, int y) {


    com.taobao.b.widget.Painter.fillRect(g, 15956492, x,
                                    y, 4, thumbHeight);

  }

  public void releaseScroller() {
    if (scroller != null) {
      scroller.cancel();
      scroller = null;
      scrollerOwner = null;
    }
  }

  /**
   * Key 1 sends event 29 and key 2 sends event 30; these are the same events that handleEvent
   * raises at the top and bottom ends.
   */
  public void onScrollCommand(int keyCode) {
    switch (keyCode) {
      case 1:
        com.taobao.MainCanvas.getInstance().dispatchEvent(hashCode(),
                                            29, null);
        break;
      case 2:
        com.taobao.MainCanvas.getInstance().dispatchEvent(hashCode(),
                                            30, null);
        break;
      default: ;
    }
  }

  /**
   * Only events inside the bounds are handled. On event 1, event 30 is sent after an up pan (state
   * 0) that has reached the bottom limit, and event 29 after a down pan (state 1) that has reached
   * rest; in both cases the scroller is reset and stopped. Otherwise events 1, 2 and 4 go to the
   * scroller.
   */
  public boolean handleEvent(int x, int y, int eventType, Object param) {
    if (this.contains(x, y)) {
      switch (eventType) {
        case 0:
          return onPointerDrag(x, y);

        case 1:
          switch (state) {
            case 0:
              if (overflow <= (getY() + getHeight2() - contentBottom - bottomMargin)) {
                com.taobao.MainCanvas.getInstance().dispatchEvent(hashCode(),
                                                    30, null);
                if(scroller!=null)
                {
                    scroller.reset();
                    scroller.stop();
                }


                return true;

              }
              break;
            case 1:
              if (overflow == 0) {
                if(scroller!=null)
                {
                    scroller.reset();
                    scroller.stop();
                }
                com.taobao.MainCanvas.getInstance().dispatchEvent(hashCode(),
                                                    29, null);
                return true;

              }
              break;
            default:
              break;
          }
          break;
        case 2:

          break;
        case 4:
          break;
        default:
          return false;
      }


      // A scroller made by another panel is dropped, so that this panel gets one bound to itself.
      if (scroller != null && scrollerOwner != this) {
        releaseScroller();
      }
      if (eventType == 4) {
        // a fling reaches the scroller as event type 2 at the fling's point
        com.taobao.b.input.FlickInfo info = (com.taobao.b.input.FlickInfo)param;
        com.taobao.b.input.GestureDetector detector = com.taobao.b.input.GestureDetector.
            getInstance();
        com.taobao.b.input.TouchPoint touchpoint = new com.taobao.b.input.TouchPoint(detector);
        touchpoint.x = info.x;
        touchpoint.y = info.y;
        if (null == scroller) {
          scroller = com.taobao.b.input.GestureDispatcher.addGesture(this);
          scrollerOwner = this;

          scroller.handleEvent(x, y, 2, touchpoint);
          return false;

        }
        scroller.handleEvent(x, y, 2, touchpoint);
        return false;
      }
      else {
        if (null == scroller) {
          scroller = com.taobao.b.input.GestureDispatcher.addGesture(this);
          scrollerOwner = this;
          scroller.handleEvent(x, y, eventType, param);
        }
        else
          scroller.handleEvent(x, y, eventType, param);

      }

    }
    return false;
  }

  public boolean onPointerDrag(int x, int y) {
    return false;
  };

  public boolean onPointerUp(int x, int y) {
    return false;
  };

  protected boolean forceScroll = false;

  public void setForceScroll(boolean forceScroll) {
    this.forceScroll = forceScroll;
  }

  /**
   * Direction 0 moves content up and direction 1 moves it down. touched is cleared so moveItems
   * clamps both ends; for example, a down pan with overflow -30 and speed 50 is cut to 30.
   */
  public void onPan(int speed, int direction) {
    state = direction;
    if (!scrollable && !forceScroll) {
      return;
    }
    // Up pans are ignored when the content bottom already fits inside the panel.
    if ( (getContentHeight() <= getY() + getHeight2()) && (direction == 0)) {
      return;
    }

    touched = false;
    int bottom = 0;
    int top = 10000;
    for (int index = 0; index < items.size(); index++) {
      com.taobao.b.widget.Widget widget = (com.taobao.b.widget.Widget) items.elementAt(index);
      if (bottom < widget.getY() + widget.getHeight2()) {
        bottom = widget.getY() + widget.getHeight2();
      }
      if (top > widget.getY()) {
        top = widget.getY();
      }
    }
    overflow = bottom - contentBottom;
    switch (direction) {
      case 0:
          // Near the bottom, the speed is replaced by -(getHeight2() - contentBottom) before
          // moveItems applies its own clamp.
          if (overflow - speed <= getHeight2() - contentBottom + bottomMargin)
              speed = -(getHeight2() - contentBottom);
          moveItems(speed,2); break;
      case 1:
          if (overflow + speed > 0)
              speed = -overflow;
          moveItems(speed,1); break;
    }



  }

  /**
   * True only when the child lies fully between the panel top and the panel bottom plus gap (10
   * px).
   */
  public boolean isVisible(com.taobao.b.widget.Widget item) {
    int panelY = getY();
    int itemY = item.getY();
    int itemHeight = item.getY() + item.getHeight2();
    int panelHeight = getY() + getHeight2();
    if ( (panelY <= itemY) && (itemHeight <= panelHeight + gap)) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Moves content up if the child's bottom is below the panel, then down if its top is above it.
   * The second test reads the child's y after the first move.
   */
  public void scrollIntoView(com.taobao.b.widget.Widget item) {
    int panelY = getY();
    int itemY = item.getY();
    int itemHeight = item.getY() + item.getHeight2();
    int panelHeight = getY() + getHeight2();
    int offset = 0;
    if (itemHeight > panelHeight) {
      offset = itemHeight - panelHeight;
      moveItems(offset, 2);
      itemY = item.getY();
    }
    if (itemY < panelY) {
      offset = panelY - itemY;
      moveItems(offset, 1);
    }

  }

}
