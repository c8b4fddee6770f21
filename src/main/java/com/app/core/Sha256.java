/*
 * Computes a SHA-256 digest incrementally over bytes and big-endian ints. Bytes are staged in a
 * 4-byte buffer and packed into words; appendWord fills schedule slots 0 to 15 and calls compress
 * when a block is full, which expands the schedule, runs 64 rounds and adds the result into the
 * eight hash words. digest pads, writes the bit length, compresses the last block, outputs 32
 * bytes and resets.
 */
package com.app.core;

public final class Sha256 {

    /**
     * Round constants as ints, read one per round at indices 0 to 63 by compress.
     */
    private static final int[] roundConstants = AppUtil.bytesToInts(AppUtil
            .fromHex("428a2f9871374491b5c0fbcfe9b5dba5"
                    + "3956c25b59f111f1923f82a4ab1c5ed5"
                    + "d807aa9812835b01243185be550c7dc3"
                    + "72be5d7480deb1fe9bdc06a7c19bf174"
                    + "e49b69c1efbe47860fc19dc6240ca1cc"
                    + "2de92c6f4a7484aa5cb0a9dc76f988da"
                    + "983e5152a831c66db00327c8bf597fc7"
                    + "c6e00bf3d5a7914706ca635114292967"
                    + "27b70a852e1b21384d2c6dfc53380d13"
                    + "650a7354766a0abb81c2c92e92722c85"
                    + "a2bfe8a1a81a664bc24b8b70c76c51a3"
                    + "d192e819d6990624f40e3585106aa070"
                    + "19a4c1161e376c082748774c34b0bcb5"
                    + "391c0cb34ed8aa4a5b9cca4f682e6ff3"
                    + "748f82ee78a5636f84c878148cc70208"
                    + "90befffaa4506cebbef9a3f7c67178f2"), 0, 256);

    /**
     * Running hash state, set by reset and added to after each block.
     */
    private int hash0;

    private int hash1;

    private int hash2;

    private int hash3;

    private int hash4;

    private int hash5;

    private int hash6;

    private int hash7;

    private byte[] buffer = new byte[4];

    private int bufferPos;

    /**
     * Words 0 to 15 come from input; compress expands 16 to 63.
     */
    private int[] schedule = new int[64];

    private int schedulePos;

    /**
     * Bytes fed since reset, turned into the bit length by digest.
     */
    private int byteCount;

    public Sha256() {
        reset();
    }

    private void updateByte(byte b) {
        buffer[bufferPos++] = b;
        if (bufferPos == buffer.length) {
            appendWord(buffer, 0);
            bufferPos = 0;
        }
        byteCount++;
    }

    public final void updateInt(int v) {
        updateByte(((byte) (v >>> 24)));
        updateByte(((byte) (v >>> 16)));
        updateByte(((byte) (v >>> 8)));
        updateByte(((byte) v));
    }

    public final void update(byte[] b, int off, int len) {
        // Bytes go singly until the buffer is empty, so whole words can be taken straight from the
        // array.
        while (bufferPos != 0 && len > 0) {
            updateByte(b[off++]);
            len--;
        }

        // The test is strict, so a final exact word goes through updateByte: 10 bytes with 2
        // buffered go 2 singly, one direct word, then 4 singly.
        while (len > buffer.length) {
            appendWord(b, off);
            off += buffer.length;
            len -= buffer.length;
            // appendWord does not count bytes, so the count is kept here.
            byteCount += buffer.length;
        }

        while (len > 0) {
            updateByte(b[off++]);
            len--;
        }
    }

    private void appendWord(byte[] bytes, int off) {
        schedule[schedulePos++] = ((bytes[off] & 0xff) << 24)
                | ((bytes[off + 1] & 0xff) << 16)
                | ((bytes[off + 2] & 0xff) << 8)
                | (bytes[off + 3] & 0xff);

        if (schedulePos == 16) {
            compress();
        }
    }

    private static void writeInt(int num, byte[] out, int offset) {
        out[offset] = (byte) (num >>> 24);
        out[offset + 1] = (byte) (num >>> 16);
        out[offset + 2] = (byte) (num >>> 8);
        out[offset + 3] = (byte) num;
    }

    private void appendLength(int msgLengthInBits) {
        // Word 14 must stay zero for the length, so a block already holding 15 words is compressed
        // first and the length goes into a fresh zeroed block.
        if (schedulePos > 14) {
            compress();
        }
        // Only the low 32 bits of the bit length are stored.
        schedule[15] = msgLengthInBits;
    }

    public final void digest(byte[] out, int offset) {
        // The length is taken before padding: 3 bytes give 24 bits, the 0x80 byte completes the
        // first word, no zeros follow, word 15 gets 24, and one block is compressed.
        int msgLengthInBits = byteCount * 8;
        updateByte(((byte) 128));

        while (bufferPos != 0) {
            updateByte(((byte) 0));
        }
        appendLength(msgLengthInBits);

        compress();

        writeInt(hash0, out, offset);
        writeInt(hash1, out, offset + 4);
        writeInt(hash2, out, offset + 8);
        writeInt(hash3, out, offset + 12);
        writeInt(hash4, out, offset + 16);
        writeInt(hash5, out, offset + 20);
        writeInt(hash6, out, offset + 24);
        writeInt(hash7, out, offset + 28);

        // Resetting lets the same instance hash another message.
        reset();
    }

