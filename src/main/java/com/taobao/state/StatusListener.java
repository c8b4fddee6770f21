package com.taobao.state;

/**
 * interface for status listener.
 */
public interface StatusListener {

	/**
	 *
	 * @param errorCode
	 * @param errorMsg
	 * @param callbackTag
	 */
	public void onEvent(int errorCode,String errorMsg,Object callbackTag);//the callbackTag is used to identify the callback
}
