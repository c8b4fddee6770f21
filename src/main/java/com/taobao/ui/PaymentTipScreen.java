/*
 * Shows a fixed notice page with a header bar, a heading, a message, an image button and a
 * soft-key bar. handleEvent builds the soft-key bar, the message label and the image button,
 * drawContent paints them, and update releases each one and nulls its field. drawContent reads
 * commandBar, messageLabel and iconView without null checks, so handleEvent has to run before the
 * first paint, and no paint may follow update until handleEvent runs again. The request and
 * response hooks do nothing, and nothing from the passed context is displayed.
 */
package com.taobao.ui;

import com.taobao.config.ThemeConstants;
import com.taobao.b.widget.Painter;
import com.taobao.b.widget.Rect;
import com.taobao.b.font.TextMeasure;
import com.taobao.ui.widget.ButtonBar;
import com.taobao.ui.widget.MenuButton;
import com.taobao.ui.widget.ScreenCanvas;
import com.taobao.ui.widget.TextLabel;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

/**
 * Notice shown when paying by SMS is not available.
 */
public class PaymentTipScreen extends ScreenCanvas {

    MenuButton exitButton;
    MenuButton menuButton;
    ButtonBar commandBar;

    /**
     * All three fonts are built from this size when the field initializers run, in declaration
     * order, so changing fontSize later does not resize them.
     */
    int fontSize = 19;
    TextMeasure blackFont = new TextMeasure(fontSize, 0);
    TextMeasure whiteFont = new TextMeasure(fontSize, 0xffffff);
    TextMeasure titleFont = new TextMeasure(fontSize, 0, 1);

    TextLabel messageLabel;
    MenuButton iconView;

    /**
     * state 20 identifies this notice. It shows no data from the context passed to handleEvent.
     */
    public PaymentTipScreen() {
        this.canvasWidth = 0;
        this.canvasHeight = -1;
        this.state = 20;
    }

    public void handleEvent(int id, Hashtable context) {

        // Each soft-key button gets its own white TextMeasure instead of sharing whiteFont.
        menuButton = new MenuButton(resourceManager,
        		7, 7, "\u83dc\u5355", new TextMeasure(fontSize, 0xffffff));

        exitButton = new MenuButton(resourceManager,
        		7, 7, "\u9000\u51fa", new TextMeasure(fontSize, 0xffffff));

        // The middle slot of the bar holds a button built from resource 13, with no label and no
        // font.
        commandBar = new ButtonBar(menuButton,
        		new MenuButton(resourceManager, 13, 13, null, null), exitButton);

        messageLabel = new TextLabel(new Rect(20, 80, 200, 30),
                "\u77ed\u4fe1\u652f\u4ed8\u6682\u65f6\u65e0\u6cd5\u5b8c\u6210\uff0c\u60a8\u53ef\u4ee5\u70b9\u51fb\u5728\u7ebf\u5145\u503c\u5b8c\u6210\u4ed8\u6b3e",
                blackFont, 0, 0);

        iconView = new MenuButton(resourceManager.getImage(72),
        		resourceManager.getImage(72));
        iconView.moveTo(76, 150);
        iconView.setVisible(true);

    }

    /**
     * The null checks make a second call harmless, since each field is released only once and then
     * cleared.
     */
    public void update() {
        if (commandBar != null) {
            commandBar.release();
            commandBar = null;
        }
        if (menuButton != null) {
            menuButton.release();
            menuButton = null;
        }
        if (exitButton != null) {
            exitButton.release();
            exitButton = null;
        }
        if (messageLabel != null) {
            messageLabel.release();
            messageLabel = null;
        }
        if (iconView != null) {
            iconView.release();
            iconView = null;
        }

    }

    public void drawContent(Graphics graphics) {
    	// The header bar, the heading and the message are drawn only when needsRepaint is set, and
    	// the flag is left unchanged here, while iconView is painted on every call.
    	if (needsRepaint == true) {
    		commandBar.paint(graphics);
    		// Image 3 is tiled across the full primaryWidth at y 0 before the header text is drawn
    		// at (10, 2), so the text ends up on top of the bar.
    		Painter.tileImageHorizontally(graphics, resourceManager.getImage(3),
    				0, 0, ThemeConstants.primaryWidth);
    		Painter.drawTextAt(graphics, "\u8bdd\u8d39\u5145\u503c", whiteFont, 10, 2);

    		Painter.drawTextAt(graphics, "\u63d0\u793a", titleFont, 20, 50);
    		messageLabel.paint(graphics);
    	}
    	iconView.paint(graphics);
    }

	public void handleRequest(int id, Hashtable context) {
		
	}

	public void handleResponse(int id, Hashtable response) {
		
	}

}
