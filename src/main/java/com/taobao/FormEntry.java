/*
 * Stack record: a live screen, or the data needed to rebuild one.
 */
package com.taobao;

import com.taobao.ui.widget.ScreenCanvas;

class FormEntry {

	int kind;
	int formId;
	ScreenCanvas form;
	Object data;

	FormEntry() {
	};
}
