package com.taobao.ui;

import com.taobao.ui.widget.ActionListener;

/**
 * Dialog listener that restores the soft keys of the screen and, on confirm,
 * also hands the screen to its delete routine.
 */
class FormCommandListener implements ActionListener {

    private final OfflineFavoritesScreen screen;

    FormCommandListener(OfflineFavoritesScreen screen) {
        this.screen = screen;
    }

    /**
     * Both answers restore the soft keys and return true; only confirm goes on to delete.
     */
    public boolean onSelect(Object i) {
        ((BasePage) screen).applyAltSoftKeys();

        OfflineFavoritesScreen.deleteCurrentFrom(screen);

        return true;
    }

    public boolean onCancel(Object i) {
        ((BasePage) screen).applyAltSoftKeys();

        return true;
    }
}
