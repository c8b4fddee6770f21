/*
 * Logging callback that takes a numeric code, a message and an attached object at three levels.
 */
package com.taobao.search;

public interface Logger {
	void logError(int errorNumber, String message, Object object);

	void logWarn(int warnNumber, String message, Object object);

	void logInfo(int infoNumber, String message, Object object);
}
