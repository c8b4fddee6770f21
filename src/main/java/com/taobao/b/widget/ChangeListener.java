package com.taobao.b.widget;

/**
 * Listener notified of a change
 *
 */
public interface ChangeListener {
	/**
	 * Called when something has changed
	 * @param flag
	 */
	public void onChanged(boolean flag);
}
