/*
 * When run, removes the stored entry for the given path from PageStore.
 */
package com.app.core;

public final class RemoveEntryTask implements Runnable {

	private final String path;

	public RemoveEntryTask(PageView host, String path) {
		this.path = path;
	}

	public final void run() {
		PageStore.remove(path);
	}
}
