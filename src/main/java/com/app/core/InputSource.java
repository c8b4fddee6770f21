package com.app.core;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * The transport between a Page and the remote page server (the proxy named by AppInfo.proxies).
 * Wire format, one HTTP exchange per page:
 * - request: POST to the proxy address, body in UTF-8: the address asked on the first line, and
 *   when the page carries a query or form data, that on a second line;
 * - answer: status 200, the body a raw DEFLATE stream (RFC 1951, no zlib or gzip header) of the
 *   document, which Page reads through a RequestInputStream (see Page for the document lines).
 * A thread per exchange sends the request, then inflates the body into each buffer a reader
 * hands over by poll, and wakes the reader.
 * The session values kept in the saved state (keys, token, session time, codes, word lists) stay
 * here for AppUtil to store and load; the plain format above does not use them.
 */
public final class InputSource implements Runnable {

	public static byte[] secretKey = new byte[0];
	public static byte[] deviceKey = new byte[16];
	public static long sessionTime;
	public static byte typeCode;
	public static byte levelCode;
	public static boolean active;
	public static boolean autoStart;
	public static int[] primaryWords;
	public static int[] secondaryWords;
	public static boolean disconnected;
	private static String token = "";

	public String errorMessage;
	public boolean finished;

	private final String address;
	private final String body;
	private RequestInputStream stream;
	private RequestInputStream pending;
	private HttpConnection connection;
	private InputStream in;
	private Inflater inflater;
	private final byte[] chunk = new byte[1024];
	private boolean started;
	private boolean closed;
	private boolean ended;

	private InputSource(String address, String body) {
		this.address = address;
		this.body = body;
	}

	/** A stream that will read the page server's answer for body; flushRequest sends it. */
	public static RequestInputStream request(String address, String body) {
		InputSource source = new InputSource(address, body);
		RequestInputStream stream = new RequestInputStream();
		stream.connection = source;
		source.stream = stream;
		return stream;
	}

	public static String getToken() {
		return token;
	}

	public static void setToken(String value) {
		token = value == null ? "" : value;
	}

	/** Back to a fresh session, as when the saved state can't be read. */
	public static void reset() {
		token = "";
		secretKey = new byte[0];
		deviceKey = new byte[16];
		for (int i = 0; i < deviceKey.length; i++) {
			deviceKey[i] = (byte) AppUtil.random.nextInt();
		}
		sessionTime = 0L;
		typeCode = 0;
		levelCode = 0;
		active = false;
		autoStart = false;
		primaryWords = null;
		secondaryWords = null;
	}

	public final synchronized void flush() {
		if (!started) {
			started = true;
			new Thread(this).start();
		}
	}

	/** Called by the reader with a buffer to fill; answered at once when the exchange is over. */
	public final void poll(RequestInputStream reader) {
		synchronized (this) {
			if (!finished && !closed) {
				pending = reader;
				notifyAll();
				return;
			}
		}
		answer(reader, -1);
	}

	/** Code 6 closes the exchange (the reader is done or gave up). */
	public final void signal(int status, int code) {
		if (code == 6) {
			synchronized (this) {
				closed = true;
				notifyAll();
			}
			AppUtil.closeQuietly(in);
			AppUtil.closeQuietly(connection);
		}
	}

	/** Gives the inflater the next slice of the body; false at its end (an error when required). */
	public final boolean fill(boolean required) throws IOException {
		int count = in.read(chunk, 0, chunk.length);
		if (count < 0) {
			ended = true;
			if (required) {
				throw new EOFException("Body ends inside a block");
			}
			return false;
		}
		inflater.setInput(chunk, 0, count);
		return true;
	}

	public final void run() {
		try {
			connection = (HttpConnection) Connector.open(address);
			connection.setRequestMethod(HttpConnection.POST);
			connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
			byte[] data = body.getBytes("UTF-8");
			connection.setRequestProperty("Content-Length", String.valueOf(data.length));
			OutputStream out = connection.openOutputStream();
			out.write(data);
			out.close();
			stream.status = connection.getResponseCode();
			if (stream.status != HttpConnection.HTTP_OK) {
				throw new IOException("HTTP " + stream.status);
			}
			in = connection.openInputStream();
			inflater = new Inflater(32768);
			inflater.source = this;
			disconnected = false;
			while (true) {
				RequestInputStream reader;
				synchronized (this) {
					while (pending == null && !closed) {
						wait();
					}
					if (closed) {
						break;
					}
					reader = pending;
					pending = null;
				}
				if (reader.buffer == null) {
					continue; // polled again while already answered
				}
				int total = 0;
				while (total < reader.length) {
					int count = inflater.inflate(reader.buffer, reader.offset + total, reader.length - total);
					if (count == 0 && (ended || !fill(false))) {
						finished = true;
						break;
					}
					total += count;
				}
				answer(reader, total == 0 && finished ? -1 : total);
				if (finished) {
					break;
				}
			}
		} catch (Throwable e) {
			if (!closed) {
				errorMessage = e.getMessage() != null ? e.getMessage() : e.toString();
				disconnected = e instanceof IOException && stream.status == 0;
			}
		} finally {
			RequestInputStream reader;
			synchronized (this) {
				finished = true;
				reader = pending;
				pending = null;
			}
			if (reader != null) {
				answer(reader, -1);
			}
			AppUtil.closeQuietly(in);
			AppUtil.closeQuietly(connection);
		}
	}

	private static void answer(RequestInputStream reader, int count) {
		synchronized (reader) {
			reader.length = count;
			reader.buffer = null;
			reader.notifyAll();
		}
	}
}
