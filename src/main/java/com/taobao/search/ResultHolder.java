/*
 * Immutable pair of an integer result code and an arbitrary data object.
 */
package com.taobao.search;

public class ResultHolder {
	private int code = -1;
	private Object data = null;

	public ResultHolder(int code, Object data){
		this.code = code;
		this.data = data;
	}
	
	public int getCode() {
		return code;
	}

	public Object getData() {
		return data;
	}

}
