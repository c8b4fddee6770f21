/*
 * Base for output filters that forward to the wrapped stream. Both array writes end in write(int)
 * one byte at a time, so a subclass overriding only write(int) sees every byte.
 */
package io.filter;

import java.io.IOException;
import java.io.OutputStream;

public class WrappedOutputStream extends OutputStream {
	protected OutputStream out;

	protected WrappedOutputStream(OutputStream out) {
		this.out = out;
	}

	@Override
	public void write(int b) throws IOException {
		out.write(b);
	}

	@Override
	public void write(byte[] buffer) throws IOException {
		write(buffer, 0, buffer.length);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		for (int i = 0; i < len; i++) {
			write(b[off + i]);
		}
	}

	@Override
	public void flush() throws IOException {
		out.flush();
	}

	@Override
	public void close() throws IOException {
		out.close();
	}

}
