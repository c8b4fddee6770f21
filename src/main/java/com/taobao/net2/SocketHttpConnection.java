/*
 * Implements HttpConnection by writing HTTP/1.0 by hand over a raw socket to a fixed address on
 * port 80, with the absolute URL in the request line. The request is built as text in
 * requestBuffer: the constructor writes a POST request line and a Host header, setRequestMethod
 * and setRequestProperty edit it, and the first output-stream open ends the headers and writes the
 * buffer once. getResponseCode flushes that stream and reads the reply until Content-Length body
 * bytes arrive. It then splits the reply into status line, header table and body, which
 * openInputStream and the header getters read.
 */
package com.taobao.net2;

import com.taobao.state.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimeZone;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.io.SocketConnection;

public class SocketHttpConnection implements HttpConnection {
	private String url;
	private SocketConnection socket;
	private StringBuffer requestBuffer;
	private String statusLine;
	private String rawHeaders;
	private String body;
	private int responseCode = -1;
	private String responseMessage;
	private Hashtable headers;
    String TAG="CSSocketConnection";
    private DataOutputStream requestOutput; 

	public SocketHttpConnection(String url) throws IOException {
		this.url = url;
		this.requestBuffer = new StringBuffer();
		this.socket = (SocketConnection) Connector.open("socket://10.0.0.172"
				+ ":80", Connector.READ_WRITE, false);
		this.socket.setSocketOption(SocketConnection.LINGER, 15);
		this.socket.setSocketOption(SocketConnection.DELAY, 0);
		this.socket.setSocketOption(SocketConnection.KEEPALIVE, 300);
		
		// The request line always starts as POST, and setRequestMethod overwrites those first four
		// characters when another method is requested.
		requestBuffer.append("POST"
				+ " " + url + " " + "HTTP/1.0" + "\r\n");
		String host=parseHost(url);
		requestBuffer.append("Host: " + host + "\r\n");
		Logger.log(3,"new CSSocketConnection");
	}
	
	private String parseHost(String strUrl) {
		String rs = "";

		int index = 0;
		// skip '://' of the scheme
		index = strUrl.indexOf("://");
		if (index != -1) {
			index += "://".length();
		} else {
			index = 0;
		}
		int posTmp = strUrl.indexOf("/", index);

		// parse domain name
		rs = strUrl.substring(index, posTmp)+":443";

		return rs;
	}

	public long getDate()  {
		Logger.log(3,"<<getDate");
		String date=(String) headers.get("Date");
		if(date==null){
			date=(String) headers.get("date");
		}
		if(date==null){
			return 0;
		}
		return parseHttpDate(date);

	}

