/*
 * Reacts to the two buttons of a confirmation dialog shown by OfflineFavoritesScreen. Both restore
 * the owner's alternate soft keys, and only confirming deletes all entries.
 */
package com.taobao.ui;

import com.taobao.ui.widget.ActionListener;

class DialogListener implements ActionListener {
    private final OfflineFavoritesScreen owner;

    DialogListener(OfflineFavoritesScreen owner) {
        this.owner = owner;
    }

    public boolean onSelect(Object source) {
        this.owner.applyAltSoftKeys();
        // Runs after the soft keys are restored, so the delete happens with the owner already back
        // in its normal key state.
        OfflineFavoritesScreen.deleteAllFrom(this.owner);
        return true;
    }

    public boolean onCancel(Object source) {
        this.owner.applyAltSoftKeys();
        return true;
    }
}
