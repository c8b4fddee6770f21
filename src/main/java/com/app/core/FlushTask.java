/*
 * Reloads the host view and then runs its layout again.
 */
package com.app.core;

public final class FlushTask implements Runnable {

	private final PageView host;

	public FlushTask(PageView host) {
		this.host = host;
	}

	public final void run() {
		host.reload();
		host.layout();
	}
}
