/*
 * Builds a centered panel from a flat array of key/value pairs and paints it. The panel is a
 * filled rectangle with a border and an optional tiled image frame, with the icon, menu, content
 * line and message drawn on top. fromArray sets the initial size and position, and setContentLine
 * can change the height and recenter the panel. paint returns at once unless the view is enabled
 * and active, and paintFrame draws nothing until background is set.
 */
package com.taobao.ui.widget;

import com.taobao.resource.ResourceManager;
import com.taobao.config.ThemeConstants;
import com.taobao.b.widget.Painter;
import com.taobao.b.font.TextMeasure;
import com.taobao.state.Logger;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Dialog extends BufferedView {

    /** Holds the menu panel. */
    public ImagePanel menu;

    protected TextLabel contentLine;

    protected Image icon;

    protected Image background;

    protected Image topLeftCorner;

    protected Image topEdge;

    protected Image topRightCorner;

    protected Image leftEdge;

    protected Image middleEdge;

    protected Image rightEdge;

    protected Image bottomLeftCorner;

    protected Image bottomEdge;

    protected Image bottomRightCorner;

    /**
     * When true, paintFrame draws background as one image instead of tiling the edge and corner
     * pieces.
     */
    protected boolean solid;

    protected int width;

    protected int height;

    /**
     * Size of one frame tile. paintFrame divides by tileWidth and tileHeight, so they must be
     * nonzero whenever background is set and solid is false.
     */
    protected int tileWidth;

    protected int tileHeight;

    /**
     * Screen position of the panel, derived from width and height so that the panel is centered.
     */
    protected int left;

    protected int top;

    protected String message;

    protected int frameColor = 0xfafbd3;

    protected int borderColor = 0xff9b25;

    protected TextMeasure messageFont;

    /**
     * 有传值构造
     */
    public static Dialog fromArray(int[] params) {
        // Pairs start at index 2 and are read as key then value, so the entries after index 1 must
        // come in whole pairs or params[i + 1] runs past the end. Unknown keys are ignored, and a
        // repeated key keeps its last value.
        Dialog dialog = new Dialog();
        for (int i = 2; i < params.length; i += 2) {
            switch (params[i]) {
                case 4:
                    dialog.enabled = params[i + 1] == 1;
                    break;
                case 5:
                    dialog.visible = params[i + 1] == 1;
                    break;
                case 400:
                    dialog.icon = ResourceManager
                            .getInstance()
                            .getImage(params[i + 1]);
                    break;
                case 401:
                    dialog.message = ResourceManager
                            .getInstance()
                            .getString(params[i + 1]);
                    break;
                case 402:
                    dialog.messageFont = new TextMeasure(19, params[i + 1]);
                    break;
                default:
                    break;
            }
        }
        // Horizontal centering leaves 20 pixels on each side: with primaryWidth 240, width is 200
        // and left is (240 - 200) / 2 = 20. Vertical centering uses secondaryWidth, so with 320
        // and the default height 65, top is 127.
        dialog.width = ThemeConstants.primaryWidth - 40;
        dialog.left = (ThemeConstants.primaryWidth - dialog.width) / 2;
        dialog.height = 65;
        dialog.top = (ThemeConstants.secondaryWidth - dialog.height) / 2;
        // The dialog leaves construction disabled whatever key 4 set, so paint, which checks
        // isEnabled, draws nothing until it is enabled again.
        dialog.setEnabled(false);
        return dialog;
    }

    public void setContentLine(TextLabel contentLine) {
        this.contentLine = contentLine;
        if (this.contentLine != null) {
            // Height follows the label with 8 pixels above and below, and top is recentered the
            // same way fromArray does it. For example, a 40-pixel label gives height 56 and, with
            // secondaryWidth 320, top 132. A null label leaves the size unchanged.
            height = this.contentLine.getContentHeight() + 16;
            top = (ThemeConstants.secondaryWidth - height) / 2;
        }
    }

    public void paint(Graphics g) {
        if (!this.isEnabled() || !this.active) {
            return;
        }
        // markStart and checkElapsed(10) bracket the drawing, and a non-null result from
        // checkElapsed is written out as a timing line.
        markStart();
        Painter.fillRect(g, frameColor, left, top, width, height);
        Painter.drawFrameRect(g, borderColor, left, top, width, height);
        paintFrame(g, getX(), getY());
        if (icon != null) {
            Painter.drawImageAt(g, icon, left + 10, top + (height - icon.getHeight()) / 2);

        }
        if (menu != null) {
            menu.drawImages(g, getX() + menu.getX(), getY() + menu.getY());
        }

        if (contentLine != null) {
            contentLine.paintAt(g, left + contentLine.getX(), top + contentLine.getY());
        }

        if (message != null) {
            // The message sits right of the icon, level with its top; without an icon it is
            // placed as for an icon of no size.
            int iconWidth = icon == null ? 0 : icon.getWidth();
            int iconHeight = icon == null ? 0 : icon.getHeight();
            Painter.drawClippedText(g, message, messageFont, left + iconWidth + 20, top + (height -
                    iconHeight) / 2, left + iconWidth + 20, top + (height - iconHeight) /
                    2, width - iconWidth - 20, 100);
        }
        String elapsed = checkElapsed(10);
        if (elapsed != null) {
            Logger.drawSpeed("DialogDrawtime " + elapsed);
        }
    }

    public void setIcon(Image icon) {
        this.icon = icon;
    }

    public void paintFrame(Graphics g, int x, int y) {
        if (background == null) {
            return;
        }
        if (solid) {
            Painter.drawImageAt(g, background, x, y);
            return;
        }
        // Integer division means only whole tiles are drawn: width 200 with tileWidth 16 gives 12
        // columns covering 192 pixels. The corners are drawn after the tiles, so they sit on top
        // of the edge pieces at the four ends.
        for (int i = 0; i < width / tileWidth; i++) {
            Painter.drawImageAt(g, topEdge, x + (i * tileWidth), y);
            Painter
                .drawImageAt(
                    g,
                    bottomEdge,
                    x + (i * tileWidth),
                    y + height - tileHeight);
            for (int j = 0; j < height / tileHeight; j++) {
                Painter.drawImageAt(
                    g,
                    this.middleEdge,
                    x + (i * tileWidth),
                    y + (j * tileHeight));
                Painter.drawImageAt(g, leftEdge, x, y + (j * tileHeight));
                Painter.drawImageAt(
                    g,
                    rightEdge,
                    x + width - tileWidth,
                    y + (j * tileHeight));
            }
        }
        Painter.drawImageAt(g, topLeftCorner, x, y);
        Painter.drawImageAt(g, topRightCorner, x + width - tileWidth, y);
        Painter.drawImageAt(g, bottomLeftCorner, x, y + height - tileHeight);
        Painter
            .drawImageAt(
                g,
                bottomRightCorner,
                x + width - tileWidth,
                y + height - tileHeight);
    }

    /**
     * 释放资源
     */
    public void release() {
        super.release();
        // Drops the menu and message references after the base class release.
        menu = null;
        message = null;
    }

}
