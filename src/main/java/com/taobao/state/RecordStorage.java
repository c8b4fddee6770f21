/*
 * Wraps one record store opened, and created if absent, under a fixed name. Strings become record
 * bytes through encodeString and come back through decodeString. save writes bytes to the record
 * id chosen by setRecordId, findRecordId and loadRecords look records up through
 * PrefixRecordFilter, and closeStore releases the handle; save, findRecordId and getNextRecordId
 * reopen the store when the handle is null.
 */
package com.taobao.state;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class RecordStorage {
	public static String storeName = "taobaoRms";
	private RecordStore store;
	/**
	 * Target id for save; defaults to 1, the id the first record added to an empty store receives.
	 */
	private int recordId = 1;

	public RecordStorage() {
		openStore("taobaoRms");
	}

	/**
	 * Failures of any kind are reported only as false.
	 */
	private boolean openStore(String name) {
		try {
			store = RecordStore.openRecordStore(name, true);
		} catch (RecordStoreNotFoundException e) {
			return false;
		} catch (RecordStoreFullException e) {
			return false;
		} catch (RecordStoreException e) {
			return false;
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * When recordId equals the store's next id, the record does not exist yet and addRecord
	 * creates it under that id; otherwise setRecord overwrites the existing record, and an id that
	 * was never added or was deleted makes it throw, giving false.
	 */
	public boolean save(byte[] record) {
		boolean flag = false;

		if (store != null || openStore(storeName)) {
			try {
				if (recordId == store.getNextRecordID()) {
					store.addRecord(record, 0, record.length);
				} else {
					store.setRecord(recordId, record, 0, record.length);
				}
				flag = true;
			} catch (RecordStoreException e) {
				flag = false;
			} catch (Exception e) {
				flag = false;
			}
		}
		return flag;
	}

	public boolean closeStore() {
		if (store == null)
			return false;
		try {
			store.closeRecordStore();
		} catch (RecordStoreException e) {
			return false;
		} catch (Exception e) {
			return false;
		}
		store = null;
		return true;
	}


	/**
	 * Zero is ignored, so passing the 0 that findRecordId returns when nothing matches keeps the
	 * previous target.
	 */
	public void setRecordId(int recordId) {
		if (0 != recordId) {
			this.recordId = recordId;
		}
	}

	/**
	 * Returns 0 when the store cannot be read.
	 */
	public int getNextRecordId() {
		try {
			if (store == null) {
				openStore("taobaoRms");
			}
			return store.getNextRecordID();
		} catch (RecordStoreNotOpenException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Returns the id of the first record the filter accepts, or 0 for an empty store, no match or
	 * any error; RMS ids start at 1, so 0 is never a real id.
	 */
	public int findRecordId(String match) {
		try {
			if (store == null) {
				openStore(storeName);
			}
			if (store.getNumRecords() > 0) {
				PrefixRecordFilter filter = new PrefixRecordFilter(this, match);
				RecordEnumeration re = null;
				try {
					re = store.enumerateRecords(filter, null, false);
					if (re.hasNextElement()) {
						return re.nextRecordId();
					}
					return 0;
				} catch (Exception e) {
					return 0;
				} finally {
					if (re != null) {
						re.destroy();
					}
				}
			}
		} catch (Exception rse) {
		}
		return 0;
	}
	
	
	/**
	 * Returns null when the store has no records or cannot be read, otherwise the decoded strings
	 * of the matching records; closeStore runs in every case, so the next use needs the store
	 * reopened.
	 */
	public Vector loadRecords(String match) {
		Vector collection=null;
		try {
			if (store.getNumRecords() > 0) {
				collection = new Vector();
				PrefixRecordFilter filter = new PrefixRecordFilter(this, match);
				RecordEnumeration re = null;
				try {
					re = store.enumerateRecords(filter, null, false);
					while (re.hasNextElement()) {
						byte[] record = re.nextRecord();
						String recordString = decodeString(record);
						collection.addElement(recordString);
					}
					re.destroy();
				} catch (Exception e) {
				}
			}
		} catch (Exception rse) {
		} finally {
		   closeStore();
		}
		return collection;
	}
	
	/**
	 * writeUTF writes a two-byte length before the text, so strings whose modified UTF-8 form
	 * exceeds 65535 bytes fail and yield null.
	 */
	public byte[] encodeString(String data) {
		ByteArrayOutputStream byteArrayOutputStream = null;
		DataOutputStream outputStream = null;
		byte[] recordInBytes = null;
		try {
			byteArrayOutputStream = new ByteArrayOutputStream();
			outputStream = new DataOutputStream(byteArrayOutputStream);
			outputStream.writeUTF(data);
			recordInBytes = byteArrayOutputStream.toByteArray();
			outputStream.close();
			byteArrayOutputStream.close();
		} catch (Exception e) {
		}
		return recordInBytes;
	}
	
	/**
	 * Expects that same length-prefixed format; malformed or null input yields null.
	 */
	public String decodeString(byte[] data) {
		ByteArrayInputStream byteArrayInputStream = null;
		DataInputStream inputStream = null;
		String rs = null;
		try {
			byteArrayInputStream = new ByteArrayInputStream(data);
			inputStream = new DataInputStream(byteArrayInputStream);
			rs = inputStream.readUTF();
			inputStream.close();
			byteArrayInputStream.close();
		} catch (Exception e) {
		}
		return rs;
	}
}
