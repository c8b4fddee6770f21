/*
 * Navigates the host view to a fixed target, passing along the current page's query, and then lays
 * the view out again.
 */
package com.app.core;

public final class ErrorReportTask implements Runnable {

	private final PageView host;

	public ErrorReportTask(PageView host) {
		this.host = host;
	}

	public final void run() {
		host.navigate(AppUtil.charToString(60), null, host.currentPage.query);
		host.layout();
	}
}
