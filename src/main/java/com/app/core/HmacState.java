/*
 * Keyed hash over Sha256: the constructor XORs a key of at most 64 bytes into the 0x36 and 0x5c
 * pads and starts the inner hash, and update adds message bytes.
 */
package com.app.core;

public final class HmacState {

	private Sha256 digest;
	private byte innerPad[];
	private byte outerPad[];
	private byte result[];

	public HmacState(byte key[], int offset, int length) {
		digest = new Sha256();
		outerPad = new byte[64];
		innerPad = new byte[64];
		result = new byte[32];
		System.arraycopy(key, offset, outerPad, 0, length);
		System.arraycopy(key, offset, innerPad, 0, length);
		for (int i = 0; i < innerPad.length; i++) {
			innerPad[i] ^= 0x36;
			outerPad[i] ^= 0x5c;
		}

		digest.update(innerPad, 0, innerPad.length);
	}

	public final void updateByte(int input) {
		digest.updateInt(input);
	}

	public final void update(byte input[], int offset, int length) {
		digest.update(input, offset, length);
	}

	/**
	 * Hashes outerPad plus the inner result into result and copies length bytes out, then feeds
	 * innerPad again so the next message is keyed the same way.
	 */
	public final void doFinal(byte digest[], int offset, int length) {
		this.digest.digest(result, 0);
		this.digest.update(outerPad, 0, outerPad.length);
		this.digest.update(result, 0, result.length);
		this.digest.digest(result, 0);
		System.arraycopy(result, 0, digest, offset, length);
		this.digest.update(innerPad, 0, innerPad.length);
	}
}
