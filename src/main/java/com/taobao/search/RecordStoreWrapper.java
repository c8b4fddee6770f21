/*
 * A thin wrapper over one MIDP RecordStore of picture bytes, opened by name. Failures when adding
 * or reading become -1 or null instead of exceptions.
 */
package com.taobao.search;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * 缩略图存储: 每条记录是一张图片的字节, 记录号保存在对应条目的 requestId 中
 */
public class RecordStoreWrapper {
	private String name;
	private RecordStore store;

	public void open(String name) throws RecordStoreException {
		this.name = name;
		// The true argument creates the store if it does not exist yet.
		store = RecordStore.openRecordStore(name, true);
	}

	public void close() throws RecordStoreException {
		if (store != null) {
			store.closeRecordStore();
			store = null;
		}
	}

	/**
	 * 删除全部图片后重新打开
	 */
	public void reset() throws RecordStoreException {
		close();
		// This uses the name from the last open, so open must have been called first.
		RecordStore.deleteRecordStore(name);
		open(name);
	}

	/**
	 * 保存图片, 返回记录号; 没有图片或保存失败时返回 -1
	 */
	public int getRecordId(byte[] data) {
		if (data == null || store == null) {
			return -1;
		}
		try {
			return store.addRecord(data, 0, data.length);
		} catch (RecordStoreException ex) {
			return -1;
		}
	}

	/**
	 * 读出记录号对应的图片; 没有时返回 null
	 */
	public byte[] getRecord(int id) {
		try {
			// Any exception, including one from an invalid id or a store that is not open, gives
			// null.
			return store.getRecord(id);
		} catch (Exception ex) {
			return null;
		}
	}
}
