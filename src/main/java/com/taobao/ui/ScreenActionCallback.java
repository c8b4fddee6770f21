/*
 * Dialog listener for a BasePage: both choices restore the page's alternate soft keys, and only
 * confirming also logs out through LoginManager.
 */
package com.taobao.ui;

import com.taobao.search.LoginManager;
import com.taobao.ui.widget.ActionListener;

class ScreenActionCallback implements ActionListener {
    private final BasePage screen;

    ScreenActionCallback(BasePage screen) {
        this.screen = screen;
    }

    public boolean onSelect(Object obj) {
        screen.applyAltSoftKeys();
        LoginManager.getInstance().logout();
        return true;
    }

    public boolean onCancel(Object obj) {
        screen.applyAltSoftKeys();
        return true;
    }
}
