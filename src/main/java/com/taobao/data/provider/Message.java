/*
 * Status message: what holds a code such as 200, 201 or 202, and payload holds optional data such
 * as a path.
 */
package com.taobao.data.provider;

public class Message  {
	public int what;

	public Object payload;
}
