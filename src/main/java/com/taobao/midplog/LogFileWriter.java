/*
 * Dumps the in-memory log records to a text file on the device and then asks the record store to
 * clear. writeLog reads records 1..getCount(), decodes each as one UTF string and writes them in
 * chunks of 50 through DataOutputStream.writeUTF. run does that write and then clearLog, so the
 * whole job can be handed to a Thread. The store is the shared RecordStore2 instance.
 */
package com.taobao.midplog;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

import com.taobao.util.time.FileTimestamp;

public class LogFileWriter implements Runnable {

  private RecordStore2 recordStore = RecordStore2.getInstance("MIDPLog", true);
  private int recordCount = recordStore.getCount();

  public LogFileWriter() {
  }
  private static String defaultName = "mToolslog";
  /**
   * Returns the E: drive root when the device lists one, otherwise the C: drive.
   */
  public static String getLogRoot() {
    final Enumeration roots = FileSystemRegistry.listRoots();
    while (roots.hasMoreElements()) {
      if (((String) roots.nextElement()).equalsIgnoreCase("e:/")) {
        return "E:/";
      }
    }
    return "C:/";
  }

  /**
   * Reads one length-prefixed modified UTF-8 string, the format writeUTF produces. On any failure
   * it prints the error and returns null, which writeLog then appends as the text "null".
   */
  public String decodeRecord(byte[] msg) {
    String rec = null;
    try {
      ByteArrayInputStream bais = new ByteArrayInputStream(msg);
      DataInputStream dis = new DataInputStream(bais);
      rec = dis.readUTF();
    } catch (Exception e) {
      System.out.println("Exception whilst decoding record");
      e.printStackTrace();
    }
    return rec;
  }

  public void writeLog(String logFileName) {
	        String fn = null;
			if(logFileName==null){
		        fn = defaultName;
			}else{
		        fn = logFileName;
			}
	        fn= fn+"_"+FileTimestamp.formatTimestamp(System.currentTimeMillis());
	
	        
			FileConnection fc = null;
	    DataOutputStream dos = null;
    // only devices with the file connection API can write the log file
    if (System.getProperty("microedition.io.file.FileConnection.version") != null) {
      try {
        fc = (FileConnection) Connector.open("file:///" + getLogRoot() + fn + ".txt");
        // An existing file of the same name is truncated to zero length, so the dump replaces its
        // contents instead of appending.
        if (!fc.exists()) {
          fc.create();
        } else {
          fc.truncate(0);
        }
        dos = fc.openDataOutputStream();
        int count = 0;
        StringBuffer sb = new StringBuffer();
        int recCount = 0;
        // Record ids are 1-based, hence getRecord(count + 1). Every 50 records the buffer is
        // written as one writeUTF chunk, so 120 records give chunks of 50, 50 and 20. Each chunk
        // is a 2-byte length followed by its bytes, and writeUTF throws if a chunk encodes to more
        // than 65535 bytes.
        while (count < recordStore.getCount()) {
          sb.append( "\n" + "mLogID" + (count + 1) + ":\n" + decodeRecord(recordStore
              .getRecord(count + 1))
              + "\n");
          count++;
          recCount++;
          if (recCount == 50) {
            dos.writeUTF(sb.toString().trim());
            recCount = 0;
            sb = null;
            sb = new StringBuffer();
          }
        }
        if (sb.length() > 0) {
          dos.writeUTF(sb.toString().trim());
        }
        
        sb = null;
        dos.close();
        fc.close();
        // Nulling both after a normal close keeps the finally block from closing them a second
        // time.
        dos = null;
        fc = null;
      } catch (IOException e) {
        e.printStackTrace();
      } catch (Exception ex) {
        ex.printStackTrace();
      } finally {
        try {
          if (dos != null) {
            dos.close();
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
        try {
          if (fc != null) {
            fc.close();
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    }

  public void clearLog() {
    try {
      recordStore.clear();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void run() {
    writeLog("filename");
    clearLog();
  }

}
