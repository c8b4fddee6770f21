/*
 * On its own thread, writes a TextBox's current text back into it with setString.
 */
package com.app.core;

import javax.microedition.lcdui.TextBox;

public final class RefreshTextThread extends Thread {

	private final TextBox textBox;

	public RefreshTextThread(TextBox textBox) {
		this.textBox = textBox;
	}

	public final void run() {
		textBox.setString(textBox.getString());
	}
}
