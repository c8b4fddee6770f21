/*
 * Dialog listener for exit confirmation: selecting asks the main canvas to exit the current form,
 * while cancelling restores the page's alternate soft keys.
 */
package com.taobao.ui;

import com.taobao.MainCanvas;
import com.taobao.ui.widget.ActionListener;

class ExitConfirmListener implements ActionListener {

    ExitConfirmListener(BasePage basepage) {
        this.basepage = basepage;
    }

    public boolean onSelect(Object obj) {
        MainCanvas.getInstance().exitForm();
        return true;
    }

    public boolean onCancel(Object obj) {
        basepage.applyAltSoftKeys();
        return true;
    }

    private final BasePage basepage;
}
