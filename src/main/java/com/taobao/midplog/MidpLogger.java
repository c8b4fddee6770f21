package com.taobao.midplog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Collects log messages and, on flush, stores each as a writeUTF-encoded record in the "MIDPLog"
 * store that LogFileWriter writes out.
 */
public class MidpLogger {
  private RecordStore2 recordStore = RecordStore2.getInstance("MIDPLog", true);

  private Vector pending = new Vector();

  private int minLevel;

  private boolean keepRecords;

  private boolean echo;

  private boolean closed = false;

  /**
   * Messages below minLevel are dropped; keepRecords stores them, echo also prints them.
   */
  public MidpLogger(int minLevel, boolean keepRecords, boolean echo) {
    this.minLevel = minLevel;
    this.keepRecords = keepRecords;
    this.echo = echo;
  }

  public synchronized void write(String msg, int level) {
    if (closed || level < minLevel) {
      return;
    }
    if (echo) {
      System.out.println(msg);
    }
    if (keepRecords) {
      pending.addElement(msg);
    }
  }

  public synchronized void flush() {
    try {
      for (int i = 0; i < pending.size(); i++) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        dos.writeUTF((String) pending.elementAt(i));
        byte[] record = baos.toByteArray();
        recordStore.addRecord(record, 0, record.length);
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    pending.removeAllElements();
  }

  public void close() {
    flush();
    closed = true;
  }
}
