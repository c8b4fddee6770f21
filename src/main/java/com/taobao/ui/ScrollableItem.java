/*
 * Draws one list row: a frame, a background fill, an image panel and a text label. A row that is
 * only partly inside the visible band is rendered into the shared BufferedView.buffer at
 * row-relative coordinates, and only its visible slice is copied out. A fully visible row is drawn
 * directly at screen coordinates. onChanged starts or stops the label with the row's visibility.
 */
package com.taobao.ui;

import com.taobao.b.widget.Painter;
import com.taobao.b.widget.Widget;
import com.taobao.state.Config;
import com.taobao.ui.widget.BufferedView;
import com.taobao.ui.widget.ImagePanel;
import com.taobao.ui.widget.TextLabel;

import javax.microedition.lcdui.Graphics;

public class ScrollableItem extends BufferedView
{
    /**
     * Optional text part positioned relative to the row; started and stopped in onChanged and
     * resized in setWidth.
     */
    public TextLabel secondaryItem;
    public ImagePanel currentItem;
    
    public void setCurrentItem(final ImagePanel currentItem) {
        this.currentItem = currentItem;
    }
    
    public void onChanged(final boolean visible) {
        super.onChanged(visible);
        if (this.secondaryItem != null) {
            if (visible) {
                this.secondaryItem.start();
            }
            else {
                this.secondaryItem.stop();
            }
        }
    }
    
    /**
     * The visible band runs from offsetX to offsetX + offsetY. Rows wholly outside it draw
     * nothing, rows crossing its top or bottom edge go through the buffer, and rows wholly inside
     * use paintBackground.
     */
    protected void paintForeground(final Graphics graphics) {
        if (this.getY() + BufferedView.bufferHeight <= BufferedView.offsetX || this.getY() >= BufferedView.offsetX + BufferedView.offsetY) {
            return;
        }
        if ((this.getY() < BufferedView.offsetX && this.getY() + BufferedView.bufferHeight > BufferedView.offsetX) || (this.getY() < BufferedView.offsetX + BufferedView.offsetY && this.getY() + BufferedView.bufferHeight > BufferedView.offsetX + BufferedView.offsetY)) {
            Painter.fillRect(BufferedView.buffer.getGraphics(), BufferedView.cellHeight, 0, 0, BufferedView.buffer.getWidth(), BufferedView.buffer.getHeight());
            if (this.getVisible()) {
                Painter.fillRect(BufferedView.buffer.getGraphics(), BufferedView.spacing, 1, 0, BufferedView.buffer.getWidth(), BufferedView.buffer.getHeight());
            }
            Painter.drawFrameRect(BufferedView.buffer.getGraphics(), BufferedView.cellWidth, 0, 0, BufferedView.bufferWidth, BufferedView.bufferHeight);
            if (this.currentItem != null) {
                this.currentItem.drawImages(BufferedView.buffer.getGraphics(), this.currentItem.getX(), this.currentItem.getY());
            }
            if (this.secondaryItem != null) {
                this.secondaryItem.paintAt(BufferedView.buffer.getGraphics(), this.secondaryItem.getX(), this.secondaryItem.getY());
            }
            // Top-edge example: offsetX 40, bufferHeight 50 and getY() 20 pass 20+50-40 = 30 as
            // the last argument, the part below the band's top. Bottom-edge example with offsetX +
            // offsetY = 240 and getY() 220 passes 240-220 = 20.
            if (this.getY() < BufferedView.offsetX && this.getY() + BufferedView.bufferHeight > BufferedView.offsetX) {
                Painter.drawImageClippedRegion(graphics, BufferedView.buffer, 0, this.getY() + 1, 0, BufferedView.offsetX, BufferedView.bufferWidth, this.getY() + BufferedView.bufferHeight - BufferedView.offsetX);
            }
            else if (this.getY() < BufferedView.offsetX + BufferedView.offsetY && this.getY() + BufferedView.bufferHeight > BufferedView.offsetX + BufferedView.offsetY) {
                Painter.drawImageClippedRegion(graphics, BufferedView.buffer, 0, this.getY() + 1, 0, this.getY(), BufferedView.bufferWidth, BufferedView.offsetY + BufferedView.offsetX - this.getY());
            }
        }
        else {
            this.paintBackground(graphics);
        }
    }
    
    /**
     * Children are drawn at the row position plus their own offsets. The fill uses
     * BufferedView.bufferFlags only when the row is focused2 and that value is positive; otherwise
     * it uses spacing, shifted one pixel right.
     */
    protected void paintBackground(final Graphics graphics) {
        Painter.fillRect(graphics, BufferedView.cellHeight, this.getX(), this.getY(), BufferedView.bufferWidth, BufferedView.bufferHeight);
        if (this.getVisible()) {
            if (this.focused2 && BufferedView.bufferFlags > 0) {
                Painter.fillRect(graphics, BufferedView.bufferFlags, this.getX(), this.getY(), BufferedView.bufferWidth, BufferedView.bufferHeight);
            }
            else {
                Painter.fillRect(graphics, BufferedView.spacing, this.getX() + 1, this.getY(), BufferedView.bufferWidth, BufferedView.bufferHeight);
            }
        }
        if (this.currentItem != null) {
            this.currentItem.drawImages(graphics, this.getX() + this.currentItem.getX(), this.getY() + this.currentItem.getY());
        }
        if (this.secondaryItem != null) {
            this.secondaryItem.paintAt(graphics, this.getX() + this.secondaryItem.getX(), this.getY() + this.secondaryItem.getY());
        }
        Painter.drawFrameRect(graphics, BufferedView.cellWidth, 0, this.getY(), BufferedView.bufferWidth, BufferedView.bufferHeight);
    }
    
    public void paint(final Graphics graphics) {
        // Config.testMode forces direct drawing for every row and skips the buffer.
        if (Config.testMode) {
            this.paintBackground(graphics);
        }
        else {
            this.paintForeground(graphics);
        }
    }
    
    /**
     * array[0] must be an ImagePanel; onChanged(false) runs first, which stops the label.
     */
    public void onLoaded(final Widget[] array) {
        this.onChanged(false);
        this.currentItem = (ImagePanel)array[0];
    }
    
    /**
     * Only the label is resized, to 72 pixels less than the row: a width of 240 gives 168.
     */
    public void setWidth(final int width) {
        if (this.secondaryItem != null) {
            this.secondaryItem.setWidth(width - 72);
        }
    }
    
    /**
     * Clears both child references and requests garbage collection.
     */
    public void release() {
        this.currentItem = null;
        this.secondaryItem = null;
        System.gc();
    }
}
