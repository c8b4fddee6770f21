/*
 * Builds and runs a static about page. handleEvent creates the version text, two dividers, phone
 * and URL rows and a long notice, stacks them top to bottom and puts them all in one
 * ScrollContainer registered as an overlay. onShow repeats the same vertical layout for the
 * current screen size, so it needs the widgets handleEvent made, and update releases most of them
 * afterwards. Focus moves only among the phone number, the URL and the notice through findItem,
 * and a select action on the first two dials the number or opens the home URL. State 14 links the
 * page to its menu and to returnToForm.
 */
package com.taobao.ui;

import com.taobao.MainCanvas;
import com.taobao.StartMIDlet;
import com.taobao.b.font.TextMeasure;
import com.taobao.b.timer.MemoryUtil;
import com.taobao.b.widget.ElementFactory;
import com.taobao.b.widget.MenuCatalog;
import com.taobao.b.widget.Painter;
import com.taobao.b.widget.Rect;
import com.taobao.b.widget.ScrollContainer;
import com.taobao.b.widget.Widget;
import com.taobao.config.ThemeConstants;
import com.taobao.resource.ScreenProfile;
import com.taobao.state.CommonUtil;
import com.taobao.state.Config;
import com.taobao.ui.widget.ColorPanel;
import com.taobao.ui.widget.MenuList;
import com.taobao.ui.widget.ScreenCanvas;
import com.taobao.ui.widget.TabItem;
import com.taobao.ui.widget.TextLabel;

