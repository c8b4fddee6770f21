/*
 * Callback reporting an operation's error code, description and caller data.
 */
package com.taobao.search;

/**
 * 操作完成的回调
 * @visibility public
 *
 */
public interface OperationListener {
	public void onOperationDone(int errCode, String description, Object userData);
}
