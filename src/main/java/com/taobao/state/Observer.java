/*
 * Callback contract that receives a numeric code, a message and a tag.
 */
package com.taobao.state;

public interface Observer {
	public void onEvent(int errorCode,String errorMsg,Object callbackTag);
}
