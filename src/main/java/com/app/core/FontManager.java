package com.app.core;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Command;

/**
 * What the browser UI shares besides the screen: the soft key commands (labels are UI texts
 * 0-14), the icon size and the default icon, and the manager (Config.manager) of saved pages and
 * downloads: downloads in progress (store: address to file), the recent ones (kept in the saved
 * state), and a save put off until nothing changed for a moment (the tick).
 */
public final class FontManager {

	public static Command[] commands = new Command[15];
	public static int iconSize = 12;
	public static byte[] defaultIcon = Screen.globeIcon;
	public static Vector recentItems = new Vector();

	public Hashtable store = new Hashtable();
	private int tick;
	private static FontManager shared;

	static {
		for (int i = 0; i < commands.length; i++) {
			commands[i] = new Command(AppUtil.getText(i), Command.SCREEN, i);
		}
	}

	public static FontManager instance() {
		if (shared == null) {
			shared = new FontManager();
		}
		return shared;
	}

	public static int readTick(FontManager manager) {
		return manager.tick;
	}

	/** Saves when nothing changed since the task was scheduled with tick. */
	public static void handleTick(FontManager manager, int tick) {
		if (manager.tick == tick) {
			manager.save();
		}
	}

	/** Notes a change and puts the save off by two seconds. */
	public final void flush() {
		tick++;
		AppController.rootScreen.timer.schedule(new TickTask(this), 2000L);
	}

	public final void save() {
		AppUtil.saveState(false);
	}

	/** Opens the saved page name (a PageStore record) in the view on top. */
	public final void load(String name) {
		byte[] record = PageStore.read(name);
		if (record != null) {
			new Page(Config.getCurrentView()).openSaved(record);
		}
	}

	/** Fetches url into the file destination; true when the whole file is written. */
	public final boolean download(String url, String destination) {
		if (destination == null) {
			return false;
		}
		String file = destination.startsWith("file:") ? destination : "file:///" + destination;
		store.put(url, file);
		Connection source = null;
		FileConnection target = null;
		InputStream in = null;
		OutputStream out = null;
		boolean done = false;
		try {
			in = ((InputConnection) (source = Connector.open(url, Connector.READ))).openInputStream();
			target = (FileConnection) Connector.open(file, Connector.READ_WRITE);
			if (!target.exists()) {
				target.create();
			} else {
				target.truncate(0);
			}
			out = ((OutputConnection) target).openOutputStream();
			byte[] buffer = new byte[1024];
			int count;
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
			done = true;
		} catch (Throwable e) {
		} finally {
			AppUtil.closeQuietly(out);
			AppUtil.closeQuietly(in);
			AppUtil.closeQuietly(target);
			AppUtil.closeQuietly(source);
			store.remove(url);
		}
		if (done) {
			recentItems.removeElement(file);
			recentItems.insertElementAt(file, 0);
			if (recentItems.size() > 10) {
				recentItems.setSize(10);
			}
			flush();
		}
		return done;
	}
}
