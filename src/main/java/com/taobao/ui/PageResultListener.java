/*
 * Dialog listener whose cancel does nothing. Select applies the alternate soft-key flags and keys
 * and installs page.updateInfo only while AppSession.isLoggedIn is set, then clears updateInfo and
 * the flag.
 */
package com.taobao.ui;

import com.taobao.state.UpdateManager;
import com.taobao.ui.widget.ActionListener;

public class PageResultListener implements ActionListener{
	
	private final BasePage page;
	public PageResultListener(BasePage page){
		this.page = page;
	}
	public boolean onCancel(Object context) {
		
		return true;
	}
	public boolean onSelect(Object context) {
		
		page.applyAltSoftKeyFlags();
		page.applyAltSoftKeys();
		if (AppSession.isLoggedIn) {
			UpdateManager.getInstance().install(page.updateInfo);
			page.updateInfo = null;
		}
		AppSession.isLoggedIn = false;
		return true;
	}

}
