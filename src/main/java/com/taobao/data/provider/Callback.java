/*
 * Receives status messages; DataChannel both implements it and passes results on to another one.
 */
package com.taobao.data.provider;

public interface Callback {

	public boolean handleMessage( Message msg );
}
