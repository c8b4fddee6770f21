/*
 * RC4: the constructor schedules the key and crypt XORs keystream bytes in place, continuing the
 * stream across calls, so one call both encrypts and decrypts.
 */
package com.app.core;

public final class RC4Cipher {

	private byte state[] = new byte[256];
	private int i;
	private int j;

	public RC4Cipher(byte password[], int keyLength) {
		i = 0;
		j = 0;
		for (int k = 0; k < 256; k++) {
			state[k] = (byte) k;
		}

		int l = 0;
		int i1 = 0;
		for (int j1 = 0; j1 < 256; j1++) {
			// Masking with 255 keeps signed byte sums in range: a state byte of -1 plus 2 gives 1.
			// keyLength must be positive.
			l = ((password[i1] + state[j1] + l) & 255);
			byte temp;
			temp = state[j1];
			state[j1] = state[l];
			state[l] = temp;
			i1 = (i1 + 1) % keyLength;
		}

	}

	public final void crypt(byte buffer[], int offset, int length) {
		for (int i1 = 0; i1 < length; i1++) {
			i = (i + 1) & 255;
			j = (state[i] + j) & 255;
			byte temp;
			temp = state[i];
			state[i] = state[j];
			state[j] = temp;
			int j1 = state[i] + state[j] & 255;
			buffer[offset + i1] = (byte) (buffer[offset + i1] ^ state[j1]);
		}
	}
}
