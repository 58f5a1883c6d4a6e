/*
 * Static helpers that size an output buffer, run Base64Decoder or Base64Encoder over it, and
 * return the bytes. Decoding allocates three quarters of the input length and trims the result to
 * the decoder's pos. Encoding computes the length from the encoder's padding and line-break
 * settings.
 */
package com.mirora.base64;

/**
 * Base64 Base64 编解码类
 */
public class Base64 {

    private Base64() {
    }

    public static byte[] decode(String in) {
        // Uses the platform default charset; for example, 4 input bytes give a 3-byte buffer.
        byte[] input = in.getBytes();
        int len = (input.length * 3) / 4;
        byte[] output = new byte[len];
        Base64Decoder decoder = new Base64Decoder(output);
        // A false result from process is turned into an IllegalArgumentException.
        if (!decoder.process(input, input.length)) {
            throw new IllegalArgumentException("bad base-64");
        }
        if (decoder.pos == decoder.output.length) {
            return decoder.output;

        } else {
            byte[] temp = new byte[decoder.pos];
            System.arraycopy(decoder.output, 0, temp, 0, decoder.pos);
            return temp;
        }
    }

    public static byte[] encode(byte[] input) {
        Base64Encoder encoder = new Base64Encoder();
        // Each full 3-byte group yields 4 characters; for example, 5 input bytes give 4, plus 4
        // with padding or 3 without, so 8 or 7.
        int len = (input.length / 3) * 4;

        if (encoder.doPadding) {
            if ((input.length % 3) > 0) {
                len += 4;
            }

        } else {
            switch (input.length % 3) {
                case 1:
                    len += 2;
                    break;
                case 2:
                    len += 3;
                    break;
                default:
                    break;
            }
        }

        if (encoder.breakLines && input.length > 0) {
            // one line break per 57 input bytes
            int lines = ((input.length - 1) / 57) + 1;
            len += lines * (encoder.useCrlf ? 2 : 1);
        }

        encoder.output = new byte[len];
        encoder.process(input, input.length);
        assert (encoder.pos == len);

        return encoder.output;
    }
}
