/*
 * Pending navigation request, filled by MainCanvas's request methods and read on the next paint;
 * reset leaves popPending unchanged.
 */
package com.taobao;

import java.util.Hashtable;

class FormState {

	protected int prevFormId;
	protected int formId;
	protected int anchor;
	protected int extra;
	protected boolean popPending;
	protected Hashtable params;

	/**
	 * 重置跳转状态
	 */
	protected void reset() {
		formId = -1;
		prevFormId = -1;
		anchor = -1;
		extra = -1;
		params = null;
	}
}
