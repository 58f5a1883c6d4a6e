package com.mirora.crypto;

/**
 * Keyed XOR stream cipher for the upload parameters and the offline map archives. The keystream is
 * one 256-byte block made from the key; each call starts it over, so encrypt and decrypt are the
 * same operation, the length is kept, and data enciphered in one call can be deciphered in chunks
 * whose size is a multiple of 256 (MapDownloader reads 4096 bytes at a time).
 */
public final class DataCipher {

    private static final String KEY = "com.mirora.crypto.DataCipher";

    private static DataCipher instance;

    private final byte[] keystream = new byte[256];

    private DataCipher(String key) {
        // A linear congruential generator seeded with the key's hash fills the block.
        int seed = key.hashCode();
        for (int i = 0; i < keystream.length; i++) {
            seed = seed * 1103515245 + 12345;
            keystream[i] = (byte) (seed >>> 24);
        }
    }

    public static synchronized DataCipher getInstance() {
        if (instance == null) {
            instance = new DataCipher(KEY);
        }
        return instance;
    }

    public void encrypt(byte[] data) {
        apply(data);
    }

    public void decrypt(byte[] data) {
        apply(data);
    }

    private void apply(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            data[i] ^= keystream[i & 0xff];
        }
    }
}
