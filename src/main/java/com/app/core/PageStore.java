package com.app.core;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Saved pages. Each is one record (address, title, the document as the page proxy sent it) kept in
 * memory for this run under its id, whatever the home address (no record store is named for them);
 * the list shown to the user is AppUtil.speedDials, whose entries are {record id, title, icon}. A
 * full record store (Config.onStorageFull) switches saving off until the pages are reset.
 */
public final class PageStore {

	private static boolean enabled = true;
	private static Hashtable records = new Hashtable();
	private static int lastId;

	public static void setEnabled(boolean value) {
		enabled = value;
	}

	/** Drops every saved page. */
	public static void reset(String home) {
		records.clear();
		AppUtil.speedDials.removeAllElements();
		AppUtil.saveState(false);
	}

	/**
	 * Saves item, as a new entry (index -1) or over the entry at index; name is the title to list
	 * it under (the page's own title when null). Returns 1 when saved, 2 when saving is off, 0
	 * when there is nothing to save.
	 */
	public static int save(Page item, String home, int index, String name) {
		if (item == null || item.source == null) {
			return 0;
		}
		if (!enabled) {
			return 2;
		}
		String title = name != null ? name : item.pageData instanceof String ? (String) item.pageData : item.url;
		GrowableBuffer buffer = new GrowableBuffer();
		DataOutputStream out = new DataOutputStream(buffer);
		try {
			out.writeUTF(item.url);
			out.writeUTF(title);
			out.write(item.source);
		} catch (IOException e) {
			return 0;
		}
		boolean replace = index >= 0 && index < AppUtil.speedDials.size();
		String id = replace ? (String) AppUtil.getEntry(AppUtil.speedDials, index)[0] : String.valueOf(++lastId);
		records.put(id, buffer.toByteArray());
		Object[] entry = { id, title, new byte[0] };
		if (replace) {
			AppUtil.speedDials.setElementAt(entry, index);
		} else {
			AppUtil.speedDials.addElement(entry);
		}
		AppUtil.saveState(false);
		return 1;
	}

	/** The saved record named (its id), or null. */
	public static byte[] read(String name) {
		return (byte[]) records.get(name);
	}

	public static void remove(String name) {
		records.remove(name);
	}
}
