package com.taobao.midplog;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LoggerTest {

	@Test
	public void flushedMessagesBecomeRecordsTheFileWriterReads() {
		RecordStore2 store = RecordStore2.getInstance("MIDPLog", true);
		int before = store.getCount();
		Logger.log("first line");
		Logger.log(null);
		assertEquals(before, store.getCount());
		Logger.flush();
		assertEquals(before + 2, store.getCount());
		LogFileWriter writer = new LogFileWriter();
		assertEquals("first line", writer.decodeRecord(store.getRecord(before + 1)));
		assertEquals("null", writer.decodeRecord(store.getRecord(before + 2)));
	}
}
