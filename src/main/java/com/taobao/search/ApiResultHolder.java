/*
 * Pairs a result type code and payload with its owning LoginManager.
 */
package com.taobao.search;

public class ApiResultHolder {
	final private LoginManager owner;
	int resultType;
	Object payload;
	protected ApiResultHolder(LoginManager owner){
		this.owner = owner;
	}
}
