package com.app.core;

import java.util.Hashtable;

/**
 * Texts of the dialogs opened in the browser, by the dialog's address. A "get:" command names a
 * dialog as prefix + address (see FileWriteTask), and the page behind it is sent there with the
 * dialog's text.
 */
public final class Dialogs {

	public static final String prefix = "dialog:";

	private final Hashtable texts = new Hashtable();

	public final void register(String url, String text) {
		if (url != null && text != null) {
			texts.put(prefix + url, text);
		}
	}

	public final String lookup(String key) {
		return (String) texts.get(key);
	}
}
