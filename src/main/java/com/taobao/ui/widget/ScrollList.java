/*
 * A vertically scrolling list widget that shows an array of BufferedView rows and keeps one row
 * selected. It reports to MainCanvas, keyed by its hash code: event 14 when a selection is
 * confirmed, and events 15 and 16 when the top or bottom end is hit. Config.testMode picks one of
 * two drawing schemes. With it, all rows are painted once into cacheImage with a spare row at each
 * end for a loading band, and scrolling only changes scrollOffset, which paint uses to copy a
 * window of that image. Without it, each row keeps its own y, which drags, key steps and
 * layoutItems move directly. Pointer input enters through handleEvent, which hands moves to a
 * FlickGesture from GestureDispatcher and scrolls in onPan; a release starts a spring-back that
 * each paint advances through updateScrollSpeed, and keys enter through onKey. Instances come from
 * parse, the only place the scrollbar is created that setItems, paint and key handling use.
 */
package com.taobao.ui.widget;

import com.taobao.b.font.TextMeasure;
import com.taobao.b.input.FlickGesture;
import com.taobao.b.input.GestureDispatcher;
import com.taobao.b.input.GestureListener;
import com.taobao.MainCanvas;
import com.taobao.b.widget.Painter;
import com.taobao.b.widget.Rect;
import com.taobao.b.widget.Widget;
import com.taobao.config.ThemeConstants;
import com.taobao.resource.ResourceManager;
import com.taobao.state.CommonUtil;
import com.taobao.state.Config;
import com.taobao.state.Logger;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScrollList extends Widget implements GestureListener {

    /**
     * Builds a list from a flat array of key/value pairs read from index 2 on, so the first two
     * entries are skipped. Keys 0 to 3 fill the bounds, 4 and 5 the enabled and visible flags, 6
     * the focus color, and 1301 to 1305 the two row colors, row height, background image id and
     * spacing; unknown keys are ignored. For example {a, b, 0, 10, 3, 200, 1303, 40} gives x 10,
     * height 200 and rows 40 high.
     */
    public static ScrollList parse(int[] params) {
        ScrollList list = new ScrollList();
        Rect r = new Rect();
        for (int i = 2; i < params.length; i += 2) {
            switch (params[i]) {
                case 0:
                    r.setX(params[i + 1]);
                    break;
                case 1:
                    r.setY(params[i + 1]);
                    break;
                case 2:
                    r.setWidth(params[i + 1]);
                    break;
                case 3:
                    r.setHeight(params[i + 1]);
                    break;
                case 4:
                    list.enabled = params[i + 1] == 1;
                    break;
                case 5:
                    list.visible = params[i + 1] == 1;
                    break;
                case 6:
                    list.focusColor = params[i + 1];
                    break;
                case 1301:
                    list.normalColor = params[i + 1];
                    break;
                case 1302:
                    list.selectedColor = params[i + 1];
                    break;
                case 1303:
                    list.itemHeight = params[i + 1];
                    break;
                case 1304:
                    list.backgroundImage = ResourceManager.getInstance().getImage(params[i + 1]);
                    break;
                case 1305:
                    list.spacing = params[i + 1];
                    break;
                default:
                    break;
            }
        }
        // Bounds are set first so list.getY() below returns the parsed y; updateScrollbar and
        // resize later move this scrollbar to the list's right edge.
        list.setBounds(r);
        list.scrollbar = new ScrollBar(new Rect(r.getX() - 4, list.getY(), 4, r.getHeight()));
        return list;
    }

    /**
     * Vertical scroll in pixels. In test mode it shifts the cached image: 0 shows row 0 at the
     * top, negative values scroll down, and itemHeight fully opens the top loading band. Otherwise
     * it is the first row's y minus the list's y.
     */
    protected int scrollOffset;
    protected Image backgroundImage;
    protected int spacing;
    /**
     * Pixels per frame for the spring-back in updateScrollSpeed; a release sets it to 10, and
     * moves and presses reset it.
     */
    protected int scrollSpeed;
    /**
     * Together with pressed, this gates updateScrollSpeed; both are set on a pointer release, and
     * the non-test path clears animating once the rows rest at an edge.
     */
    protected boolean animating = false;
    protected int selectedIndex = 0;
    protected BufferedView[] items;
    protected int itemCount;
    /**
     * Set by move events outside test mode; a release checks it to decide whether to select an
     * edge row and fire an edge event.
     */
    protected boolean dragging;
    /**
     * Set on release; outside test mode a new touch clears it, which halts the spring-back.
     */
    protected boolean pressed;
    /**
     * Outside test mode, lets paint draw the 40 pixel loading band in the gap a drag opens at
     * either end.
     */
    protected boolean loadingHint = false;
    protected boolean scrollable = true;
    protected boolean edgeReached;
    /**
     * Page range from setPageRange. pageStart 1 stops pulls past the top, and pageStart equal to
     * pageEnd stops pushes past the last row; other ranges let a drag open room for a loading
     * band.
     */
    protected int pageStart = 0;
    protected int pageEnd = 0;
    protected ScrollBar scrollbar;
    protected int itemHeight;
    /**
     * First row whose bottom lies below the list top, recomputed by layoutItems and by each
     * non-test paint.
     */
    protected int firstVisibleIndex = 0;
    /**
     * Created on the first move event and dropped by cancelTouch.
     */
    protected FlickGesture touchHandler = null;
    protected int normalColor;
    /**
     * Outside test mode, paint also fills the whole list background with selectedColor.
     */
    protected int selectedColor;
    /**
     * Sized for 20 rows. layoutItems writes one entry per item outside test mode, and grows the
     * array when there are more items than that.
     */
    protected int[] itemPositions = new int[20];
    /**
     * y of the last touch start; a non-test move more than one row away from it turns on
     * loadingHint.
     */
    protected int pointerStartY = 0;
    protected int pointerLastY = 0;
    /**
     * Set true by handleEvent and false by onKey, so callers can tell which input path ran last.
     */
    private boolean eventHandled;
    protected TextMeasure font = new TextMeasure(19, 0);
    protected boolean pendingScroll = false;
    /**
     * Test-mode offscreen image, one row taller at each end than the rows, rebuilt whenever the
     * row count changes.
     */
    protected Image cacheImage;
    /**
     * Last direction passed to onPan: 0 moves rows up, 1 moves them down.
     */
    protected int dragDirection;
    protected boolean autoScroll = false;
    protected boolean dragClamped = false;
    /**
     * Set only in setItems, to itemCount * itemHeight; the test-mode spring-back uses it as the
     * bottom limit.
     */
    private int totalHeight;
    /**
     * Test mode only: armed on release so updateScrollSpeed fires one edge event and then disarms
     * it; every other pointer event also disarms it.
     */
    private boolean edgeNotified;

    public ScrollList() {
        selectedIndex = 0;
        normalColor = ThemeConstants.colorLightRose;
        selectedColor = ThemeConstants.colorLightGray;
    }

    /**
     * Replaces the rows and restarts at the top. Because selectedIndex was just set to 0, the loop
     * calls onChanged(false) on each row. In test mode the cache is reallocated before refresh and
     * layout, since layoutItems then repaints into it.
     */
    public void setItems(BufferedView[] items, int itemHeight) {
        this.items = items;
        itemCount = this.items.length;
        selectedIndex = 0;
        scrollOffset = 0;
        this.itemHeight = itemHeight;
        totalHeight = itemCount * this.itemHeight;
        if (Config.testMode) {
            if (cacheImage != null) {
                cacheImage = null;
            }
            // The two extra rows hold the loading bands above and below; with 5 rows of 40 the
            // image is 280 high.
            cacheImage = Image.createImage(getWidth(), this.itemHeight * (itemCount + 2));
        }
        for (int i = 0; i < items.length; i++) {
            if (selectedIndex == -1) {
                selectedIndex = 0;
                setSelected(selectedIndex, true, false);
            } else {
                items[i].onChanged(false);
            }
        }

        refresh();
        layoutItems(0, 1, scrollOffset);
        updateScrollbar();

        // Scrolling is only switched on here, never off, so a shorter list keeps whatever setting
        // it had.
        if (itemCount > getVisibleCount()) {
            setScrollable(true);
        }
    }

    /**
     * Redraws the whole test-mode cache: background, then loading bands, then every row shifted
     * down one row, so row i sits at itemHeight * (i + 1). Only the top band is drawn when pageEnd
     * is pageStart + 1, both bands when the rows fill the view, and none otherwise. The text is
     * centred on ThemeConstants.primaryWidth, not on the list width.
     */
    public void renderCache() {
        if (Config.testMode) {
            Painter.fillRect(cacheImage.getGraphics(), ThemeConstants.colorWhiteSmoke, 0, 0, cacheImage.getWidth(), cacheImage.getHeight());
            if (pageEnd == pageStart + 1) {
                Painter.fillRect(cacheImage.getGraphics(), 0xf3deb9, 0, 0, getWidth(), itemHeight);
                Painter.drawTextAt(cacheImage.getGraphics(), "载入中...", font, (ThemeConstants.primaryWidth - font.stringWidth("载入中...")) / 2, (itemHeight - font.getHeight()) / 2);
            } else if (itemCount >= getVisibleCount()) {
                Painter.fillRect(cacheImage.getGraphics(), 0xf3deb9, 0, 0, getWidth(), itemHeight);
                Painter.drawTextAt(cacheImage.getGraphics(), "载入中...", font, (ThemeConstants.primaryWidth - font.stringWidth("载入中...")) / 2, (itemHeight - font.getHeight()) / 2);

                Painter.fillRect(cacheImage.getGraphics(), 0xf3deb9, 0, cacheImage.getHeight() - itemHeight, getWidth(), itemHeight);
                Painter.drawTextAt(cacheImage.getGraphics(), "载入中...", font, (ThemeConstants.primaryWidth - font.stringWidth("载入中...")) / 2, cacheImage.getHeight() - itemHeight + (itemHeight - font.getHeight()) / 2);
            }

            for (int i = 0; i < itemCount; i++) {
                if (items != null) {
                    // With rows of 40, row 0 lands at 40 and row 4 at 200, leaving 240 to 280 for
                    // the bottom band.
                    items[i].setPosition(0, itemHeight + itemHeight * i);
                    items[i].paint(cacheImage.getGraphics());
                }
            }
        }
    }

    /**
     * Repaints one row into the cache at the same place renderCache uses, so a state change shows
     * without a full redraw; it does nothing outside test mode.
     */
    public void renderItem(int index) {
        if (Config.testMode) {
            if (items != null) {
                items[index].setPosition(0, itemHeight + itemHeight * index);
                items[index].paint(cacheImage.getGraphics());
            }
        }
    }

    /**
     * Retiles the background to the list size and pushes the geometry and colors into
     * BufferedView's shared setup; each color setter calls it so the new color takes effect.
     */
    public void refresh() {
        if (backgroundImage != null) {
            backgroundImage = CommonUtil.tileImage(backgroundImage, getWidth(), getHeight2());
        }
        BufferedView.configureWithFlags(getY(), getWidth(), getHeight2(), itemHeight, focusColor, selectedColor, normalColor, spacing);
    }

    /**
     * Moves the scrollbar to the right edge and sets its value to the number of whole rows
     * scrolled past the top, capped at the last row. With scrollOffset -130 and rows of 40 the
     * value is 3; a positive offset, a pull past the top, leaves it at 0.
     */
    public void updateScrollbar() {
        int index = 0;
        scrollbar.setBounds(new Rect(getWidth() - 4, getY(), 4, getHeight2()));
        scrollbar.setRange(getVisibleCount(), itemCount);
        if (items != null && items[0] != null) {
            if (Config.testMode) {
                if (scrollOffset <= 0) {
                    index = Math.abs(scrollOffset) / itemHeight;
                }
                if (index > itemCount - 1) {
                    index = itemCount - 1;
                }
                scrollbar.setValue(index);
            } else {
                // Outside test mode the offset is read from row 0's position instead of
                // scrollOffset.
                if (items[0].getY() - getY() <= 0) {
                    index = Math.abs(items[0].getY() - getY()) / itemHeight;
                }
                if (index > itemCount - 1) {
                    index = itemCount - 1;
                }
                scrollbar.setValue(index);
            }
        }
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        refresh();
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        refresh();
    }

    /**
     * Stops the gesture and forgets it, so the next move event creates a new one; onKey calls this
     * so a key press ends any fling.
     */
    public void cancelTouch() {
        if (touchHandler != null) {
            touchHandler.cancel();
            touchHandler = null;
        }
    }

    public void setFocusColor(int color) {
        focusColor = color;
        refresh();
    }

    /**
     * Changes the row count without replacing the rows array, so outside test mode the array must
     * already hold count rows, because layoutItems indexes each one. It rebuilds the cache, hides
     * the loading band, returns to the top and selects row 0.
     */
    public void setItemCount(int count, boolean reset) {
        scrollbar.setRange(getVisibleCount(), count);
        this.itemCount = count;
        if (Config.testMode) {
            if (cacheImage != null) {
                cacheImage = null;
            }
            cacheImage = Image.createImage(getWidth(), itemHeight * (itemCount + 2));
        }
        if (itemCount > getVisibleCount()) {
            setScrollable(true);
        }
        loadingHint = false;
        firstVisibleIndex = 0;
        layoutItems(0, 1, 0);
        selectedIndex = 0;
    }

    // number of rows that fit in the list height, counting a partial row
    private int getVisibleCount() {
        if (itemHeight == 0) {
            return 0;
        }
        // Height 300 with rows of 40 gives 7 whole rows and 20 pixels left over, so 8.
        int vis = getHeight2() / itemHeight;
        if (getHeight2() > vis * itemHeight) {
            vis += 1;
        }
        return vis;
    }

    /**
     * Positions the rows. Mode 0 does nothing. Outside test mode, mode 1 stacks rows from the list
     * top, 2 puts row offset at the top, 3 puts row offset at the bottom, and 4 stacks from the
     * top shifted by pixel; scrollOffset and firstVisibleIndex are then derived from the new
     * positions. In test mode any nonzero mode scrolls the cache so that row offset is at the top,
     * stops the gesture and redraws the cache.
     */
    public void layoutItems(int offset, int mode, int pixel) {
        if (mode == 0) {
            return;
        }
        if (!Config.testMode) {
            // The array grows to fit the row count and is never shrunk.
            if (itemPositions.length < itemCount) {
                itemPositions = new int[itemCount];
            }
            for (int i = 0; i < itemCount; i++) {
                if (mode == 1) {
                    itemPositions[i] = i * itemHeight + getY();
                } else if (mode == 2) {
                    // offset 3 puts row 3 at getY() and row 0 three rows above it.
                    itemPositions[i] = (i - offset) * itemHeight + getY();
                } else if (mode == 3) {
                    // Height 300, rows of 40, offset 9: row 9 lands at 260, so its bottom meets
                    // the list bottom.
                    itemPositions[i] = getHeight2() - (offset - i + 1) * itemHeight + getY();
                } else if (mode == 4) {
                    itemPositions[i] = i * itemHeight + getY() + pixel;
                    // snapToItem reads row 0's position to update the scrollbar as the rows are
                    // placed.
                    snapToItem();
                }
                items[i].setPosition(0, itemPositions[i]);
            }
            // Derived from row 0, so it is negative when the list is scrolled down.
            scrollOffset = items[0].getY() - getY();
            if (scrollOffset != 0) {
                // A nonzero offset updates the scrollbar through snapToItem, which also clears the
                // selected row's look.
                snapToItem();
            }
            // If no row reaches below the top, firstVisibleIndex keeps its old value.
            for (int i = 0; i < itemCount; i++) {
                if (items[i].getY() + itemHeight > getY()) {
                    firstVisibleIndex = i;
                    return;
                }
            }
        } else {
            // offset 2 with rows of 40 gives -80, so row 2 is shown at the top.
            scrollOffset = -offset * itemHeight;
            if (touchHandler != null) {
                touchHandler.stop();
            }
            renderCache();
        }
    }

    /**
     * Advances one frame of the spring-back that a release starts, and paint calls it before
     * drawing. It runs only while pressed and animating. It eases a list pulled past either end
     * back toward that end by scrollSpeed. In test mode it first fires one edge event if the
     * release left a loading band fully open.
     */
    private void updateScrollSpeed() {
        if (pressed) {
            if (animating) {
                if (Config.testMode) {
                    // Bottom band fully open: with 10 rows of 40 and height 300 the cache is 480
                    // high and this offset is -140, so event 16 fires once. The code below then
                    // moves -140 by 10, 9, 8, 7 and 6 to -100, where the last row meets the
                    // bottom.
                    if (scrollOffset == -(cacheImage.getHeight() - getHeight2() - itemHeight)) {
                        if (edgeNotified) {
                            MainCanvas.getInstance().dispatchEvent(hashCode(), 16, null);
                            edgeNotified = false;
                        }
                    } else {
                        // An offset equal to itemHeight means the top band is fully open, so event
                        // 15 fires once.
                        if (scrollOffset == itemHeight) {
                            if (edgeNotified) {
                                MainCanvas.getInstance().dispatchEvent(hashCode(), 15, null);
                                edgeNotified = false;
                            }
                        }
                    }
                    if (scrollOffset > 0) {
                        // A list that fits the view does not spring back, and its speed does not
                        // decay.
                        if (itemCount <= getVisibleCount()) {
                            return;
                        }
                        scrollOffset -= scrollSpeed;
                    }
                    if (scrollOffset < -(totalHeight - getHeight2())) {
                        if (itemCount <= getVisibleCount()) {
                            return;
                        }
                        scrollOffset += scrollSpeed;
                    }
                } else {
                    // Outside test mode each frame restacks the rows from the top shifted down by
                    // scrollSpeed, so as the speed decays to 0, row 0 settles at the list top.
                    if (items[0].getY() > getY()) {
                        for (int i = 0; i < itemCount; i++) {
                            items[i].setY(getY() + i * itemHeight + scrollSpeed);
                        }
                        animating = true;
                    } else if (items[0].getY() == getY()) {
                        animating = false;
                    }
                    // Same at the bottom: rows are placed so the last row ends scrollSpeed pixels
                    // above the list bottom, closing the gap as the speed falls; a list that fits
                    // the view is skipped.
                    if (items[itemCount - 1].getY() + itemHeight < getY() + getHeight2() && getVisibleCount() <= itemCount) {
                        for (int i = 0; i < itemCount; i++) {
                            items[i].setY(getY() + i * itemHeight - itemCount * itemHeight + getHeight2() - scrollSpeed);
                        }
                        animating = true;
                    } else if (items[itemCount - 1].getY() + itemHeight == getY() + getHeight2()) {
                        animating = false;
                    }
                }
                // The speed decays by one per frame, never below 5 in test mode and down to 0
                // otherwise so the items settle. In test mode a release at 10 gives 10, 9, 8, 7, 6,
                // 5, 5.
                if (scrollSpeed > (Config.testMode ? 5 : 0)) {
                    scrollSpeed--;
                }
            }
        }
    }

    /**
     * Draws only when enabled and active, advancing the spring-back first. Outside test mode it
     * paints the background, the loading bands if a drag opened a gap, and the rows from
     * firstVisibleIndex on; in test mode it copies a window of the cache. A non-null checkElapsed
     * result is logged.
     */
    public void paint(Graphics g) {
        if (isEnabled() && active) {
            markStart();
            updateScrollSpeed();
            if (!Config.testMode) {
                for (int i = 0; i < itemCount; i++) {
                    if (items[i].getY() + itemHeight > getY()) {
                        firstVisibleIndex = i;
                        // The +1 then -1 leaves the index unchanged before the end but steps back
                        // one row near the end. With 10 rows and 8 visible, a first visible row of
                        // 3 becomes 2 and rows 2 to 9 are painted, while a first visible row of 1
                        // stays 1.
                        if (firstVisibleIndex < itemCount - getVisibleCount()) {
                            firstVisibleIndex += 1;
                        }
                        if (firstVisibleIndex > 0) {
                            firstVisibleIndex -= 1;
                        }
                        break;
                    }
                }
                Painter.fillRect(g, selectedColor, 0, getY(), getWidth(), getHeight2());
                if (scrollable && loadingHint) {
                    // The bottom band shows only when the last row's bottom has been lifted above
                    // the list bottom in a list that fills the view.
                    if (items[itemCount - 1].getY() + itemHeight < getY() + getHeight2() && getVisibleCount() <= itemCount) {
                        Painter.fillRect(g, 0xf3deb9, getX(), getY() + getHeight2() - 40, getWidth(), 40);
                        Painter.drawTextAt(g, "载入中...", font, getX() + (ThemeConstants.primaryWidth - font.stringWidth("载入中...")) / 2,
                                getY() + getHeight2() - 40 + (itemHeight / 2 - font.getHeight()) / 2);
                    }

                    // The top band shows when row 0 has been pulled below the list top.
                    if (items[0].getY() > getY()) {
                        Painter.fillRect(g, 0xf3deb9, getX(), getY(), getWidth(), 40);
                        Painter.drawTextAt(g, "载入中...", font, getX() + (ThemeConstants.primaryWidth - font.stringWidth("载入中...")) / 2, (40 - font.getHeight()) / 2 + getY());
                    }
                }
                // One row past visibleCount covers a partly shown row at each edge; the bounds
                // check skips indices outside the array.
                for (int i = firstVisibleIndex; i < firstVisibleIndex + getVisibleCount() + 1; i++) {
                    if (i < itemCount && i >= 0) {
                        items[i].paint(g);
                    }
                }
            } else {
                // The cache is placed at getY() - itemHeight + scrollOffset, so at offset 0 its
                // top band lies just above the list and row 0 is at the top.
                Painter.drawImageClippedRegion(g, cacheImage, getX(), getY() - itemHeight + scrollOffset, getX(), getY(), getWidth(), getHeight2());
            }
            scrollbar.paint(g);
            String timing = checkElapsed(0);
            if (timing != null) {
                Logger.drawSpeed("UIListDrawtime" + timing);
            }
        }
    }

    /**
     * Clamps index into range, so with 5 rows 7 becomes 4 and -2 becomes 0, and returns at once on
     * an empty list. The old row is unselected before the new one is set. With scroll true, test
     * mode scrolls the row to the top, while outside test mode mode 1 restacks from the top
     * whatever the index.
     */
    public void setSelected(int index, boolean selected, boolean scroll) {
        if ((index < 0) || (index >= itemCount)) {
            if (itemCount == 0)
                return;
            else if (index < 0)
                index = 0;
            else
                index = itemCount - 1;
        }
        if ((selectedIndex != index) && (selectedIndex >= 0)) {
            setItemState(selectedIndex, false);
        }
        selectedIndex = index;
        if (scroll) {
            layoutItems(selectedIndex, 1, 0);
        }
        setItemState(index, selected);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public int getItemCount() {
        return itemCount;
    }

    public int getScrollOffset() {
        return scrollOffset;
    }

    /**
     * Stores the index without changing any row's selected look, then returns the layout and the
     * scrollbar to the top.
     */
    public void selectIndex(int index) {
        selectedIndex = index;
        layoutItems(0, 1, 0);
        scrollbar.setValue(0);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    /**
     * More than one page turns scrolling on; a smaller range leaves the current setting.
     */
    public void setPageRange(int pageStart, int pageEnd) {
        this.pageStart = pageStart;
        this.pageEnd = pageEnd;
        if (this.pageEnd > 1) {
            scrollable = true;
        }
    }

    /**
     * Handles pointer input by event type. Type 0 picks the row under the pointer and records the
     * start y, 1 arms the spring-back, 2 and 4 forward moves to the gesture, and 5 confirms the
     * current selection with event 14. Outside the bounds only type 1 is handled, so a release
     * after dragging off the list still springs back. It returns false on an empty list, on a
     * press below the last row in test mode, and when a release fires an edge event.
     */
    public boolean handleEvent(int x, int y, int type, Object param) {
        if (!contains(x, y)) {
            if (type != 1) {
                return false;
            }
        }
        if (itemCount == 0) {
            return false;
        }
        // A stale selection from a larger row set is pulled back into the array before any row is
        // indexed.
        if (selectedIndex >= items.length) {
            selectedIndex = items.length - 1;
        }
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }
        eventHandled = true;
        int oldSelection = selectedIndex;
        if (Config.testMode) {
            if (type == 1) {
                // A release in test mode clears the pressed row's selected look before the switch.
                setItemState(oldSelection, false);
            }
            switch (type) {
                case 0:
                    edgeNotified = false;
                    if (null != touchHandler) {
                        touchHandler.handleEvent(x, y, type, param);
                    }
                    // Test mode never clears pressed, so a press slows a running spring-back to
                    // one pixel per frame rather than stopping it.
                    scrollSpeed = 1;
                    pointerStartY = y;
                    if (contains(x, y)) {
                        // With the list at y 50, scrollOffset -130 and rows of 40, a press at y
                        // 100 picks row (100 - 50 + 130) / 40 = 4. When the top band is open and
                        // the offset is positive, the offset is not added.
                        if (items[0] != null && scrollOffset < 0) {
                            selectedIndex = (y - getY() - scrollOffset) / itemHeight;
                        } else {
                            selectedIndex = (y - getY()) / itemHeight;
                        }
                        if (selectedIndex > itemCount - 1) {
                            selectedIndex = oldSelection;
                            return false;
                        }
                        items[selectedIndex].setFocused(true);
                        setItemState(oldSelection, false);
                        setItemState(selectedIndex, true);
                        if (null != touchHandler) {
                            touchHandler.markSettling();
                        }
                    }
                    break;
                case 1: {
                    // Arms edgeNotified so the next frame may fire one edge event, and starts the
                    // spring-back at 10 pixels per frame.
                    edgeNotified = true;
                    pointerLastY = y;
                    scrollSpeed = 10;
                    animating = true;
                    pressed = true;
                    break;
                }
                case 2: {
                    edgeNotified = false;
                    scrollSpeed = 0;
                    if (null == touchHandler) {
                        // The gesture is created on first use with this list as its listener; the
                        // event is forwarded in either case.
                        touchHandler = GestureDispatcher.addGesture(this);
                        touchHandler.handleEvent(x, y, type, param);
                    } else {
                        touchHandler.handleEvent(x, y, type, param);
                    }
                    break;
                }

                case 4:
                    edgeNotified = false;
                    if (null == touchHandler) {
                        touchHandler = GestureDispatcher.addGesture(this);
                        touchHandler.handleEvent(x, y, type, param);
                    } else {
                        touchHandler.handleEvent(x, y, type, param);
                    }
                    break;
                case 5: {
                    // offset only checks that the pointer is over a row; the row confirmed is the
                    // one chosen by the earlier press.
                    int offset = (y - getY()) / itemHeight;
                    if (this.contains(x, y)) {
                        if (offset < itemCount) {
                            setSelected(selectedIndex, true, false);
                            MainCanvas.getInstance().dispatchEvent(hashCode(), 14, null);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        } else {
            if (type == 1) {
                items[selectedIndex].setFocused(false);
            }
            // Cleared on every non-test event; onPan and snapToItem set it again when an end is
            // reached.
            edgeReached = false;
            switch (type) {
                case 0:
                    if (null != touchHandler) {
                        touchHandler.handleEvent(x, y, type, param);
                    }
                    // A new touch hides the loading bands and clears pressed, which halts the
                    // spring-back.
                    loadingHint = false;
                    pressed = false;
                    pointerStartY = y;
                    if (contains(x, y)) {
                        // Rows are counted from row 0's current y: with row 0 at y -20 and rows of
                        // 40, a press at y 100 picks (100 + 20) / 40 = 3.
                        if (items[0] != null && (y - items[0].getY()) > 0) {
                            selectedIndex = (y - items[0].getY()) / itemHeight;
                        } else {
                            selectedIndex = (y - getY()) / itemHeight;
                        }
                        if (selectedIndex > itemCount - 1) {
                            selectedIndex = oldSelection;
                            return true;
                        }
                        items[oldSelection].onChanged(false);
                        items[selectedIndex].onChanged(true);
                        items[selectedIndex].setFocused(true);
                        if (null != touchHandler) {
                            touchHandler.markSettling();
                        }
                    }
                    break;
                case 1:
                    pressed = true;
                    animating = true;
                    if (dragging) {
                        items[selectedIndex].onChanged(false);
                        // After an upward drag (direction 0) that left the last row's bottom at
                        // least 30 pixels above the list bottom, in a list that fills the view,
                        // the last row is selected, event 16 fires, the gesture is reset and
                        // stopped, and false is returned.
                        if (itemCount >= getVisibleCount() && (items[itemCount - 1].getY() + itemHeight + 30) <= getY() + getHeight2() && dragDirection == 0) {
                            selectedIndex = itemCount - 1;
                            scrollbar.setValue(selectedIndex);
                            if (selectedIndex == itemCount - 1) {
                                items[selectedIndex].onChanged(true);
                                MainCanvas.getInstance().dispatchEvent(hashCode(), 16, null);//翻页
                                if (touchHandler != null) {
                                    touchHandler.reset();
                                    touchHandler.stop();
                                }
                                dragging = false;
                                return false;
                            } else {
                                items[selectedIndex].onChanged(true);
                                dragging = false;
                                return true;
                            }
                        }
                        // Row 0 at or below the top selects row 0; event 15 fires only after a
                        // downward drag (direction 1), otherwise true is returned without an
                        // event.
                        if (items[0].getY() >= getY()) {
                            selectedIndex = 0;
                            scrollbar.setValue(selectedIndex);
                            if (selectedIndex == 0 && dragDirection == 1) {
                                items[selectedIndex].onChanged(true);
                                if (touchHandler != null) {
                                    touchHandler.reset();
                                    touchHandler.stop();
                                }
                                MainCanvas.getInstance().dispatchEvent(hashCode(), 15, null);
                                dragging = false;
                                return false;
                            } else {
                                items[selectedIndex].onChanged(true);
                                dragging = false;
                                return true;
                            }
                        }
                    }
                    items[selectedIndex].setFocused(false);
                    break;
                case 2: {
                    dragging = true;
                    pointerLastY = y;
                    scrollSpeed = 10;
                    // The loading band shows after a move of more than one row from the press, or
                    // once a 40 pixel gap opens at either end.
                    if (Math.abs(pointerLastY - pointerStartY) > itemHeight) {
                        loadingHint = true;
                    } else if ((items[itemCount - 1].getY() + itemHeight + 40) <= getY() + getHeight2() || (items[0].getY() - 40) >= getY()) {
                        loadingHint = true;
                    }
                    // dragClamped is true when a 40 pixel gap is open at either end.
                    if ((items[itemCount - 1].getY() + itemHeight + 40) > getY() + getHeight2() && (items[0].getY() - 40) < getY()) {
                        dragClamped = false;
                    } else {
                        dragClamped = true;
                    }
                    if (null == touchHandler) {
                        touchHandler = GestureDispatcher.addGesture(this);
                        touchHandler.handleEvent(x, y, type, param);
                    } else {
                        touchHandler.handleEvent(x, y, type, param);
                    }
                    break;
                }

                case 4: {
                    // Type 4 uses a slower spring speed of 5 and hides the loading band.
                    scrollSpeed = 5;
                    dragging = true;
                    loadingHint = false;
                    if (null == touchHandler) {
                        touchHandler = GestureDispatcher.addGesture(this);
                        touchHandler.handleEvent(x, y, type, param);
                    } else {
                        touchHandler.handleEvent(x, y, type, param);
                    }
                    break;
                }
                case 5: {
                    int offset = (y - getY()) / itemHeight;
                    if (this.contains(x, y)) {
                        if (offset < itemCount) {
                            setSelected(selectedIndex, true, false);
                            MainCanvas.getInstance().dispatchEvent(hashCode(), 14, null);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
        return true;
    }

    /**
     * Releases every row and the scrollbar and drops the images and the gesture; items must not be
     * null, since its length is read first.
     */
    public void release() {
        super.release();
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null) {
                items[i].release();
                items[i] = null;
            }
        }
        cancelTouch();
        if (backgroundImage != null) {
            backgroundImage = null;
        }
        items = null;
        cacheImage = null;
        if (scrollbar != null) {
            scrollbar.release();
            scrollbar = null;
        }
    }

    public boolean markPending(int operation) {
        return false;
    }

    public boolean clearPending(int operation) {
        // Fires event 14 for operation 65536 while the list is visible and enabled, and returns
        // false in every case.
        if (isVisible() && isEnabled() && operation == 65536) {
            MainCanvas.getInstance().dispatchEvent(hashCode(), 14, null);
        }
        return false;
    }

    /**
     * Indices past the end fall back to the last row; negative indices, including -1 on an empty
     * list, do nothing. In test mode the row is also repainted into the cache.
     */
    public void setItemState(int index, boolean selected) {
        if (index > itemCount - 1) {
            index = itemCount - 1;
        }
        if (index >= 0) {
            items[index].onChanged(selected);
            renderItem(index);
        }
    }

    public void setItemHeight(int height) {
        itemHeight = height;
    }

    /**
     * Test-mode key navigation: the selected row's position within the view, used to decide when a
     * step must also scroll.
     */
    int pageIndex = 0;

    public boolean isEventHandled() {
        return eventHandled;
    }

    /**
     * Key 1 moves the selection up and key 2 moves it down; other keys only clear row states and
     * return false. It cancels any gesture and clears the current row's look unless the key is 4
     * or 8, and it always clears the last row's look. At either end it reselects the current row,
     * fires event 15 at the top or 16 at the bottom, and returns false; a successful step returns
     * true.
     */
    public boolean onKey(int keyCode) {
        cancelTouch();
        eventHandled = false;
        if (Config.testMode) {
            if (isVisible() && isEnabled()) {
                if (keyCode != 4 && keyCode != 8) {
                    setItemState(selectedIndex, false);
                }
                setItemState(itemCount - 1, false);
                int newValue = selectedIndex;
                switch (keyCode) {
                    case 1:
                        if (newValue > 0) {
                            newValue--;
                            scrollbar.setValue(newValue);
                            pageIndex--;
                            // Moving up, pageIndex is kept no lower than visibleCount - 2, or
                            // visibleCount - 1 when fewer than two rows fit, and each step that
                            // meets that value scrolls up one row.
                            if (getVisibleCount() >= 2) {
                                if (pageIndex < getVisibleCount() - 2) {
                                    pageIndex = getVisibleCount() - 2;
                                }
                            } else {
                                if (pageIndex < getVisibleCount() - 1) {
                                    pageIndex = getVisibleCount() - 1;
                                }
                            }
                            if (newValue == 0) {
                                // Reaching row 0 undoes the partial-row remainder: with height
                                // 300, rows of 40 and 8 visible, that is 8 * 40 - 300 = 20 pixels;
                                // the offset is then capped at 0.
                                scrollOffset += getVisibleCount() * itemHeight - getHeight2();
                                pageIndex = 0;
                            } else {
                                if (pageIndex == getVisibleCount() - 2) {
                                    scrollOffset += itemHeight;
                                }
                            }
                            if (scrollOffset > 0) {
                                scrollOffset = 0;
                            }
                            setSelected(newValue, true, false);
                            setItemState(newValue, true);
                            return true;
                        } else {
                            setItemState(newValue, true);
                            pageIndex = 0;
                            MainCanvas.getInstance().dispatchEvent(hashCode(), 15, null);
                            return false;
                        }
                    case 2:
                        if (newValue < itemCount - 1) {
                            newValue++;
                            pageIndex++;
                            // Moving down, pageIndex is capped at visibleCount - 1, and each step
                            // that reaches it scrolls down one row.
                            if (pageIndex > getVisibleCount() - 1) {
                                pageIndex = getVisibleCount() - 1;
                            }
                            if (newValue == itemCount - 1) {
                                // The last row scrolls by the partial-row remainder; the clamp
                                // below stops when the last row's bottom meets the list bottom, at
                                // -(10 * 40 - 300) = -100 for 10 rows.
                                scrollOffset -= getVisibleCount() * itemHeight - getHeight2();
                                pageIndex = getVisibleCount();
                            } else {
                                if (pageIndex == getVisibleCount() - 1) {
                                    scrollOffset -= itemHeight;
                                }
                            }
                            // For example, row 10 with 8 visible sets the scrollbar to 3.
                            if (newValue > getVisibleCount()) {
                                scrollbar.setValue(newValue - getVisibleCount() + 1);
                            }
                            if (scrollOffset < -(itemCount * itemHeight - getHeight2())) {
                                scrollOffset = -(itemCount * itemHeight - getHeight2());
                            }
                            setSelected(newValue, true, false);
                            setItemState(newValue, true);
                            return true;
                        } else {
                            setItemState(newValue, true);
                            pageIndex = 0;
                            MainCanvas.getInstance().dispatchEvent(hashCode(), 16, null);
                            return false;
                        }
                    default:
                        break;
                }
            }
        } else {
            if (isVisible() && isEnabled()) {
                if (keyCode != 4 && keyCode != 8) {
                    setItemState(selectedIndex, false);
                }
                setItemState(itemCount - 1, false);
                int newValue = selectedIndex;
                switch (keyCode) {
                    case 1:
                        if (newValue > 0) {
                            newValue--;
                            // A row that has moved above the top is brought to the top with layout
                            // mode 2.
                            if (items[newValue].getY() < getY()) {
                                scrollbar.setValue(newValue);
                                layoutItems(newValue, 2, 0);
                            }
                            setSelected(newValue, true, false);
                            setItemState(newValue, true);
                            return true;
                        } else {
                            setItemState(newValue, true);
                            MainCanvas.getInstance().dispatchEvent(hashCode(), 15, null);
                            return false;
                        }
                    case 2:
                        if (newValue < itemCount - 1) {
                            newValue++;
                            // A row that would end below the bottom is aligned to the bottom with
                            // layout mode 3.
                            if (items[newValue].getY() + itemHeight > getHeight2() + getY()) {
                                if (newValue > getVisibleCount()) {
                                    scrollbar.setValue(newValue - getVisibleCount() + 1);
                                }
                                layoutItems(newValue, 3, 0);
                            }
                            setSelected(newValue, true, false);
                            setItemState(newValue, true);
                            return true;
                        } else {
                            setItemState(newValue, true);
                            MainCanvas.getInstance().dispatchEvent(hashCode(), 16, null);
                            return false;
                        }
                    default:
                        break;
                }
            }
        }
        return false;
    }

    /**
     * Hiding clears the selected row's look and showing restores it, but only for a valid
     * selection on an enabled list.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        if ((selectedIndex >= 0) && (selectedIndex < itemCount) && isEnabled()) {
            if (!visible) {
                items[selectedIndex].onChanged(false);
            } else {
                items[selectedIndex].onChanged(true);
            }
        }
    }

    /**
     * Applies the new size, pushes the new geometry to BufferedView, widens each row, moves the
     * scrollbar to the new right edge and lays out from the top.
     */
    public void resize(int width, int height) {
        super.setWidth(width);
        super.setHeight(height);
        BufferedView.configure(getY(), getWidth(), getHeight2(), itemHeight, focusColor, selectedColor, normalColor);
        for (int i = 0; i < itemCount; i++) {
            items[i].setWidth(width);
        }
        scrollbar.setX(width - 4);
        scrollbar.setHeight(bounds.getHeight());
        scrollbar.setRange(getVisibleCount(), itemCount);
        layoutItems(0, 1, 0);
        // restore the previous selection by stepping down to it again
        int count = selectedIndex;
        // Starting from 0, each onKey(2) moves one row and scrolls as needed, so a selection of 3
        // takes three steps.
        selectedIndex = 0;
        for (int i = 0; i < count; i++) {
            onKey(2);
        }
    }

    /**
     * Moves no rows. It clears the selected row's look and sets the scrollbar to the whole rows
     * scrolled past the top, capped at the last row; outside test mode, reaching that cap also
     * sets edgeReached.
     */
    public void snapToItem() {
        if (items != null) {
            int scrollbarDistance = 0;
            int index = selectedIndex;
            if (items[index] != null) {
                items[index].onChanged(false);
                if (Config.testMode) {
                    items[index].onChanged(false);
                    if (scrollOffset <= 0) {
                        scrollbarDistance = Math.abs(scrollOffset) / itemHeight;
                    }
                    if (scrollbarDistance >= itemCount - 1) {
                        scrollbarDistance = itemCount - 1;
                    }
                } else {
                    if (items[0].getY() - getY() <= 0) {
                        scrollbarDistance = Math.abs(items[0].getY() - getY()) / itemHeight;
                    }
                    if (scrollbarDistance >= itemCount - 1) {
                        scrollbarDistance = itemCount - 1;
                        edgeReached = true;
                    }
                }
                scrollbar.setValue(scrollbarDistance);
            }
        }
    }

    /**
     * Scrolls by deltaY pixels, with direction 0 moving content up and 1 moving it down, and
     * clamps at the ends; an empty list is ignored. The limits depend on the page range: on a
     * first page the top stops at row 0, on a last page the bottom stops at the last row, and on
     * other pages a drag may go one band further so a loading band opens. A positive delta first
     * refreshes the scrollbar through snapToItem.
     */
    public void onPan(int deltaY, int direction) {
        if (itemCount == 0) {
            return;
        }
        dragDirection = direction;
        if (Config.testMode) {
            if (deltaY > 0) {
                snapToItem();
            }
            switch (direction) {
                case 0:
                    scrollOffset -= deltaY;
                    if (pageStart == pageEnd) {
                        if (itemCount <= getVisibleCount()) {
                            // When the rows do not overflow, a drag past n * itemHeight - height
                            // either pins there, with exactly a view's worth of rows, or returns
                            // to 0 with fewer rows, and the fling is stopped.
                            if (scrollOffset < -(cacheImage.getHeight() - getHeight2() - itemHeight * 2)) {
                                if (scrollOffset < getHeight2() - itemCount * itemHeight && itemCount == getVisibleCount()) {
                                    scrollOffset = getHeight2() - itemCount * itemHeight;
                                } else {
                                    if (itemCount <= getVisibleCount()) {
                                        scrollOffset = 0;
                                    }
                                }
                                if (touchHandler != null) {
                                    touchHandler.setVelocity(0);
                                }
                            }
                        } else {
                            // Overflowing last page: with 10 rows of 40 and height 300 the limit
                            // is -100, where the last row's bottom meets the list bottom.
                            if (scrollOffset < -(cacheImage.getHeight() - getHeight2() - itemHeight * 2)) {
                                scrollOffset = -(cacheImage.getHeight() - getHeight2() - itemHeight * 2);
                                if (touchHandler != null) {
                                    touchHandler.setVelocity(0);
                                }
                            }
                        }
                    } else {
                        // Other pages allow one more row, -140 in the same example, which is the
                        // offset at which updateScrollSpeed fires event 16.
                        if (scrollOffset < -(cacheImage.getHeight() - getHeight2() - itemHeight)) {
                            scrollOffset = -(cacheImage.getHeight() - getHeight2() - itemHeight);
                            if (touchHandler != null) {
                                touchHandler.setVelocity(0);
                            }
                        }
                    }
                    break;
                case 1:
                    scrollOffset += deltaY;
                    // On the first page the pull stops at 0 without stopping the fling; other
                    // pages stop at itemHeight, the offset that fully opens the top band and fires
                    // event 15.
                    if (pageStart == 1) {
                        if (scrollOffset > 0) {
                            scrollOffset = 0;
                        }
                    } else {
                        if (scrollOffset > itemHeight) {
                            scrollOffset = itemHeight;
                            if (touchHandler != null) {
                                touchHandler.setVelocity(0);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        } else {
            // Outside test mode the offset is re-read from row 0 so the checks below see the
            // current positions.
            scrollOffset = items[0].getY() - getY();
            if (deltaY > 0) {
                snapToItem();
            }
            switch (direction) {
                case 0:
                    // On a last page, a push that would lift the last row above the list bottom
                    // aligns that row's bottom to it instead. Shifting by itemCount * itemHeight -
                    // height + scrollOffset moves the last row from getY() + scrollOffset + (n -
                    // 1) * itemHeight so that it ends at getY() + height.
                    if (pageStart == pageEnd && (items[itemCount - 1].getY() + itemHeight - deltaY) <= getY() + getHeight2()) {
                        if (getVisibleCount() <= itemCount) {
                            for (int i = 0; i < itemCount; i++) {
                                items[i].setPosition(items[i].getX(), items[i].getY() - (itemCount * itemHeight - getHeight2() + scrollOffset));
                            }
                        }
                        edgeReached = true;
                        return;
                    }
                    // A list that fits the view does not move.
                    if (getVisibleCount() > itemCount) {
                        return;
                    }
                    // Otherwise rows may go 40 pixels past the bottom alignment to make room for
                    // the loading band: with 10 rows of 40 and height 300 the offset stops at
                    // -140.
                    if ((Math.abs(scrollOffset - deltaY)) > itemCount * itemHeight - getHeight2() + 40) {
                        for (int i = 0; i < itemCount; i++) {
                            items[i].setPosition(items[i].getX(), items[i].getY() - (itemCount * itemHeight - getHeight2() + 40 + scrollOffset));
                        }
                        edgeReached = true;
                        break;
                    }
                    for (int i = 0; i < itemCount; i++) {
                        items[i].setPosition(items[i].getX(), items[i].getY() - deltaY);
                    }
                    break;
                case 1:
                    // On the first page a pull that would bring row 0 below the top puts it
                    // exactly at the top in a list that fills the view.
                    if (pageStart == 1 && (items[0].getY() + deltaY) >= getY()) {
                        if (getVisibleCount() <= itemCount) {
                            for (int i = 0; i < itemCount; i++) {
                                items[i].setPosition(items[i].getX(), items[i].getY() - scrollOffset);
                            }
                        }
                        edgeReached = true;
                        return;
                    }
                    // Elsewhere row 0 may sit at most 40 pixels below the top; subtracting
                    // scrollOffset - 40 puts it exactly there.
                    if (scrollOffset + deltaY > 40) {
                        for (int i = 0; i < itemCount; i++) {
                            items[i].setPosition(items[i].getX(), items[i].getY() - (scrollOffset - 40));
                        }
                        edgeReached = true;
                        break;
                    }
                    for (int i = 0; i < itemCount; i++) {
                        items[i].setPosition(items[i].getX(), items[i].getY() + deltaY);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
