/*
 * Opens the fixed overlay target with an empty title and the query s=1&r=1.
 */
package com.app.core;

public final class OverlayHelpTask implements Runnable {

	private final PageView host;

	public OverlayHelpTask(PageView host) {
		this.host = host;
	}

	public final void run() {
		host.navigate(
				(new StringBuffer()).append("overlay:")
						.append(AppUtil.charToString(60)).toString(), "", "s=1&r=1");
	}
}
