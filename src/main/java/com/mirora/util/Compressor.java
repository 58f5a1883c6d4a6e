/*
 * Compresses and decompresses byte arrays in zlib format with java.util.zip. Both methods copy
 * output through a 1024-byte buffer into a ByteArrayOutputStream sized to the input. Any Exception
 * thrown inside the loop is caught, so the caller gets the input array back instead.
 */
package com.mirora.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public abstract class Compressor {
    /**
     * The whole input is set and finish() is called before the loop, so deflate(buf) is drained
     * until finished() reports that the stream end has been written. Without finish() the deflater
     * would keep waiting for more input and the loop would not end.
     */
    public static byte[] deflate(byte[] compressed) {
        Deflater deflater = new Deflater();
        deflater.reset();
        deflater.setInput(compressed);
        deflater.finish();
        // on failure the input is returned unchanged
        byte[] deflatedBytes = compressed;
        ByteArrayOutputStream bos = new ByteArrayOutputStream(compressed.length);
        try {
            int length;
            byte[] buf = new byte[1024];
            while (!deflater.finished()) {
                length = deflater.deflate(buf);
                bos.write(buf, 0, length);
            }
            deflatedBytes = bos.toByteArray();
            try {
                bos.close();
            } catch (IOException e) {
            }
        } catch (Exception e1) {
            try {
                bos.close();
            } catch (IOException e2) {
            }
        } catch (Throwable th) {
            try {
                bos.close();
            } catch (IOException e22) {
            }
            throw th;
        }
        deflater.end();
        return deflatedBytes;
    }

    /**
     * Reads a single zlib stream from the input. The loop stops at finished(), so any bytes after
     * the end of the stream are not read.
     */
    public static byte[] inflate(byte[] compressed) {
        // on failure the input is returned unchanged
        byte[] result = compressed;
        Inflater decompresser = new Inflater();
        decompresser.reset();
        decompresser.setInput(compressed);
        ByteArrayOutputStream bos = new ByteArrayOutputStream(compressed.length);
        try {
            int length;
            byte[] buf = new byte[1024];
            while (!decompresser.finished()) {
                length = decompresser.inflate(buf);
                // If nothing comes out while the inflater needs more input or a dictionary, no
                // further progress is possible. For example, a stream cut off halfway returns 0
                // with needsInput() true. Throwing here ends what would otherwise be an endless
                // loop, and the catch below then returns the original bytes.
                if (length == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
                    throw new DataFormatException("incomplete zlib stream");
                }
                bos.write(buf, 0, length);
            }
            result = bos.toByteArray();
            try {
                bos.close();
            } catch (IOException e) {
            }
        } catch (Exception e1) {
            try {
                bos.close();
            } catch (IOException e2) {
            }
        } catch (Throwable th) {
            try {
                bos.close();
            } catch (IOException e22) {
            }
            throw th;
        }
        decompresser.end();
        return result;
    }
}
