package com.app.core;

/**
 * A run of dialogs the engine shows one after another (an account or settings session). Config
 * keeps one as its dialog queue; the one prepared last is current until it is checked off or
 * cancelled.
 */
public final class Session {

	public static Session current;

	/** The dialog shown now, -1 before the first. */
	public int index = -1;
	/** A stop asked for while a dialog of the run was up; done when the run ends. */
	public boolean deferred;
	private String[] steps = new String[0];

	/** Starts a run over the comma-separated dialog addresses in list. */
	public static void prepare(String list) {
		Session session = new Session();
		int count = 1;
		for (int i = list.indexOf(','); i >= 0; i = list.indexOf(',', i + 1)) {
			count++;
		}
		session.steps = new String[count];
		int start = 0;
		for (int i = 0; i < count; i++) {
			int end = list.indexOf(',', start);
			session.steps[i] = end < 0 ? list.substring(start) : list.substring(start, end);
			start = end + 1;
		}
		current = session;
	}

	/** True while the current run has dialogs left; finish ends the run. */
	public static boolean check(boolean finish) {
		boolean open = current != null && current.index < current.steps.length - 1;
		if (finish) {
			current = null;
		}
		return open;
	}

	public static void cancel() {
		if (current != null) {
			current.index = -1;
			current.deferred = false;
		}
		current = null;
	}
}
