/*
 * Callback receiving an error code, description, item list and caller data.
 */
package com.taobao.search;

import java.util.Vector;

/**
 * 得到列表结果的回调
 * @visibility public
 *
 */
public interface ListListener {
	public void onListResult(int errCode, String description, Vector itemList, Object userData);
}
