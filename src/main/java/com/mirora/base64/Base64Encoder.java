package com.mirora.base64;

/**
 * Base64Encoder Base64编码器: every 3 input bytes become 4 characters of the standard alphabet.
 */
class Base64Encoder extends Coder {

    static final byte[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();

    /** Fills the last group to 4 characters with '='. */
    public boolean doPadding = true;
    /** Ends each line of 76 characters, and the last line, with a line break. */
    public boolean breakLines = false;
    /** The line break is "\r\n" rather than "\n". */
    public boolean useCrlf = false;

    /**
     * Writes the encoding of the first len input bytes into output from pos on; output must have
     * room for it.
     */
    public void process(byte[] input, int len) {
        int groups = 0;
        for (int i = 0; i < len; i += 3) {
            int n = Math.min(3, len - i);
            int bits = (input[i] & 0xff) << 16;
            if (n > 1) {
                bits |= (input[i + 1] & 0xff) << 8;
            }
            if (n > 2) {
                bits |= input[i + 2] & 0xff;
            }
            output[pos++] = ALPHABET[(bits >> 18) & 63];
            output[pos++] = ALPHABET[(bits >> 12) & 63];
            if (n > 1) {
                output[pos++] = ALPHABET[(bits >> 6) & 63];
            } else if (doPadding) {
                output[pos++] = '=';
            }
            if (n > 2) {
                output[pos++] = ALPHABET[bits & 63];
            } else if (doPadding) {
                output[pos++] = '=';
            }
            // 19 groups of 4 characters (57 input bytes) make a line
            if (breakLines && (++groups == 19 || i + 3 >= len)) {
                if (useCrlf) {
                    output[pos++] = '\r';
                }
                output[pos++] = '\n';
                groups = 0;
            }
        }
    }
}
