/*
 * Dialog listener for a SearchHistoryForm: both answers restore its alternate soft keys, and only
 * select then calls confirmDeleteCurrent on that page.
 */
package com.taobao.ui;

import com.taobao.ui.widget.ActionListener;

class AfterActionListener implements ActionListener {
	private final SearchHistoryForm page;
	AfterActionListener(SearchHistoryForm page) {
		this.page = page;
	}

	public boolean onSelect(Object context) {
		page.applyAltSoftKeys();
		SearchHistoryForm.confirmDeleteCurrent(page);
		return true;
	}

	public boolean onCancel(Object context) {
		page.applyAltSoftKeys();
		return true;
	}

}
