/*
 * Wraps a ButtonBar of left, centre and right MenuButtons. The buttons are either built from the
 * state-7 size table with ids 7001 to 7003 or taken from an existing bar. Text, enabled flags and
 * pointer dispatch apply only to the left and right buttons, and painting goes through the bar.
 */
package com.taobao.ui;

import com.taobao.config.ThemeConstants;
import com.taobao.b.widget.ElementFactory;
import com.taobao.ui.widget.ButtonBar;
import com.taobao.ui.widget.MenuButton;
import com.taobao.resource.ScreenProfile;

import javax.microedition.lcdui.Graphics;

public class InputPanel {
    private MenuButton rightButton;
    private MenuButton leftButton;
    private MenuButton thirdButton;
    private ButtonBar buttonGroup;

    /**
     * The left button is pinned 8 pixels from the left edge, and the right button is right-aligned
     * with the same margin. For example, on a width of 240 with 40-pixel text, its x is 240 - 8 -
     * 40 = 192.
     */
    public void setTexts(String text1, String text2) {
        leftButton.setText(text1);
        rightButton.setText(text2);
        leftButton.setX(8);
        rightButton
                .setX(ThemeConstants.primaryWidth - 8 - rightButton.getTextWidth());
        rightButton.setTextPadding(0,1);
    }

    public void setEnabledStates(boolean status1, boolean status2) {
        leftButton.setEnabled(status1);
        rightButton.setEnabled(status2);
    }

    /**
     * Statuses 0, 1 and 5 are forwarded to the button. Any other status only hit-tests, returning
     * true inside the button without forwarding the event.
     */
    public boolean dispatchLeft(int posx,int posy,int status,Object data) {
        switch (status){

            case 0:
            return leftButton.handleEvent(posx,posy,status,data);
        case  1:
            return leftButton.handleEvent(posx,posy,status,data);
        case  5:
            return leftButton.handleEvent(posx,posy,status,data);
        default:
            if (!leftButton.contains(posx, posy))
                return false;
            return true;
        }
  }
    /**
     * Same rules as dispatchLeft, applied to the right button.
     */
    public boolean dispatchRight(int posx,int posy,int status,Object data) {
        switch (status){

            case 0:
                return rightButton.handleEvent(posx,posy,status,data);
            case  1:
                return rightButton.handleEvent(posx,posy,status,data);
            case  5:
                return rightButton.handleEvent(posx,posy,status,data);
            default:
                if (!rightButton.contains(posx, posy))
                    return false;
                return true;
        }

    }

    /**
     * Returns an empty string when there is no left button.
     */
    public String getLeftText() {
        if (leftButton != null) {
            return leftButton.getText();
        } else
            return "";
    }

    public String getRightText() {
        if (rightButton != null) {
            return rightButton.getText();
        } else
            return "";
    }

    /**
     * Reports enabled when the button is absent.
     */
    public boolean isLeftEnabled() {
        if (leftButton != null)
            return leftButton.isEnabled();
        return true;
    }

    public boolean isRightEnabled() {
        if (rightButton != null)
            return rightButton.isEnabled();
        return true;
    }

    public InputPanel(String text1, String text2) {
        int[][] table=ScreenProfile.getInstance().getSizeTable(7);
        // fetch the menu buttons
        leftButton = (MenuButton) ElementFactory.createElement(table,
                1,7001);
        rightButton = (MenuButton) ElementFactory.createElement(table,
                1,7002);
        thirdButton = (MenuButton) ElementFactory.createElement(table,
                1,7003);
        // The third button is passed in the middle slot, so the bar's left and right items are the
        // two buttons this panel controls.
        buttonGroup=new ButtonBar(leftButton,thirdButton,rightButton);
        setTexts(text1, text2);
    }

    /**
     * The panel shares the bar's own button objects, so text and enabled changes made here show on
     * that bar.
     */
    public InputPanel(ButtonBar body){
        leftButton=body.getLeftItem();
        rightButton=body.getRightItem();
        thirdButton=body.getCenterItem();
        buttonGroup=body;
    }

    public void paintPanel(Graphics g) {
        buttonGroup.paint(g);
    }
    public void releasePanel() {
        buttonGroup.layoutItems();
    }
}
