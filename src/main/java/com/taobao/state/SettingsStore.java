/*
 * Keeps settings as "key_value" records in RecordStorage behind a lazily created singleton. save
 * overwrites the record found for the key, or takes the next id, and closes the store in a finally
 * block. getValue returns the text after the key only when exactly one record comes back, and null
 * otherwise.
 */
package com.taobao.state;

import java.util.Vector;

/**
 * Saves user settings.
 */
public class SettingsStore {
	private static SettingsStore instance = null;

    private SettingsStore() {
    }

    /**
     * Gets the single instance of SettingsStore.
     *
     * @return SettingsStore singleton
     */
    public static synchronized SettingsStore getInstance() {
        if (instance == null) {
            instance = new SettingsStore();
        }

        return instance;
    }

	public synchronized String getValue(String key){
		RecordStorage store = new RecordStorage();
		Vector records = store.loadRecords(key);
		if(records!=null&&records.size()==1){
			String rs = (String)records.firstElement();
			// Skips the key and the underscore, so "lang_en" for key "lang" gives "en".
			return rs.substring(key.length()+1);
		}else{
			return null;
		}
	}

	public synchronized boolean save(String key, Object value) {
		if (value == null) {
			return true;// ignore empty value
		}

		RecordStorage store = new RecordStorage();

		try {
			int recordId = store.findRecordId(key);

			if (recordId != 0) {
				store.setRecordId(recordId);
			} else {
				recordId = store.getNextRecordId();
				store.setRecordId(recordId);
			}

			boolean success = store.save(store.encodeString(key + "_"
					+ value.toString()));

			return success;
		} finally {
			if (store != null) {
				store.closeStore();
			}
		}
	}


}