    private void reset() {
        byteCount = 0;
        bufferPos = 0;
        for (int idx = 0; idx < buffer.length; idx++) {
            buffer[idx] = 0;
        }

        schedulePos = 0;
        // Padding relies on unused schedule words being zero.
        for (int idx = 0; idx < schedule.length; idx++) {
            schedule[idx] = 0;
        }

        // SHA-256 initial hash values
        hash0 = 0x6A09E667;
        hash1 = 0xBB67AE85;
        hash2 = 0x3C6EF372;
        hash3 = 0xA54FF53A;
        hash4 = 0x510E527F;
        hash5 = 0x9B05688C;
        hash6 = 0x1F83D9AB;
        hash7 = 0x5BE0CD19;
    }

    private void compress() {
        for (int currentSchPos = 16; currentSchPos <= 63; currentSchPos++) {
            schedule[currentSchPos] = smallSigma1(schedule[currentSchPos - 2])
                    + schedule[currentSchPos - 7]
                    + smallSigma0(schedule[currentSchPos - 15])
                    + schedule[currentSchPos - 16];
        }

        // copy the current hash into the working variables a to h
        int a = hash0;
        int b = hash1;
        int c = hash2;
        int d = hash3;
        int e = hash4;
        int f = hash5;
        int g = hash6;
        int h = hash7;

        // the main compression loop
        int currentChunkPos = 0;
        // Eight passes of eight unrolled rounds give 64 rounds, with currentChunkPos running 0 to
        // 63.
        for (int i = 0; i < 8; i++) {
            // t2 is choose, which already adds the rotation sum of e, plus the constant and
            // schedule word; h + t2 gives t1. After the shift b, c, d hold the old a, b, c, so
            // majority sees the old a.
            int t2 = choose(e, f, g) + roundConstants[currentChunkPos]
                    + schedule[currentChunkPos++];
            int t1 = h + t2;
            h = g;
            g = f;
            f = e;
            e = d + t1;
            d = c;
            c = b;
            b = a;
            a = t1 + majority(b, c, d);

            t2 = choose(e, f, g) + roundConstants[currentChunkPos]
                    + schedule[currentChunkPos++];
            t1 = h + t2;
            h = g;
            g = f;
            f = e;
            e = d + t1;
            d = c;
            c = b;
            b = a;
            a = t1 + majority(b, c, d);

            t2 = choose(e, f, g) + roundConstants[currentChunkPos]
                    + schedule[currentChunkPos++];
            t1 = h + t2;
            h = g;
            g = f;
            f = e;
            e = d + t1;
            d = c;
            c = b;
            b = a;
            a = t1 + majority(b, c, d);

            t2 = choose(e, f, g) + roundConstants[currentChunkPos]
                    + schedule[currentChunkPos++];
            t1 = h + t2;
            h = g;
            g = f;
            f = e;
            e = d + t1;
            d = c;
            c = b;
            b = a;
            a = t1 + majority(b, c, d);

            t2 = choose(e, f, g) + roundConstants[currentChunkPos]
                    + schedule[currentChunkPos++];
            t1 = h + t2;
            h = g;
            g = f;
            f = e;
            e = d + t1;
            d = c;
            c = b;
            b = a;
            a = t1 + majority(b, c, d);

            t2 = choose(e, f, g) + roundConstants[currentChunkPos]
                    + schedule[currentChunkPos++];
            t1 = h + t2;
            h = g;
            g = f;
            f = e;
            e = d + t1;
            d = c;
            c = b;
            b = a;
            a = t1 + majority(b, c, d);

            t2 = choose(e, f, g) + roundConstants[currentChunkPos]
                    + schedule[currentChunkPos++];
            t1 = h + t2;
            h = g;
            g = f;
            f = e;
            e = d + t1;
            d = c;
            c = b;
            b = a;
            a = t1 + majority(b, c, d);

            t2 = choose(e, f, g) + roundConstants[currentChunkPos]
                    + schedule[currentChunkPos++];
            t1 = h + t2;
            h = g;
            g = f;
            f = e;
            e = d + t1;
            d = c;
            c = b;
            b = a;
            a = t1 + majority(b, c, d);
        }

        // add the compressed chunk to the current hash value
        hash0 += a;
        hash1 += b;
        hash2 += c;
        hash3 += d;
        hash4 += e;
        hash5 += f;
        hash6 += g;
        hash7 += h;

        schedulePos = 0;
        // Zeroed input words let a padding-only or length-only block start from zeros.
        for (int i = 0; i < 16; i++) {
            schedule[i] = 0;
        }
    }

    private static int choose(int x, int y, int z) {
        // Selects y or z by the bits of x, plus the XOR of x rotated right by 6, 11 and 25.
        return ((x & y) ^ (~x & z))
                + ((x << 26 | x >>> 6) ^ (x << 21 | x >>> 11) ^ (x << 7 | x >>> 25));
    }

    private static int majority(int x, int y, int z) {
        // Bitwise majority, plus the XOR of x rotated right by 2, 13 and 22.
        return ((x & y) ^ (x & z) ^ (y & z))
                + ((x << 30 | x >>> 2) ^ (x << 19 | x >>> 13) ^ (x << 10 | x >>> 22));
    }

    private static int smallSigma0(int x) {
        // Rotations right by 7 and 18 XOR a logical shift right by 3.
        return (x << 25 | x >>> 7) ^ (x << 14 | x >>> 18) ^ x >>> 3;
    }

    private static int smallSigma1(int x) {
        // Rotations right by 17 and 19 XOR a logical shift right by 10.
        return (x << 15 | x >>> 17) ^ (x << 13 | x >>> 19) ^ x >>> 10;
    }
}
