/*
 * Callback for MessageSink items being added to or removed from results.
 */
package com.taobao.search;

public interface ResultListener {
	public void onAdded(MessageSink item);
	public void onRemoved(MessageSink item);
}
