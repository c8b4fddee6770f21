/*
 * Forwards each info, warn or error message with its tag to the static sink, and drops the message
 * without error while sink is null.
 */
package com.example.notify;

public class AppLog {

    public static LogWriter sink;

    public static void info(String tag, String msg) {
        if (sink != null) {
            sink.logInfo(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (sink != null) {
            sink.logWarn(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (sink != null) {
            sink.logError(tag, msg);
        }
    }

}
