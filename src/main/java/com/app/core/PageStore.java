package com.app.core;

import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;

/**
 * Saved pages. Each is one record (address, title, the document as the page proxy sent it) in a
 * record store per home address; the list shown to the user is AppUtil.speedDials, whose entries
 * are {record id, title, icon}. A save that finds the store full switches saving off until the
 * store is reset.
 */
public final class PageStore {

	private static boolean enabled = true;

	public static void setEnabled(boolean value) {
		enabled = value;
	}

	/** Drops every saved page of home. */
	public static void reset(String home) {
		AppUtil.deleteStore(storeName(home));
		AppUtil.speedDials.removeAllElements();
		AppUtil.saveState(false);
	}

	/**
	 * Saves item under home, as a new entry (index -1) or over the entry at index; name is the
	 * title to list it under (the page's own title when null). Returns 1 when saved, 2 when the
	 * store is full (or saving is off after that), 0 when there is nothing to save.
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
		int id = replace ? Integer.parseInt((String) AppUtil.getEntry(AppUtil.speedDials, index)[0]) : -1;
		if ((id = AppUtil.writeRecord(id, buffer.toByteArray(), storeName(home), false)) < 0) {
			enabled = false;
			return 2;
		}
		Object[] entry = { String.valueOf(id), title, new byte[0] };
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
		try {
			return AppUtil.readRecord(Integer.parseInt(name), storeName(AppUtil.homeUrl));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public static void remove(String name) {
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(storeName(AppUtil.homeUrl), false);
			store.deleteRecord(Integer.parseInt(name));
		} catch (Exception e) {
		} finally {
			AppUtil.closeQuietly(store);
		}
	}

	private static String storeName(String home) {
		return "pages" + Integer.toHexString(home == null ? 0 : home.hashCode());
	}
}
