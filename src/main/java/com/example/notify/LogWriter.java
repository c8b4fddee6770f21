/*
 * Receives tagged log messages at three levels when installed as AppLog.sink.
 */
package com.example.notify;

public interface LogWriter {

    void logInfo(String tag, String msg);

    void logWarn(String tag, String msg);

    void logError(String tag, String msg);

}
