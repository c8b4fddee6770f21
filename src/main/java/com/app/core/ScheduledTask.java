package com.app.core;

import java.util.TimerTask;

/**
 * The browser's timed work on Config.timer. Type 33 keeps the address bar going (commits a
 * multi-tap character after its pause, slides the bar in) while that bar is target's; type 12
 * clears the status line some seconds after a page ends; any other type is the frame tick that
 * runs the page slide while animating is set.
 */
public final class ScheduledTask extends TimerTask {

	public static boolean animating;
	private static long animationStart;

	public PageView target;
	private final int type;

	public ScheduledTask(int type) {
		this.type = type;
	}

	/** Paints now instead of queueing a repaint. */
	public static void flush() {
		Config root = AppController.rootScreen;
		if (root != null) {
			root.repaint();
			root.serviceRepaints();
		}
	}

	public final void run() {
		Config root = AppController.rootScreen;
		if (root == null) {
			return;
		}
		switch (type) {
		case 12:
			root.clearStatus();
			break;
		case 33:
			if (target.scrollTask != this || !root.isShown(target)) {
				cancel();
				return;
			}
			if (target.commitPendingChar(false)) {
				target.updateSuggestions(true);
				target.updateTextLayout();
			}
			target.animate(false);
			root.repaint();
			break;
		default:
			if (animating) {
				long now = System.currentTimeMillis();
				if (animationStart == 0L) {
					animationStart = now;
				}
				root.animateViews();
				if (now - animationStart > Screen.EASE_TIME + 40) {
					animating = false;
					animationStart = 0L;
				}
				root.repaint();
			}
			break;
		}
	}
}
