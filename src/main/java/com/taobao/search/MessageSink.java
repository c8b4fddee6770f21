/*
 * Receives log messages at five levels, each call carrying a switcher number and the message text.
 */
package com.taobao.search;

public interface MessageSink {
    public void onError(int switcher, String message);

    public void onTrace(int switcher, String message);

    public void onInfo(int switcher, String message);

    public void onDebug(int switcher, String message);

    public void onVerbose(int switcher, String message);
}
