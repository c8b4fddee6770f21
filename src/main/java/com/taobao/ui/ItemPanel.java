/*
 * Draws one list row made of up to two icons and three text labels over a filled background and a
 * frame. setItems fills the five slots, and onChanged starts or stops the second and third labels
 * as focus changes. paint chooses between direct drawing and a buffered path that clips rows cut
 * by the visible band. In the buffered path the child positions are relative to the row, while the
 * direct path adds the row's own x and y to them.
 */
package com.taobao.ui;

import javax.microedition.lcdui.Graphics;

import com.taobao.b.widget.Painter;
import com.taobao.b.widget.Widget;
import com.taobao.state.Config;
import com.taobao.ui.widget.BufferedView;
import com.taobao.ui.widget.ImagePanel;
import com.taobao.ui.widget.TextLabel;

public class ItemPanel extends BufferedView {
    public TextLabel firstText;
    public TextLabel secondText;
    public TextLabel thirdText;
    public ImagePanel firstIcon;
    public ImagePanel secondIcon;

    
    /**
     * Expects at least five widgets in a fixed order: icon, three labels, icon; the casts fail for
     * any other order.
     */
    public void setItems(Widget[] con) {
        firstIcon = (ImagePanel)con[0];
        firstText = (TextLabel) con[1];
        secondText = (TextLabel) con[2];
        thirdText = (TextLabel) con[3];
        secondIcon = (ImagePanel)con[4];
    }

    /**
     * Only the second and third labels follow focus; the first label and the icons are unaffected.
     */
    public void onChanged(boolean isFocus) {
        if (secondText != null) {
            if (isFocus) {
                secondText.start();
            } else {
                secondText.stop();
            }
        }
        if (thirdText != null) {
            if (isFocus) {
                thirdText.start();
            } else {
                thirdText.stop();
            }
        }
    }

    protected void paintForeground(Graphics g) {
    	
        // offsetX is used as the top of the visible band and offsetX + offsetY as its bottom; a
        // row wholly outside the band draws nothing.
        if (getY() + bufferHeight <= offsetX || getY() >= offsetX + offsetY) {
            return;
        }
        // a row cut by the top or bottom edge is drawn into the buffer first and then clipped
        if ((getY() < offsetX && getY() + bufferHeight > offsetX)
                || (getY() < offsetX + offsetY && getY() + bufferHeight > offsetX + offsetY)) {
            Painter.fillRect(buffer.getGraphics(), cellHeight, 0, 0, buffer.getWidth(),
                    buffer.getHeight());
            if (getVisible()) {
                Painter.fillRect(buffer.getGraphics(), spacing, 1, 0, buffer.getWidth(),
                        buffer.getHeight());
            }
            Painter.drawFrameRect(buffer.getGraphics(), cellWidth, 0, 0, bufferWidth, bufferHeight);

            if (firstText != null) {
                firstText.paintAt(buffer.getGraphics(), firstText.getX(), firstText.getY());
            }
            if (secondText != null) {
                secondText.paintAt(buffer.getGraphics(), secondText.getX(), secondText.getY());
            }
            if (thirdText != null) {
                thirdText.paintAt(buffer.getGraphics(), thirdText.getX(), thirdText.getY());
            }
            if(firstIcon != null){
                firstIcon.drawImages(buffer.getGraphics(), firstIcon.getX(), firstIcon.getY());
            }
            if(secondIcon != null){
                secondIcon.drawImages(buffer.getGraphics(), secondIcon.getX(), secondIcon.getY());
            }
            // Top cut: a row at y 90 with height 40, under a band starting at 100, shows its lower
            // 90 + 40 - 100 = 30 pixels. Bottom cut: with the band running from 100 to 300, a row
            // at 280 shows 300 - 280 = 20 pixels.
            if ((getY() < offsetX && getY() + bufferHeight > offsetX)) {
                Painter.drawImageClippedRegion(g, buffer, 0, getY(), 0, offsetX, bufferWidth,
                        (getY() + bufferHeight - offsetX));
            } else if (getY() < offsetX + offsetY && getY() + bufferHeight > offsetX + offsetY) {
                Painter.drawImageClippedRegion(g, buffer, 0, getY(), 0, getY(), bufferWidth, offsetY
                        + offsetX - getY());
            }
        } else {

            // Rows wholly inside the band skip the buffer and draw straight to the screen.
            paintBackground(g);
        }
    }

    protected void paintBackground(Graphics g) {
        Painter.fillRect(g, cellHeight, getX(), getY(), bufferWidth, bufferHeight);
        if (getVisible()) {
            // The highlight fill replaces the normal fill only when bufferFlags holds a positive
            // value.
            if (highlighted && bufferFlags>0) {
                Painter.fillRect(g, bufferFlags, getX(), getY(), bufferWidth, bufferHeight);
            } else {
                Painter.fillRect(g, spacing, getX() + 1, getY(), bufferWidth, bufferHeight);
            }
        }
        Painter.drawFrameRect(g, cellWidth, 0, getY(), bufferWidth, bufferHeight);
        if (firstText != null) {
            firstText.paintAt(g, getX() + firstText.getX(), getY() + firstText.getY());
        }
        if (secondText != null) {
            secondText.paintAt(g, getX() + secondText.getX(), getY() + secondText.getY());
        }
        if (thirdText != null) {
            thirdText.paintAt(g, getX() + thirdText.getX(), getY() + thirdText.getY());
        }
        if(firstIcon != null){
            firstIcon.drawImages(g, getX() + firstIcon.getX(), getY() + firstIcon.getY());
        }
        if(secondIcon != null){
            secondIcon.drawImages(g, getX() + secondIcon.getX(), getY() + secondIcon.getY());
        }
    }

    public void paint(Graphics g) {
        // In test mode every row is drawn directly, with no band test and no clipping.
        if (Config.testMode) {
            paintBackground(g);
        } else {
            paintForeground(g);
        }
    }    
    /**
     * Only drops the references; the child widgets are not released here.
     */
    public void release() {
        firstText = null;
        secondText = null;
        thirdText = null;
        
        firstIcon = null;
        secondIcon = null;
    }
}
