/*
 * Implements the SDK's HttpClient over MIDP connections. openConnection picks the connection type,
 * and post and sendGet each drive one request and copy the whole response body into memory before
 * closing the connection. A single cookie string lives in a static field shared by every instance.
 * post sends it, and captureCookies fills it from the first response that carries Set-Cookie
 * headers; it then stays fixed until clearCookies empties it. Requests follow the MIDP order: set
 * the method and headers, write the body, then open the input stream and read the status and
 * length.
 */
package com.taobao.net2;

import com.example.pay.sdk.http.HttpClient;
import com.example.pay.sdk.http.HttpResponse;
import com.example.notify.AppLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.HttpsConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;

public class HttpBridge implements HttpClient {

	/**
	 * Static, so the getInstance() object and any separately constructed HttpBridge read and clear
	 * the same value.
	 */
	private static String cookie = null;

	private boolean useSocketConnection = false;

	private static HttpBridge instance = null;

	public static HttpBridge getInstance(){
		if(instance == null){
			instance = new HttpBridge();
		}
		return instance;
	}
	
	/**
	 * Adapts sendGet to the HttpClient contract: an IOException is printed and becomes a null
	 * return, so callers must check for null.
	 */
	public HttpResponse get(String urlStr){
		try {
			return sendGet(urlStr);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	private HttpConnection openConnection(String urlStr) throws IOException {
		HttpConnection connection = null;

		// When microedition.platform reports the toolkit emulator, the connection opens read-write
		// with timeout exceptions enabled and its open time is not logged. Every other platform's
		// open is timed.
		if ("SunMicrosystems_wtk".equals(System
				.getProperty("microedition.platform"))) {
			connection = (HttpConnection) Connector.open(urlStr, Connector.READ_WRITE, true);
		} else {
			long time = System.currentTimeMillis();
			if (useSocketConnection) {
				connection = new SocketHttpConnection(urlStr);
				connection.setRequestProperty("Accept",
						"*/*");
			} else {
				if (urlStr.startsWith("https")) {
					connection = (HttpsConnection) Connector
							.open(urlStr);
				} else {
					connection = (HttpConnection) Connector
							.open(urlStr);
				}
			}
			AppLog.info("HttpBridgeImpl", "open http connection use: "
					+ (System.currentTimeMillis() - time));
		}
		return connection;
	}

	/**
	 * grab normal and secure cookies HTTP/1.1 MIDP 2 Cookies
	 */
	private static void captureCookies(HttpConnection connection) throws IOException {
		// Cookies are captured once. While any value is held, later responses neither replace nor
		// extend it.
		if (cookie != null) {
			return;
		}
		// Scans at most 20 header indices and stops at the first index without a key. Names match
		// case-insensitively, and matching values are joined with '; ', so 'a=1' and 'b=2' become
		// 'a=1; b=2'.
		for (int i = 0; i < 20; i++) {
			String hKey;
			if ((hKey = connection.getHeaderFieldKey(i)) == null) {
				break;
			}
			String hKeyLowerCase = hKey.toLowerCase();
			if ((hKeyLowerCase.equals("set-cookie"))
					|| (hKeyLowerCase.equalsIgnoreCase("s40set-cookie"))) {
				if (cookie == null) {
					cookie = connection.getHeaderField(i);
				} else {
					cookie = cookie + "; " + connection.getHeaderField(i);
				}
			}
		}
	}
	

	public HttpResponse post(String urlStr, byte[] data) throws IOException {
		if(data==null){
			throw new IllegalStateException("HttpBridgeImpl, data should not be null");
		}
		OutputStream output = null;
		AppLog.info("HttpBridgeImpl", "doPost:" + urlStr + ", data:" + new String(data));
		long timecurren=System.currentTimeMillis();
		HttpConnection connection = openConnection(urlStr);
		InputStream input = null;
		HttpResponse hRsp;
		try {
			connection.setRequestMethod(HttpConnection.POST);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			connection.setRequestProperty("Content-Length", String.valueOf(data.length));
			// The stored cookie is attached only when it is non-empty, so an empty string counts
			// as no cookie.
			if (cookie != null && cookie.length() > 0) {
				connection.setRequestProperty("Cookie", cookie);
			}
			connection.setRequestProperty("X-Wap-Proxy-Cookie", "none");

			// The body must be written before the input stream is opened. Opening the input stream
			// completes the request, and headers can no longer be set after that.
			output = ((OutputConnection) connection).openOutputStream();
			output.write(data);
			AppLog.info("HttpBridgeImpl", "written data");

			input = ((InputConnection) connection).openInputStream();
			int status = 0;
			int length = (int) ((ContentConnection) connection).getLength();
			AppLog.warn("HttpBridgeImpl", "getLength uses:"
					+ (System.currentTimeMillis() - timecurren));
			AppLog.info("HttpBridgeImpl", "HTTP Response Length = " + length);
			status = connection.getResponseCode();
			String statusStr = "" + status;

			captureCookies(connection);
			// Read before close: MicroEmulator's close() disconnects and drops an unread body.
			hRsp = new HttpResponse(new ByteArrayInputStream(new HttpResponse(input, length, statusStr).readBytes()), length, statusStr);
		} finally {
			if (input != null) {
				input.close();
			}
			if (output != null) {
				output.close();
			}
			connection.close();
		}
		AppLog.info("HttpBridgeImpl", "close connection");
		AppLog.warn("HttpBridgeImpl", "doPost uses:"
				+ (System.currentTimeMillis() - timecurren));
		return hRsp;
	}

	/**
	 * Makes a GET request to the web server.
	 * 
	 * @param urlStr
	 *            the URL to connect to
	 * @return the HTTP response
	 */
	private HttpResponse sendGet(String urlStr) throws IOException {
		HttpConnection connection = null;
		InputStream input = null;
		OutputStream output = null;
		int status = 0;
		int length = 0;

		// Unlike post, this path sends no Cookie header and captures no cookies. Opening and then
		// closing the empty output stream ends the request side; for SocketHttpConnection, that is
		// what writes the buffered request line and headers.
		connection = openConnection(urlStr);
		connection.setRequestMethod(HttpConnection.GET);
		output = ((OutputConnection) connection).openOutputStream();
		output.flush();
		output.close();

		input = ((InputConnection) connection).openInputStream();
		length = (int) ((ContentConnection) connection).getLength();
		AppLog.info("HttpBridgeImpl", "HTTP Response Length = " + length);

		status = ((HttpConnection) connection).getResponseCode();
		String statusStr = "" + status;

		HttpResponse hRsp = new HttpResponse(new ByteArrayInputStream(new HttpResponse(input, length, statusStr).readBytes()), length, statusStr);
		connection.close();
		return hRsp;
	}

	/**
	 * Empties the shared static cookie so that the next response with Set-Cookie headers is
	 * captured again.
	 */
	public void clearCookies(){
		cookie = null;
	}
}
