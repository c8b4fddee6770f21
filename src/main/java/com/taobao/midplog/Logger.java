/*
 * Static facade over one eagerly created Logger, whose MidpLogger receives the text of logged
 * objects. If creating the MidpLogger throws, that field stays null.
 */
package com.taobao.midplog;

public class Logger {
    public static boolean enabled = true;
	private int minLevel = 1;
	private static Logger instance = new Logger();
	private int active = 1;
	public MidpLogger logger = null;
	public Logger() {
        init();
    }

    public void init() {
        try {
			logger = new MidpLogger(0, true, false);
		} catch (Exception e) {
    		System.out.println("Exception creating MIDPLogger");
			e.printStackTrace();
		}

    }

    public static void flush() {
    	instance.logger.flush();
    }

    public static void close(){
    	instance.logger.close();
    }

    public void logMessage(String s) {
    	instance.logger.write(s, 0);
    	
        return;
    }

    /**
     * A null object is written as "null" before the active and minLevel checks, so it is logged
     * even when those checks would filter it. A Throwable writes its toString and also prints its
     * stack trace.
     */
    protected void logObject(Object obj,int levtmp) {
    	if(enabled){
	    	if(null == obj){
	    		logMessage("null");
	    		return;
	    	}
	    	if(this.active == 0 || minLevel > levtmp)return;
	        if (obj instanceof Throwable) {
	            Throwable th = (Throwable) obj;
	            logMessage(th.toString());
	            th.printStackTrace();
	            th = null;
	        } else {
	            String t = obj.toString();
	            logMessage(t);
	            t = null;
	        }
    	}
    }
    
    public static void log(Object obj) {
          instance.logObject(obj,1);
    }

}
