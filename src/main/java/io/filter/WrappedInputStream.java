/*
 * Base for input filters that forward every call to the wrapped stream, so subclasses override
 * only what they change. read(byte[]) routes through the three-argument read, so overriding that
 * form also covers the one-argument one.
 */
package io.filter;

import java.io.IOException;
import java.io.InputStream;

public class WrappedInputStream extends InputStream {
	protected InputStream in;

	protected WrappedInputStream(InputStream in) {
		this.in = in;
	}

	@Override
	public int read(byte[] buffer) throws IOException {
		return read(buffer, 0, buffer.length);
	}

	@Override
	public int read() throws IOException {
		return in.read();
	}

	@Override
	public int read(byte[] buf, int off, int len) throws IOException {
		return in.read(buf, off, len);
	}

	@Override
	public long skip(long arg) throws IOException {
		return in.skip(arg);
	}

	@Override
	public int available() throws IOException {
		return in.available();
	}

	@Override
	public void close() throws IOException {
		in.close();
	}

	@Override
	public void mark(int readLimit) {
		in.mark(readLimit);
	}

	@Override
	public void reset() throws IOException {
		in.reset();
	}

	@Override
	public boolean markSupported() {
		return in.markSupported();
	}
}
