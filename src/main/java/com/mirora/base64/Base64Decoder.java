package com.mirora.base64;

/**
 * Base64Decoder Base64解码器: every 4 characters become 3 bytes. Line breaks and spaces are
 * skipped, and the '=' padding may be left out.
 */
class Base64Decoder extends Coder {

    private static final int[] VALUES = new int[256];

    static {
        java.util.Arrays.fill(VALUES, -1);
        for (int i = 0; i < Base64Encoder.ALPHABET.length; i++) {
            VALUES[Base64Encoder.ALPHABET[i]] = i;
        }
    }

    Base64Decoder(byte[] output) {
        this.output = output;
    }

    /**
     * Decodes the first len input characters into output from pos on. Returns false for a
     * character outside the alphabet, a character after the padding, or a lone last character.
     */
    public boolean process(byte[] input, int len) {
        int bits = 0;
        int count = 0;
        boolean padded = false;
        for (int i = 0; i < len; i++) {
            int c = input[i] & 0xff;
            if (c == '\r' || c == '\n' || c == ' ' || c == '\t') {
                continue;
            }
            if (c == '=') {
                padded = true;
                continue;
            }
            if (padded || VALUES[c] < 0) {
                return false;
            }
            bits = (bits << 6) | VALUES[c];
            if (++count == 4) {
                output[pos++] = (byte) (bits >> 16);
                output[pos++] = (byte) (bits >> 8);
                output[pos++] = (byte) bits;
                bits = 0;
                count = 0;
            }
        }
        if (count == 1) {
            return false;
        } else if (count == 2) {
            output[pos++] = (byte) (bits >> 4);
        } else if (count == 3) {
            output[pos++] = (byte) (bits >> 10);
            output[pos++] = (byte) (bits >> 2);
        }
        return true;
    }
}
