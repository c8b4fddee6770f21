/*
 * Single-method callback receiving a status code, a confirmation string and a locator object.
 */
package com.taobao.search;

public interface StatusCallback {
	public void onStatusChanged(int status, String confirmCode, Object locator);
}
