/*
 * Reads values one after another from a byte array through a single cursor that starts at zero.
 * Every read or skip moves the cursor past the bytes it used, so values must be read in the same
 * order they were written. ByteCodec turns the bytes into integers. Strings carry a two-byte
 * length prefix and are decoded with the charset given to the constructor.
 */
package com.mirora.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public final class ByteArrayReader {
    
    private byte[] data;
    private int position = 0;
    private String charset;
    /**
     * This buffer is static, so every instance shares it. readString decodes into it in chunks of
     * up to 20480 chars and appends each chunk, so a longer string still decodes fully.
     */
    private static char[] charBuffer = new char[20480];
    
    public ByteArrayReader(byte[] data,String charset) {
        this.data = data;
        this.charset = charset;
    }
    
    public int remaining() {
        return data.length - position;
    }
    
    /**
     * A zero or negative n is ignored. An n larger than remaining() throws and leaves the position
     * unchanged.
     */
    public void skip(int n) {
        if (n > 0) {
            if (n > remaining()) {
                throw new IllegalArgumentException("n超过了剩余字节数！");
            } else {
                position += n;
            }
        }
    }
    
    public int getPosition() {
        return position;
    }
    
    public byte[] getData() {
        return data;
    }
    
    public int readShort() {
        int i = ByteCodec.toShort(data[position], data[position + 1]);
        position +=2;
        return i;
    }
    
    public int readUnsignedByte() {
        // Java bytes are signed, so adding 256 to a negative value maps it into 0..255. For
        // example, -1 becomes 255.
        int s = data[position++];
        if (s < 0) s+= 256;
        return s;
    }
    
    public int readInt() {
        int i = ByteCodec.toInt(data[position], data[position + 1]
                                            , data[position + 2], data[position + 3]);
        position +=4;
        return i;
    }
    
    /**
     * Reads a string prefixed by its two-byte length, decoded with the reader's charset.
     */
    public String readString() throws IOException {
        ByteArrayInputStream inputStream = null;
        InputStreamReader reader = null;
        // The prefix counts bytes, not chars, so the position always ends textLength bytes after
        // the prefix, however many chars were decoded.
        int textLength = ByteCodec.toShort(data[position], data[position + 1]);
        position +=2;
        inputStream = new ByteArrayInputStream(data, position, textLength);
        reader = new InputStreamReader(inputStream,charset);
        StringBuilder text = new StringBuilder();
        int count = reader.read(charBuffer);
        for (int n = count; n >= 0; n = reader.read(charBuffer)) {
            text.append(charBuffer, 0, n);
        }
        reader.close();
        inputStream.close();
        String str = null;
        // count is -1 only when the first read is already at the end of the input, as with
        // textLength 0. In that case an empty string comes back as null instead of "".
        if (count >= 0) {
            str = text.toString();
        }
        position = position + textLength;
        return str;
    }
    
}
