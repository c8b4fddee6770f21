/*
 * Callback that receives a request code, a message and a result value.
 */
package com.taobao.search;

public interface ResultListener2 {
	public void onResult(int requestCode, String msg, Object value);
}
