/*
 * Answers a confirmation dialog. Cancel clears AppSession.isLoggedIn and restores the alternate
 * soft keys. Select restores them, installs page.updateInfo through UpdateManager only while the
 * flag is set, then clears both.
 */
package com.taobao.ui;

import com.taobao.state.UpdateManager;
import com.taobao.ui.widget.ActionListener;

class PageCancelListener implements ActionListener {
	private final BasePage page;
	PageCancelListener(BasePage page) {
		this.page = page;
	}

	public boolean onCancel(Object context) {

		AppSession.isLoggedIn = false;
		page.applyAltSoftKeys();
		return true;
	}

	public boolean onSelect(Object context) {

		page.applyAltSoftKeys();
		if (AppSession.isLoggedIn) {
			UpdateManager.getInstance().install(page.updateInfo);
			page.updateInfo = null;
		}
		AppSession.isLoggedIn = false;
		return true;
	}

}
