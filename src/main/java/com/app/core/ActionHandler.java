/*
 * Runs as a task that saves the entry Page.pages[8] into PageStore under the home URL, then reacts
 * to the save result.
 */
package com.app.core;

public final class ActionHandler implements Runnable {

	private final PageView screen;

	public ActionHandler(PageView screen) {
		this.screen = screen;
	}

	public final void run() {
		Page item = (Page) Page.pages[8];
		String action = (String) screen.currentPage.attributes.get("a");
		String code = AppUtil.getUrlParam(screen.currentPage.getUrl(), "s");
		// A query of exactly "r" resets PageStore for the home URL before the save runs.
		if (screen.currentPage.query != null
				&& screen.currentPage.query.equals("r")) {
			PageStore.reset(AppUtil.homeUrl);
		}
		// Mode is -1 when the URL has no "s" parameter and 0 otherwise; results other than 1 and 2
		// are ignored.
		int ret = PageStore.save(item, AppUtil.homeUrl, code == null ? -1
				: 0, action);
		if (ret == 1) {
			AppController.rootScreen.showMessage((new StringBuffer())
					.append(AppUtil.getText(152)).append(" ")
					.append(AppUtil.getText(148)).toString());
		} else if (ret == 2) {
			screen.navigate(
					(new StringBuffer())
							.append("overlay:")
							.append(AppUtil.charToString(143)).toString(),
					null, null);
		}
	}
}
