package util.random;

import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.prng.DigestRandomGenerator;
import org.bouncycastle.crypto.prng.RandomGenerator;

import java.util.Random;

/**
 * Random whose output comes from a RandomGenerator.
 */
public class EntropyRandom extends Random {
    protected RandomGenerator source;
    private static EntropyRandom shared = new EntropyRandom(
            new DigestRandomGenerator(new SHA1Digest()));

    protected EntropyRandom(RandomGenerator source) {
        super(0);

        this.source = source;
    }


    public EntropyRandom() {
        super(0);

        // super(0) calls setSeed(0), which is ignored; the real seed is set once the source exists.
        source = new DigestRandomGenerator(new SHA1Digest());
        setSeed(System.currentTimeMillis());
    }

    public void fillBytes(byte[] bytes) {
        source.nextBytes(bytes);
    }

    public void setSeed(long seed) {
        // Random's constructor calls setSeed while source is still null, so this zero guard is
        // what keeps that call from failing. A zero seed from any caller is also dropped.
        if (seed != 0) {
            source.addSeedMaterial(seed);
        }
    }

    public int nextInt() {
        byte[] bytes = new byte[4];
        fillBytes(bytes);
        int result = 0;
        for (int i = 0; i < bytes.length; i++) {
            // Big-endian packing: bytes 01 02 03 04 give 0x01020304.
            result = (result << Byte.SIZE) + (bytes[i] & 0xff);
        }
        return result;
    }

    /**
     * Returns an integer whose low `bits` bits are random.
     *
     * @param bits The number of random bits to request and return.
     * @return A pseudo-random integer with `bits` random bits.
     */
    protected final int next(int bits) {
        // Rounds up to whole bytes: bits = 12 reads 2 bytes (16 bits), then the mask keeps the low
        // 12.
        int bytesNeeded = (bits + Byte.SIZE - 1) / Byte.SIZE;
        byte[] bytes = new byte[bytesNeeded];
        fillBytes(bytes);

        int s = 0;
        for (int i = 0; i < bytesNeeded; i++) {
            s = (s << 8) + (bytes[i] & 0xff);
        }
        // At 32 bits the mask is skipped, since Java shifts by (bits mod 32) and 1 << 32 would be
        // 1, giving a mask of 0.
        if (bits < 32) {
            s &= (1 << bits) - 1;
        }
        return s;
    }
}
