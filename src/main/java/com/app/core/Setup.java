package com.app.core;

/**
 * Progress of the engine's set-up pages ("server:setup"): the step shown, whether it starts over,
 * and the choice made on the step (-1 none yet).
 */
public final class Setup {

	public static int step;
	public static boolean restart;
	public static int choice = -1;
}
