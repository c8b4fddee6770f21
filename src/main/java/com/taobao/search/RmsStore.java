/*
 * Wraps a MIDP record store together with a companion thumbnail store named after it with "thum"
 * appended, and opens, closes and wipes both as a pair. open does nothing once the stores are open
 * and returns false on any failure. clearAll deletes the main store under the remembered name and
 * reopens it. encodeUtf and decodeUtf convert strings to and from the DataOutputStream UTF form
 * for record bodies.
 */
package com.taobao.search;

import com.taobao.state.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public class RmsStore {
    protected String storeName;
    protected RecordStore recordStore;
    protected RecordStoreWrapper thumbCache;
    protected RecordEnumeration enumerator = null;
    protected boolean opened = false;

    public boolean open(String name) {
        if (opened) {
            return true;
        }
        try {
            recordStore = RecordStore.openRecordStore(name, true);
            // If the thumbnail store cannot open, the main store is closed again and the error
            // rethrown, so a failed open leaves recordStore null and opened false.
            try {
                if (null == thumbCache) {
                    thumbCache = new RecordStoreWrapper();
                }
                thumbCache.open(name + "thum");
            } catch (Exception thumbEx) {
                recordStore.closeRecordStore();
                recordStore = null;
                throw thumbEx;
            }
        } catch (RecordStoreNotFoundException ex) {
            return false;
        } catch (RecordStoreFullException ex) {
            return false;
        } catch (RecordStoreException ex) {
            return false;
        } catch (Exception ex) {
            return false;
        }
        // The name and flag are set only after both stores have opened.
        storeName = name;
        opened = true;
        return true;
    }

    public void resetEnumerator() {
        enumerator = null;
    }

    public boolean close() {
        if (recordStore == null) {
            return false;
        }
        try {
            // If either close throws, false is returned and the fields keep their values, so
            // opened stays true.
            recordStore.closeRecordStore();
            thumbCache.close();
        } catch (RecordStoreException ex) {
            return false;
        } catch (Exception ex) {
            return false; /* nullp */
        }
        recordStore = null;
        opened = false;
        return true;
    }

    protected byte[] encodeUtf(String str) {
        byte[] data = null;
        DataOutputStream datastream;
        ByteArrayOutputStream bytestream;
        try {
            bytestream = new ByteArrayOutputStream();
            datastream = new DataOutputStream(bytestream);
            // writeUTF emits a two-byte length followed by modified UTF-8. Any failure, such as a
            // null string or one over 65535 encoded bytes, yields null.
            datastream.writeUTF(str);
            data = bytestream.toByteArray();
            datastream.close();
            bytestream.close();
        } catch (Exception ex) {
        }
        return data;
    }

    protected static String decodeUtf(byte[] data) {
        String title = null;
        DataInputStream datastream;
        ByteArrayInputStream bytestream;
        try {
            bytestream = new ByteArrayInputStream(data);
            datastream = new DataInputStream(bytestream);
            // Reads the form written by encodeUtf; malformed or null input yields null.
            title = datastream.readUTF();
            datastream.close();
            bytestream.close();
        } catch (Exception ex) {
        }
        return title;
    }

    public void clearAll() {
        try {
            // close clears opened, so the open call below really reopens; the thumbnail store is
            // then reset rather than deleted. Any exception is logged and ends the sequence.
            close();
            RecordStore.deleteRecordStore(storeName);
            open(storeName);
            thumbCache.reset();
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.log(0, "ex remove all");
        }
    }

}
