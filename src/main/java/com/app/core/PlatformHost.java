/*
 * Host services that AppController depends on: the Display, app properties, platform URL requests,
 * permission checks, orientation and state queries, and the hook that receives forwarded key
 * commands.
 */
package com.app.core;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;

public interface PlatformHost {

	public abstract Display getDisplay();

	public abstract String getAppProperty(String s);

	public abstract int getState();

	public abstract boolean platformRequest(String s) throws ConnectionNotFoundException;

	public abstract int checkPermission(String permission);

	public abstract void onCommand(AppController appmanager, int i);

	public abstract int getOrientation();
}
