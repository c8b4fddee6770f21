/*
 * Opens the same fixed overlay target with a null title and the query s=1&r=2.
 */
package com.app.core;

public final class OverlayShowTask implements Runnable {

	private final PageView host;

	public OverlayShowTask(PageView host) {
		this.host = host;
	}

	public final void run() {
		host.navigate(
				(new StringBuffer()).append("overlay:")
						.append(AppUtil.charToString(60)).toString(), null, "s=1&r=2");
	}
}
