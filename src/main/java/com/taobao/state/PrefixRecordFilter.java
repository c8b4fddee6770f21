package com.taobao.state;

import javax.microedition.rms.RecordFilter;

/**
 * A RecordFilter for compare the prefix.
 */
class PrefixRecordFilter implements RecordFilter {
	private final RecordStorage store;

	private String prefix = null;

	public PrefixRecordFilter(RecordStorage store, String prefix) {
		this.store = store;
		// The prefix is lowercased once here, making matching case-insensitive.
		this.prefix = prefix.toLowerCase();
	}

	/**
	 * Tests whether this filter accepts record.
	 */
	public boolean matches(byte[] record) {
		// Each record is decoded and then lowercased before the prefix test.
		String encodedRecord = store.decodeString(record).toLowerCase();
		if (prefix != null && encodedRecord.startsWith(prefix)) {
			return true;
		}

		return false;
	}
}