import java.util.Hashtable;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class AboutScreen extends BasePage {
    private TabItem titleLabel;
    /**
     * Copied from ThemeConstants at construction and refreshed in onShow; secondaryWidth serves as
     * the page height here.
     */
    private int screenWidth = ThemeConstants.primaryWidth;
    private int screenHeight = ThemeConstants.secondaryWidth;
    int fontSize = 19;
    /**
     * Measures the label widths that offset the phone and URL values, and is set as the scroll
     * container's style.
     */
    TextMeasure font = new TextMeasure(fontSize, 0);
    int lineHeight = font.getHeight();
    private TextLabel versionText;
    /**
     * Y positions of the top and bottom dividers, written by handleEvent and again by onShow.
     */
    private int[] rowY = new int[2];
    private TextLabel descriptionText;
    private TextLabel phoneText;
    private TextLabel urlText;
    private TextLabel phoneLabel;
    private TextLabel urlLabel;
    private ColorPanel topDivider;
    private ColorPanel bottomDivider;
    private ScrollContainer scrollPanel;    

    public AboutScreen() {
        state = 0;
        canvasWidth = 0;
        // The final value, 14, is what getMenu passes to buildMenu and what isKeyHandled passes to
        // returnToForm.
        state=14;
    }

    public void paintOverlay(Graphics g) {
        // Draws only after a repaint request and then clears the flag, so calls between requests
        // draw nothing. The header image and title come after the scroll container, so they cover
        // content scrolled under the top strip.
        if (ScreenCanvas.needsRepaint) {
            versionText.paint(g);
            topDivider.paint(g);
            phoneLabel.paint(g);
            phoneText.paint(g);
            urlLabel.paint(g);
            urlText.paint(g);
            bottomDivider.paint(g);
            descriptionText.paint(g);
            scrollPanel.paint(g);
            Painter.tileImageHorizontally(g,ScreenCanvas.resourceManager.getImage(3), 0, 0,
                    ThemeConstants.primaryWidth);
            titleLabel.paint(g);            
           ScreenCanvas.needsRepaint = false;
        }
    }

    public void handleEvent(int type, Hashtable params) {
        // Size table 14 supplies the geometry of every widget that ElementFactory creates below.
        int[][] data = ScreenProfile.getInstance().getSizeTable(14);
        titleLabel = (TabItem) ElementFactory.createElement(ScreenCanvas.colorTable, 11, 7007);
        titleLabel.setLabel("关于软件");
        initSoftKeys("菜单", "返回");
        initDialog();

        int leftMargin = 10;
        int newY = ScreenCanvas.frameCount;
        int labelX = leftMargin;
        
        versionText = (TextLabel) ElementFactory.createElement(data, 2, 14001);
        versionText.setText("示例2010 3.3.1 (JAVA)\n发布时间:2011-05-13\n示例公司 版权所有\nCopyright©2011 example\nAll Rights Reserved\n");        
        versionText.setHeight(versionText.getContentHeight());
        // Each block sits below the previous one with a 3-pixel gap. If versionText starts at 30
        // with content height 90, the top divider goes at 123, the phone row at 126, the URL row
        // at 126 plus the phone text height, and so on.
        newY = versionText.getY() + versionText.getContentHeight() + 3;

        topDivider = (ColorPanel) ElementFactory.createElement(data, 14, 14007);
        topDivider.setY(newY);
        rowY[0] = newY;
        newY = newY + 3;
        // Both value fields start one label width right of the 10-pixel margin; the phone label's
        // width is reused for the URL row.
        int labelWidth = font.stringWidth("客服电话:");
        phoneLabel = (TextLabel) ElementFactory.createElement(data, 2, 14002);
        phoneLabel.setText("客服电话:");
        phoneLabel.setPosition(labelX, newY);
        labelX += labelWidth;
        phoneText = (TextLabel) ElementFactory.createElement(data, 2, 14003);
        phoneText.setText("0000-00000000");
        phoneText.setPosition(labelX, newY);
        // Only phoneText, phoneLabel and urlText are registered as forms, with phoneText focused
        // first; descriptionText is reached only through findItem.
        addForm(phoneText);
        setCurrentForm(phoneText);
        addForm(phoneLabel);
        labelX = leftMargin;
        newY += phoneText.getContentHeight();
        urlLabel = (TextLabel) ElementFactory.createElement(data, 2, 14004);
        urlLabel.setText("手机网址:");
        urlLabel.setPosition(labelX, newY);
        labelX += labelWidth;
        urlText = (TextLabel) ElementFactory.createElement(data, 2, 14005);
        urlText.setText(Config.homeUrl);
        urlText.setPosition(labelX, newY);
        addForm(urlText);
        newY += urlText.getContentHeight() + 3;

        bottomDivider = (ColorPanel) ElementFactory.createElement(data, 14, 14008);
        bottomDivider.setY(newY);
        rowY[1] = newY;
        newY += 3;
        labelX = leftMargin;
        descriptionText = (TextLabel) ElementFactory.createElement(data, 2, 14006);
        descriptionText
                .setText("此版本适用于诺基亚S40、S60以及KJAVA系列手机，如在其他品牌或型号的手机上使用本软件，对于出现的任何问题，示例公司不承担责任。本软件下载、安装和使用完全免费，示例公司不收取任何费用，下载过程中产生的GPRS数据流量费用，由运营商收取。本软件是由示例公司开发，非经示例或示例授权开发并正式发布的其他任何由本\"软件\"衍生的软件均属非法，下载、安装、使用此类软件，将可能导致不可预知的风险，由此产生的一切法律责任与纠纷一概与示例无关。");
        descriptionText.setPosition(labelX, newY);
        // The height is set to the wrapped content height before computeLayout, so the whole
        // notice becomes one tall item that the container scrolls.
        descriptionText.setHeight(descriptionText.getContentHeight());
        descriptionText.computeLayout();

        // The visible area starts one pixel below frameCount, and frameCount, cycleCount and 2
        // more pixels come off the height, e.g. 320 - 30 - 26 - 2 = 262 for a 320-pixel screen
        // with those values.
        scrollPanel = new ScrollContainer(new Rect(0, ScreenCanvas.frameCount + 1, screenWidth, screenHeight
                - ScreenCanvas.frameCount - ScreenCanvas.cycleCount - 2));
        scrollPanel.setStyle(font);
        scrollPanel.addItem(versionText);
        scrollPanel.addItem(phoneLabel);
        scrollPanel.addItem(phoneText);
        scrollPanel.addItem(urlLabel);
        scrollPanel.addItem(urlText);
        scrollPanel.addItem(descriptionText);
        scrollPanel.addItem(topDivider);
        scrollPanel.addItem(bottomDivider);
        addOverlayForm(scrollPanel);
    }

    public void onShow() {
        // Repeats the handleEvent layout for the current screen size. It reads fields that update
        // sets to null, so it only works between handleEvent and update.
        screenWidth = ThemeConstants.primaryWidth;
        screenHeight = ThemeConstants.secondaryWidth;
        versionText.setWidth(screenWidth);
        rowY[0] = versionText.getY() + versionText.getContentHeight() + 3;
        topDivider.setY(rowY[0]);
        phoneLabel.setY(rowY[0] + 3);
        phoneText.setY(phoneLabel.getY());
        // Each value gets the width left right of its label, and the notice keeps 10 pixels on
        // each side.
        phoneText.setWidth(screenWidth - font.stringWidth("客服电话:"));
        urlLabel.setY(phoneText.getY() + phoneText.getContentHeight());
        urlText.setY(urlLabel.getY());
        urlText.setWidth(screenWidth - font.stringWidth("手机网址:"));
        rowY[1] = urlText.getY() + urlText.getContentHeight() + 3;
        bottomDivider.setY(rowY[1]);
        descriptionText.setY(rowY[1] + 3);
        descriptionText.setWidth(screenWidth - 20);
        descriptionText.setHeight(descriptionText.getContentHeight());
        descriptionText.computeLayout();

        // Same height formula as in handleEvent; the scroll bar is then recomputed for the moved
        // content.
        scrollPanel.setHeight(screenHeight - ScreenCanvas.frameCount - ScreenCanvas.cycleCount - 2);
        scrollPanel.updateScrollBar();
    }

    /**
     * Releases the text and title widgets and drops the font, then asks for a garbage collection;
     * the dividers and scroll container are left as they are.
     */
    public void update() {
        if (titleLabel != null) {
            titleLabel.release();
            titleLabel = null;
        }
        if (font != null) {

            font = null;
        }
        if (versionText != null) {
            versionText.release();
            versionText = null;
        }
        if (descriptionText != null) {
            descriptionText.release();
            descriptionText = null;
        }
        if (phoneText != null) {
            phoneText.release();
            phoneText = null;
        }
        if (urlText != null) {
            urlText.release();
            urlText = null;
        }
        if (phoneLabel != null) {
            phoneLabel.release();
            phoneLabel = null;
        }
        if (urlLabel != null) {
            urlLabel.release();
            urlLabel = null;
        }
        MemoryUtil.collectGarbage();
    }

    public void keyPressed(int keyCode) {
        // Key code 0 stops here and never reaches the base class.
        if (keyCode != 0)
            super.keyPressed(keyCode);
    }

    public void handleRequest(int type, Hashtable params) {

    }

    public void handleResponse(int type, Hashtable params) {

    }

    public MenuList getMenu() {
        // Only the length of this label list is used, to raise the submenu.
        String[] subList = MenuCatalog.toLabels(MenuCatalog.indexSet2);
        MenuList main = MenuCatalog
                .buildMenu(state, 0);
        MenuList sub = MenuCatalog.buildFooterMenu(main.getWidth2());
        // The submenu opens right of the main menu and is raised by one row per extra entry, e.g.
        // 3 entries at itemRowHeight 20 sit 40 above screenHeight.
        sub.setPosition(main.getWidth2() + 1, MenuList.screenHeight - (subList.length - 1)
                * MenuList.itemRowHeight);
        // The submenu hangs off entry 1 of the main menu.
        main.addSubMenu(1, sub);
        return main;
    }

    public boolean isKeyHandled(int keyCode) {
        if (super.isKeyHandled(keyCode)) {
            return true;
        }
        switch (keyCode) {
            // This key leaves the page without passing any parameters back.
            case 1048576:
                MainCanvas.getInstance().returnToForm(state, null);
                return true;
        }
        return false;
    }

    public boolean handleAction(int source, int action, Object data) {
        if (super.handleAction(source, action, data)) {
            return true;
        }
        switch (action) {
            // Actions 10 and 11 count as handled even when the source is neither field.
            case 10:
            case 11:            	
                // Sources are matched by widget hash code. The dashes are removed before dialling,
                // so the request becomes tel:000000000000; a ConnectionNotFoundException is only
                // printed.
                if (source == phoneText.hashCode()) {
                     try {
                     ((MIDlet) StartMIDlet.getInstance()).platformRequest("tel:"
                     + CommonUtil.replaceAll("0000-00000000".trim(), "-", ""));
                     } catch (ConnectionNotFoundException e) {
                     e.printStackTrace();
                     }
                } else if (source == urlText.hashCode()) {
                    StartMIDlet.getInstance().goBrowser(Config.homeUrl);
                }
                return true;
            default:
                return false;
        }
    }

    protected Widget findItem(int dir, Widget focus) {
        // Direction 2 walks phoneText, then urlText, then descriptionText, and direction 1 walks
        // back; stepping onto the notice also scrolls one line.
        if (focus.hashCode() == phoneText.hashCode()) {
            switch (dir) {
                case 2:
                    return urlText;
                default:
                    break;
            }
        } else if (focus.hashCode() == urlText.hashCode()) {
            switch (dir) {
                case 1:
                    return phoneText;
                case 2:
                    scrollPanel.scrollByLine(dir);
                    return descriptionText;                    
            }
        } else if (focus.hashCode() == descriptionText.hashCode()) {
            switch (dir) {
                case 1: {
                    // On the notice, direction 1 hands focus back to urlText only when the
                    // container is already at its start. Both directions scroll one line and
                    // return null, leaving any focus change to the setCurrentForm call above.
                    if (scrollPanel.atStart()) {
                        setCurrentForm(urlText);
                    }
                    scrollPanel.scrollByLine(dir);
                    return null;
                }
                case 2: {
                    scrollPanel.scrollByLine(dir);
                    return null;
                }
            }
        }
        return null;
    }

	/**
	 * The three logging hooks do nothing on this page.
	 */
	@Override
	public void onDebug(int pageId, String action) {
		
	}

	@Override
	public void onVerbose(int pageId, String action) {
		
	}

	@Override
	public void onTrace(int pageId, String action) {
		
	}
}
