/*
 * In-memory list of log records held in one shared instance; getInstance ignores both arguments
 * and returns the same object every time.
 */
package com.taobao.midplog;

import java.util.Vector;

class RecordStore2 {
  private static RecordStore2 instance;

  Vector records = new Vector();

  int count = 0;

  public static RecordStore2 getInstance(String fileName, boolean b) {
    if (instance == null) {
      instance = new RecordStore2();
    }
    return instance;
  }

  /**
   * Returns the new count, which is the record's 1-based id for getRecord; offset and size are
   * ignored.
   */
  public int addRecord(byte[] logMsg, int i, int size) {
    records.addElement(logMsg);
    count++;
    return count;
  }

  public void clear() {
  }

  public void open(String s) {
  }

  public int getCount() {
    return count;
  }

  public byte[] getRecord(int i) {
    return (byte[]) records.elementAt(i - 1);
  }
  
}