	// parses a date such as "Sun, 06 Nov 1994 08:49:37 GMT"; returns 0 if unknown
	private long parseHttpDate(String s) {
		try {
			s = s.substring(s.indexOf(',') + 1).trim();
			// The month name's index in this string is three times the month number: 'Nov' is
			// found at 30, so month / 3 gives 10, the zero-based Calendar value for November.
			int month = "JanFebMarAprMayJunJulAugSepOctNovDec".indexOf(s.substring(3, 6));
			if (month < 0) {
				return 0;
			}
			Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(s.substring(0, 2)));
			c.set(Calendar.MONTH, month / 3);
			c.set(Calendar.YEAR, Integer.parseInt(s.substring(7, 11)));
			c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(s.substring(12, 14)));
			c.set(Calendar.MINUTE, Integer.parseInt(s.substring(15, 17)));
			c.set(Calendar.SECOND, Integer.parseInt(s.substring(18, 20)));
			c.set(Calendar.MILLISECOND, 0);
			return c.getTime().getTime();
		} catch (RuntimeException e) {
			return 0;
		}
	}

	public long getExpiration() {
		Logger.log(3,"<<getExpiration");
		return 0;
	}

	public String getFile() {
		Logger.log(3,"<<getFile");
		return null;
	}

	public String getHeaderField(String arg0) {
		Logger.log(3,"<<getHeaderField");
		return null;
	}

	/**
	 * Returns the value at position arg0 in the Hashtable's own enumeration order, which is not
	 * arrival order. It returns null past the end or before any response is read, and that null
	 * ends HttpBridge's cookie loop.
	 */
	public String getHeaderField(int arg0) {
		if (headers == null) {
			return null;
		}
		Enumeration es = headers.elements();
		int i = 0;
		while (es.hasMoreElements()) {
			Object object = (Object) es.nextElement();
			if (i == arg0) {
				return (String) object;
			}
			i++;
		}
		return null;
	}

	public long getHeaderFieldDate(String arg0, long arg1) {
		Logger.log(3,"<<getHeaderFieldDate");
		return 0;
	}

	public int getHeaderFieldInt(String arg0, int arg1) {
		Logger.log(3,"<<getHeaderFieldInt");
		return 0;
	}

	public String getHeaderFieldKey(int arg0) {
		if (headers == null) {
			return null;
		}
		Enumeration es = headers.keys();
		int i = 0;
		while (es.hasMoreElements()) {
			Object object = (Object) es.nextElement();
			if (i == arg0) {
				return (String) object;
			}
			i++;
		}
		return null;
	}

	public String getHost() {
		Logger.log(3,"<<getHost");
		return null;
	}

	public long getLastModified() {
		Logger.log(3,"<<getLastModified");
		return 0;
	}

	public int getPort() {
		Logger.log(3,"<<getPort");
		return 0;
	}

	public String getProtocol() {
		Logger.log(3,"<<getProtocol");
		return null;
	}
	

	public String getQuery() {
		Logger.log(3,"<<getQuery");
		return null;
	}

	public String getRef() {
		Logger.log(3,"<<getRef");
		return null;
	}

	public String getRequestMethod() {
		Logger.log(3,"<<getRequestMethod");
		return null;
	}

	public String getRequestProperty(String arg0) {
		return null;
	}

	public int getResponseCode() throws IOException {
		
		try {
			// The flush opens the output stream first if the caller never did, so a request
			// without a body still gets its headers sent.
			sendRequest();
			if (responseCode == -1) {
				// Set to 0 before reading so a later call does not read again even when no status
				// code is found. It goes back to -1 only when an IOException is rethrown.
				responseCode = 0;
				DataInputStream input = ((InputConnection) socket).openDataInputStream();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
	            long lengthheader=-1;
	            long length_current=0;
				try {
					int ch;
					// Reads one byte at a time. Until the blank line after the headers arrives,
					// parseContentLength decodes the whole buffer again after each byte. Without a
					// Content-Length header, lengthheader stays -1 and reading continues to the
					// end of the stream.
					while ((ch = input.read()) != -1) {
						baos.write(ch);
						if(lengthheader==-1){
							lengthheader=parseContentLength(baos);
							if(lengthheader==0){
								break;
							}
						}else{
							// Counts the body bytes that follow the byte which completed the
							// headers: with Content-Length 5, the loop stops after 5 more bytes.
							if(++length_current>=lengthheader){
								break;
							}
						}
					}
				} catch (Exception e) {
					// Non-IO exceptions, such as an unparsable Content-Length, are logged and
					// swallowed, and parsing continues with the bytes read so far.
					Logger.log(3,e.getMessage());
					if (e instanceof IOException) {
						responseCode = -1;
						throw (IOException) e;
					}
				} finally {
					input.close();
				}
				String sResponsePacket=new String(baos.toByteArray(),"utf-8");				
				int posTmp = sResponsePacket.indexOf("\r\n");
				if (posTmp != -1) {
					statusLine = sResponsePacket.substring(0, posTmp);
					int posTmp1 = sResponsePacket.indexOf("\r\n\r\n",
							posTmp);
					if (posTmp1 != -1) {
						if (rawHeaders == null) {
							rawHeaders = sResponsePacket.substring(posTmp + 2,
									posTmp1);
							headers = parseHeaders(rawHeaders
									+ "\r\n");
						}
						body = sResponsePacket.substring(posTmp1
								+ "\r\n\r\n".length());
					}
					// The code is the text between the first two spaces: 'HTTP/1.0 200 OK' gives
					// 200 and the message 'OK'. A status line with fewer than two spaces leaves
					// the code at 0.
					int posSpace1 = statusLine.indexOf(" ");
					if (posSpace1 != -1) {
						int posSpace2 = statusLine.indexOf(" ",
								posSpace1 + 1);
						if (posSpace2 != -1) {
							responseCode = Integer.parseInt(statusLine
									.substring(posSpace1 + 1, posSpace2));
							responseMessage = statusLine
									.substring(posSpace2 + 1);
						}
					}
				}
			}
		} finally {
		}
		return responseCode;
	}
     
	/**
	 * Returns -1 until the buffer holds a complete header block. At that point it stores
	 * rawHeaders and headers as a side effect and returns getLength, which is itself -1 when no
	 * Content-Length is present.
	 */
	private long parseContentLength(ByteArrayOutputStream baos){
		String sResponsePacket="";
		try {
			sResponsePacket=new String(baos.toByteArray(),"utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		int posTmp = sResponsePacket.indexOf("\r\n");
		if (posTmp != -1) {
			int posTmp1 = sResponsePacket.indexOf("\r\n\r\n",posTmp);
			if (posTmp1 != -1) {
				rawHeaders = sResponsePacket.substring(posTmp + 2,posTmp1);
				headers = parseHeaders(rawHeaders + "\r\n");
				return this.getLength();
			}
		}
		return -1;
	}

	public String getResponseMessage() throws IOException {
		getResponseCode();
		return responseMessage;
	}

	public String getURL() {
		Logger.log(3,"<<getURL()"+url);
		return url;
	}

	public void setRequestMethod(String arg0) {
		// The check searches the whole buffer, so the line stays unchanged whenever the method
		// name already appears anywhere in it. Deleting four characters relies on the line still
		// starting with 'POST'.
		if (requestBuffer.toString().indexOf(arg0) == -1) {
			requestBuffer.delete(0, 4);
			requestBuffer.insert(0, arg0);
		}
		Logger.log(3,"setRequestMethod>>"+requestBuffer.toString());
	}

	public void setRequestProperty(String arg0, String arg1) {
		// Headers reach the server only if they are set before the output stream is first opened.
		// Later calls append to a buffer that is never sent again.
		requestBuffer.append(arg0 + ": " + arg1 + "\r\n");
		Logger.log(3,"setRequestProperty>>"+arg0+":"+arg1);
	}

	public String getEncoding() {
		String contentEncoding = (String) headers.get("Content-Encoding");
		Logger.log(3,"<<getEncoding() = "+contentEncoding);
		return contentEncoding;
	}

	public long getLength() {
		String contentlength = (String) headers.get("Content-length");
		if (contentlength == null) {
			contentlength = (String) headers.get("Content-Length");
		}
		long size=-1;
		if (contentlength!=null){
			size=Long.parseLong(contentlength);
		}
		Logger.log(3,"<<getLength() = "+size);
		return size;
	}

	public String getType() {
		String contentType = (String) headers.get("Content-Type");
		Logger.log(3,"<<getType() = "+contentType);
		return contentType;
	}
	
	public DataInputStream openDataInputStream() throws IOException {
		return new DataInputStream(openInputStream());
	}

	public InputStream openInputStream() throws IOException {
		getResponseCode();
		return new ByteArrayInputStream(body.getBytes("utf-8"));
	}
	public void close() throws IOException {
		if (requestOutput != null) {
			requestOutput.close();
		}
		socket.close();
	}
	public DataOutputStream openDataOutputStream() throws IOException {
		if (requestOutput == null) {
			requestOutput = ((OutputConnection) socket).openDataOutputStream();
			requestBuffer.append("\r\n"); // blank line ends the request headers
			requestOutput.write(requestBuffer.toString().getBytes("utf-8"));
		}
		return requestOutput;
	}

	public OutputStream openOutputStream() throws IOException {
		return openDataOutputStream();
	}

	/**
	 * Splits on CRLF and handles only lines that end with one, which is why both callers append a
	 * final CRLF. Lines without ':' are skipped, and a repeated name is joined with '; ', so two
	 * lines 'x=1' and 'y=2' under one name become 'x=1; y=2'.
	 */
	private Hashtable parseHeaders(String rawheaders) {

		if(rawheaders==null || rawheaders.equals(""))
			return null;
		Hashtable hashtable = new Hashtable();
		String s = rawheaders;
		int posTmp = rawheaders.indexOf("\r\n");
		if (posTmp == -1) {
			return null;
		}
		do {

			String headerValue = s.substring(0, posTmp);
			if (s.length() > posTmp + "\r\n".length()) {
				s = s.substring(posTmp + "\r\n".length());
			} else {
				s = "";
			}
			int posColon = headerValue.indexOf(":");

			if (posColon != -1) {
				String headerName = headerValue.substring(0, posColon);
				String headerValue1 = headerValue
						.substring(posColon + 1).trim();
				if (hashtable.containsKey(headerName)) {
					headerValue1 = hashtable.get(headerName) + "; " + headerValue1;
				}
				hashtable.put(headerName, headerValue1);
			}
			posTmp = s.indexOf("\r\n");

		} while (posTmp != -1);

		return hashtable;
	}

	private void sendRequest() throws IOException {
		openDataOutputStream().flush();
	}
	
}
