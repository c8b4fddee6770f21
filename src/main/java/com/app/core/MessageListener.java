/*
 * Receives item text that AppController.handleEvent forwards for type-5 items while popups are
 * enabled.
 */
package com.app.core;

public interface MessageListener {

	void onMessage(String text);
}
