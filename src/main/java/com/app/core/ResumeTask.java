/*
 * Re-enables PageStore, resets it for the home URL, and reloads view 1 when that view exists.
 */
package com.app.core;

public final class ResumeTask implements Runnable {

	public ResumeTask(PageView host) {
	}

	public final void run() {
		PageStore.setEnabled(true);
		PageStore.reset(AppUtil.homeUrl);
		PageView screen = Config.getView(1);
		if (screen != null) {
			screen.reload();
		}
	}
}
