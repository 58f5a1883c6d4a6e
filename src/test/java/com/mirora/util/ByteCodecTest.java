package com.mirora.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mirora.model.data.Bundle2;
import com.mirora.model.data.DataList;
import com.mirora.model.data.IntValue;
import com.mirora.model.data.RecordValue;

import org.junit.Test;

public class ByteCodecTest {

    @Test
    public void roundTripKeepsEveryValueType() throws Exception {
        Bundle2 inner = new Bundle2();
        inner.put((byte) 1, "北京 café");
        DataList list = new DataList();
        list.add(inner);
        list.add("西单");
        list.add(new IntValue(-7));
        Bundle2 bundle = new Bundle2();
        bundle.put((byte) 0, Long.MIN_VALUE);
        bundle.put((byte) 1, Long.MAX_VALUE);
        bundle.put((byte) 2, 116.397128);
        bundle.put((byte) 3, new byte[] {0, -1, 127});
        bundle.put((byte) 4, inner);
        bundle.put((byte) 5, list);
        bundle.put((byte) 6, RecordValue.of(Integer.valueOf(42)));

        Bundle2 back = (Bundle2) ByteCodec.decode(ByteCodec.encode(bundle));

        assertEquals(Long.MIN_VALUE, back.getLong((byte) 0));
        assertEquals(Long.MAX_VALUE, back.getLong((byte) 1));
        assertEquals(116.397128, back.getDouble((byte) 2), 0);
        assertArrayEquals(new byte[] {0, -1, 127}, back.getBytes((byte) 3));
        assertEquals("北京 café", back.getBundle((byte) 4).getString((byte) 1));
        DataList backList = back.getList((byte) 5);
        assertEquals(3, backList.size());
        assertEquals("北京 café", ((Bundle2) backList.get(0)).getString((byte) 1));
        assertEquals("西单", backList.get(1));
        assertEquals(-7, ((IntValue) backList.get(2)).getValue());
        assertEquals(42, back.getLong((byte) 6));
    }

    @Test
    public void emptyBundleAndEmptyStringSurvive() throws Exception {
        assertTrue(((Bundle2) ByteCodec.decode(ByteCodec.encode(new Bundle2()))).keySet().isEmpty());
        Bundle2 bundle = new Bundle2();
        bundle.put((byte) 1, "");
        assertEquals("", ((Bundle2) ByteCodec.decode(ByteCodec.encode(bundle))).getString((byte) 1));
    }

    @Test
    public void numbersAndStringsAgreeWithByteArrayReader() throws Exception {
        assertEquals(65535, ByteCodec.toShort((byte) 0xFF, (byte) 0xFF));
        assertEquals(65535, new ByteArrayReader(new byte[] {-1, -1}, "UTF-8").readShort());
        assertEquals(0x12345678, new ByteArrayReader(new byte[] {0x12, 0x34, 0x56, 0x78}, "UTF-8").readInt());
        // bundle tag, entry count (2), key, string tag: the string starts at offset 5
        Bundle2 bundle = new Bundle2();
        bundle.put((byte) 9, "地图");
        ByteArrayReader reader = new ByteArrayReader(ByteCodec.encode(bundle), "UTF-8");
        reader.skip(5);
        assertEquals("地图", reader.readString());
    }

    @Test
    public void byteLengthCountsUtf8Bytes() {
        assertEquals(2 + 3 * 2, ByteCodec.getByteLength("ab中文"));
    }
}
