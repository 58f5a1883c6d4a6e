package com.mirora.util;

import com.mirora.model.data.Bundle2;
import com.mirora.model.data.DataList;
import com.mirora.model.data.IntValue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Binary form of a Bundle2: the server's replies, the POI and route blobs in the database and the
 * splash file. Every value is a one-byte type tag and its data; numbers are big-endian and a
 * string is a two-byte byte length and UTF-8 text, as ByteArrayReader reads them.
 * <pre>
 * 1 string  length (2 bytes), text
 * 2 long    8 bytes
 * 3 double  8 bytes, IEEE 754
 * 4 bytes   length (4 bytes), the bytes
 * 5 bundle  entry count (2 bytes), then each entry's key byte and value
 * 6 list    element count (2 bytes), then the elements
 * </pre>
 * encode writes a bundle as one such value and decode reads one back. A long read inside a list
 * becomes an IntValue.
 */
public final class ByteCodec {

    private static final String ENCODING = "UTF-8";

    private static final int STRING = 1;
    private static final int LONG = 2;
    private static final int DOUBLE = 3;
    private static final int BYTES = 4;
    private static final int BUNDLE = 5;
    private static final int LIST = 6;

    private ByteCodec() {
    }

    public static byte[] encode(Bundle2 bundle) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        writeValue(out, bundle);
        out.flush();
        return bytes.toByteArray();
    }

    /**
     * Reads one value; a reply or blob holds a Bundle2.
     */
    public static Object decode(byte[] data) throws IOException {
        return readValue(new DataInputStream(new ByteArrayInputStream(data)), false);
    }

    /**
     * Two bytes, high byte first, as an unsigned value from 0 to 65535.
     */
    public static int toShort(byte high, byte low) {
        return ((high & 0xff) << 8) | (low & 0xff);
    }

    /**
     * Four bytes, high byte first.
     */
    public static int toInt(byte b0, byte b1, byte b2, byte b3) {
        return ((b0 & 0xff) << 24) | ((b1 & 0xff) << 16) | ((b2 & 0xff) << 8) | (b3 & 0xff);
    }

    /**
     * The length of the text in UTF-8, the bytes it takes in a message: 1 for ASCII, 2 up to
     * U+07FF, 3 for the rest (a CJK character), 4 for a surrogate pair.
     */
    public static int getByteLength(String text) {
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 0x80) {
                length += 1;
            } else if (c < 0x800 || (c >= 0xD800 && c <= 0xDFFF)) {
                // each half of a surrogate pair counts 2, 4 for the pair
                length += 2;
            } else {
                length += 3;
            }
        }
        return length;
    }

    private static void writeValue(DataOutputStream out, Object value) throws IOException {
        if (value instanceof String) {
            byte[] text = ((String) value).getBytes(ENCODING);
            out.writeByte(STRING);
            writeCount(out, text.length);
            out.write(text);
        } else if (value instanceof Long || value instanceof IntValue) {
            out.writeByte(LONG);
            out.writeLong(value instanceof Long ? ((Long) value).longValue() : ((IntValue) value).getValue());
        } else if (value instanceof Double) {
            out.writeByte(DOUBLE);
            out.writeDouble(((Double) value).doubleValue());
        } else if (value instanceof byte[]) {
            byte[] data = (byte[]) value;
            out.writeByte(BYTES);
            out.writeInt(data.length);
            out.write(data);
        } else if (value instanceof Bundle2) {
            Bundle2 bundle = (Bundle2) value;
            out.writeByte(BUNDLE);
            writeCount(out, bundle.keySet().size());
            for (Byte key : bundle.keySet()) {
                out.writeByte(key.byteValue());
                writeValue(out, bundle.get(key.byteValue()));
            }
        } else if (value instanceof DataList) {
            DataList list = (DataList) value;
            out.writeByte(LIST);
            writeCount(out, list.size());
            for (int i = 0; i < list.size(); i++) {
                writeValue(out, list.get(i));
            }
        } else {
            throw new IOException("unsupported value: " + value);
        }
    }

    // Counts and string lengths take two bytes.
    private static void writeCount(DataOutputStream out, int count) throws IOException {
        if (count > 0xFFFF) {
            throw new IOException("too long: " + count);
        }
        out.writeShort(count);
    }

    private static Object readValue(DataInputStream in, boolean inList) throws IOException {
        int tag = in.readUnsignedByte();
        switch (tag) {
            case STRING: {
                byte[] text = new byte[in.readUnsignedShort()];
                in.readFully(text);
                return new String(text, ENCODING);
            }
            case LONG: {
                long value = in.readLong();
                return inList ? (Object) new IntValue(value) : Long.valueOf(value);
            }
            case DOUBLE:
                return Double.valueOf(in.readDouble());
            case BYTES: {
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                return data;
            }
            case BUNDLE: {
                Bundle2 bundle = new Bundle2();
                for (int n = in.readUnsignedShort(); n > 0; n--) {
                    byte key = in.readByte();
                    Object value = readValue(in, false);
                    if (value instanceof String) {
                        bundle.put(key, (String) value);
                    } else if (value instanceof Long) {
                        bundle.put(key, ((Long) value).longValue());
                    } else if (value instanceof Double) {
                        bundle.put(key, ((Double) value).doubleValue());
                    } else if (value instanceof byte[]) {
                        bundle.put(key, (byte[]) value);
                    } else if (value instanceof Bundle2) {
                        bundle.put(key, (Bundle2) value);
                    } else {
                        bundle.put(key, (DataList) value);
                    }
                }
                return bundle;
            }
            case LIST: {
                DataList list = new DataList();
                for (int n = in.readUnsignedShort(); n > 0; n--) {
                    list.add(readValue(in, true));
                }
                return list;
            }
            default:
                throw new IOException("unknown type tag: " + tag);
        }
    }
}
