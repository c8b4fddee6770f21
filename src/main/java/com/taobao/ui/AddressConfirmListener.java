/*
 * Dialog listener for the search history form: confirming restores the form's alternate soft keys
 * and then runs its delete-all step, while cancelling only restores the soft keys.
 */
package com.taobao.ui;

import com.taobao.ui.widget.ActionListener;

class AddressConfirmListener implements ActionListener {

    AddressConfirmListener(SearchHistoryForm searchhistoryform) {
        this.searchhistoryform = searchhistoryform;
    }

    public boolean onSelect(Object obj) {
        searchhistoryform.applyAltSoftKeys();
        SearchHistoryForm.confirmDeleteAll(searchhistoryform);
        return true;
    }

    public boolean onCancel(Object obj) {
        searchhistoryform.applyAltSoftKeys();
        return true;
    }

    private final SearchHistoryForm searchhistoryform;
}
