/*
 * InputStream whose reads are served by an InputSource. read publishes the target buffer in public
 * fields, then polls the connection and waits in one-second steps until buffer is cleared,
 * returning length as the count. abort makes a pending read throw, and getStatus merges errorCode
 * with a disconnect flag.
 */
package com.app.core;

import java.io.IOException;
import java.io.InputStream;

public final class RequestInputStream extends InputStream {

	private byte singleByte[] = new byte[1];
	public int available;
	public int length;
	public int offset;
	public byte buffer[];
	public boolean cancelled;
	public boolean closed;
	public InputSource connection;
	public int status;
	public int errorCode;
	public boolean timedOut;

	public RequestInputStream() {
	}

	public final int read() throws IOException {
		int n = this.read(singleByte, 0, 1);
		if (n <= 0) {
			return -1;
		}
		// Masking maps the signed byte to 0..255, so -1 stays reserved for end of stream.
		return singleByte[0] & 255;
	}

	public final int read(byte buffer[], int offset, int length)
			throws IOException {
		this.offset = offset;
		this.length = length;
		this.buffer = buffer;
		AppUtil.notifyOn(this);
		do {
			if (cancelled && this.buffer != null) {
				throw new IOException();
			}
			if (this.buffer == null) {
				return this.length;
			}
			connection.poll(this);
			AppUtil.waitOn(this, 1000);
		} while (true);
	}

	public final void close() {
		connection.signal(status, 6);
	}

	public final void abort(boolean doClose) {
		cancelled = true;
		if (doClose) {
			close();
		}
	}

	public final void cancel() {
		close();
		errorCode = 32;
		AppUtil.buildGlyphImages(true);
	}

	public final void flushRequest() {
		connection.flush();
	}

	/**
	 * For example, after cancel sets 32 and while disconnected, this returns 48.
	 */
	public final int getStatus() {
		return errorCode | (InputSource.disconnected ? 16 : 0);
	}

	public final String getErrorMessage() {
		if (timedOut) {
			return "Timeout";
		}
		return connection.errorMessage;
	}

	public final boolean isFinished() {
		return connection.finished;
	}
}
