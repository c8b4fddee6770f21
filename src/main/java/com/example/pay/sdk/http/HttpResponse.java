/*
 * Reads the whole response stream into a byte array under a ConnectionTimeOutWatchDog, then logs
 * how long the read took.
 */
package com.example.pay.sdk.http;

import com.example.notify.AppLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Http client response
 */
public class HttpResponse {
	private InputStream stream;
	private int timeout;
	private String url;

	public HttpResponse(InputStream stream, int timeout, String url) {
		this.stream = stream;
		this.timeout = timeout;
		this.url = url;
	}

	/**
	 * read the byte array from the inputStream
	 * 
	 * @return the bytes read
	 * @throws IOException
	 */
	public byte[] readBytes() throws IOException {
		ByteArrayOutputStream baos = null;
		baos = new ByteArrayOutputStream();
		ConnectionTimeOutWatchDog watchDog = new ConnectionTimeOutWatchDog(
				stream);
		watchDog.startTimer();
		int read = -1;
		long oldTime = System.currentTimeMillis();
		try {
			// Reads one byte at a time; any failure, including one caused by the watchdog closing
			// the stream, propagates to the caller after the finally block runs.
			while ((read = stream.read()) != -1) {
				baos.write(read);

			}
		} finally {
			// Stops the watchdog before the stream is closed here, on both success and failure.
			watchDog.cancel();
			stream.close();
		}
		long readTime = System.currentTimeMillis();

		AppLog.info(
				"HttpResponse",
				new StringBuffer().append("read totoal time:")
						.append(readTime - oldTime).toString());
		baos.flush();
		byte[] datas = baos.toByteArray();
		baos.close();
		return datas;
	}
}
