/*
 * Produces a chain of 32-byte MACs from an HmacState: start keys it and must be called first,
 * setKey seeds the running digest, and finish emits one output.
 */
package com.app.core;

public final class HmacContext {

	private HmacState inner;
	private byte[] key = new byte[64];
	private byte[] digest = new byte[32];

	public final void start(byte buffer[], int offset, int length) {
		inner = new HmacState(buffer, offset, length);
	}

	public final void setKey(byte buffer[], int offset, int length) {
		for (int i = length; i < key.length; i++) {
			key[i] = 0;
		}
		System.arraycopy(buffer, offset, key, 0, Math.min(key.length, length));
		inner.update(key, 0, key.length);
		inner.doFinal(digest, 0, (digest.length));
	}

	/**
	 * The output is the MAC of digest followed by key; digest then becomes the MAC of its old
	 * value.
	 */
	public final void finish(byte buffer[], int offset) {
		inner.update(digest, 0, digest.length);
		inner.update(key, 0, key.length);
		inner.doFinal(buffer, offset, (digest.length));
		inner.update(digest, 0, digest.length);
		inner.doFinal(digest, 0, digest.length);
	}
}
