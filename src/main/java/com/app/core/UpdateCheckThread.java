/*
 * Downloads url for its owner, shows an overlay naming the file on success, then clears
 * owner.busy.
 */
package com.app.core;

public final class UpdateCheckThread extends Thread {

	private final Page owner;
	private final String url;

	public UpdateCheckThread(Page owner, String url) {
		this.owner = owner;
		this.url = url;
	}

	public final void run() {
		if (AppController.rootScreen.manager.download(url, owner.destination)) {
			// A url with no slash gives lastIndexOf -1, so the whole url is used; "dir/app.jar"
			// gives "app.jar".
			String url1 = url.substring(url.lastIndexOf('/') + 1);
			owner.view.navigate((new StringBuffer()).append("overlay:")
					.append(AppUtil.charToString(60)).toString(), owner.text,
					(new StringBuffer()).append("s=1&u=").append(url1)
							.toString());
		}
		owner.busy = false;
	}
}
