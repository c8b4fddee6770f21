/*
 * Shows the given view on the root screen, then asks the root screen's manager to load the named
 * entry, off the calling thread.
 */
package com.app.core;

public final class ReloadThread extends Thread {

	private final String name;
	private final PageView screen;

	public ReloadThread(PageView host, PageView screen, String name) {
		this.screen = screen;
		this.name = name;
	}

	public final void run() {
		AppController.rootScreen.showView(screen);
		AppController.rootScreen.manager.load(name);
	}
}
