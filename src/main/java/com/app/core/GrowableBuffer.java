/*
 * Exposes a ByteArrayOutputStream's backing array, which may be longer than size(), and lets
 * callers set its byte count directly.
 */
package com.app.core;

import java.io.ByteArrayOutputStream;

public final class GrowableBuffer extends ByteArrayOutputStream {

	public GrowableBuffer() {
	}

	public GrowableBuffer(int size) {
		super(size);
	}

	public final byte[] getBuffer() {
		return buf;
	}

	public final void setCount(int count) {
		this.count = count;
	}

}
