/*
 * Accepts a request payload and reports its outcome to the given callback, which
 * DataChannel.forward relies on.
 */
package com.taobao.data.provider;

public interface MessageSink {
	public void dispatch( Callback callback, Object payload );
}
