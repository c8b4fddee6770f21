package com.taobao.search;

import com.taobao.state.Logger;

public class ItemRecordWriter extends RmsStore{
	/**
	 * Stores the query's thumbnail in thumbCache and sets requestId to its record number, then
	 * appends the query as a UTF record; any exception is logged and the method returns false.
	 */
	public boolean writeRecord(ItemQuery q) {
		try {
			byte[] key = null;
			key = q.getMainBytes();
			q.requestId = thumbCache.getRecordId(key);
			String record = q.serialize().toString();
			byte[] dat = encodeUtf(record);
			recordStore.addRecord(dat, 0, dat.length);
			dat = null;
			q = null;
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			Logger.log(0, "ex in getItemAt");
			return false;
		}
	}
}
