/*
 * Callback interface receiving a status code, two strings and an info object.
 */
package com.taobao.search;

public interface StatusListener {
	public void onStatus(int status, String data, String suffix,
			Object info);
}
