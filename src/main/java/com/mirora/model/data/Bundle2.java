package com.mirora.model.data;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * A record of the wire format: values (String, long, double, byte[], Bundle2, DataList) under
 * one-byte keys, kept in the order they were put. ByteCodec turns it into bytes and back.
 */
public class Bundle2 {

    private final Map<Byte, Object> values = new LinkedHashMap<Byte, Object>();

    public Bundle2() {
    }

    public boolean containsKey(byte key) {
        return values.containsKey(key);
    }

    /**
     * The stored value: String, Long, Double, byte[], Bundle2 or DataList; null when absent.
     */
    public Object get(byte key) {
        return values.get(key);
    }

    public String getString(byte key) {
        return (String) values.get(key);
    }

    /**
     * The key must be present: a missing key throws NullPointerException.
     */
    public long getLong(byte key) {
        return ((Long) values.get(key)).longValue();
    }

    public double getDouble(byte key) {
        return ((Double) values.get(key)).doubleValue();
    }

    public byte[] getBytes(byte key) {
        return (byte[]) values.get(key);
    }

    public Bundle2 getBundle(byte key) {
        return (Bundle2) values.get(key);
    }

    public DataList getList(byte key) {
        return (DataList) values.get(key);
    }

    public void put(byte key, String value) {
        set(key, value);
    }

    public void put(byte key, long value) {
        values.put(key, Long.valueOf(value));
    }

    public void put(byte key, double value) {
        values.put(key, Double.valueOf(value));
    }

    public void put(byte key, byte[] value) {
        set(key, value);
    }

    public void put(byte key, Bundle2 value) {
        set(key, value);
    }

    public void put(byte key, DataList value) {
        set(key, value);
    }

    /**
     * Stores the string or number that the RecordValue holds.
     */
    public void put(byte key, RecordValue value) {
        set(key, value.getValue());
    }

    public void remove(byte key) {
        values.remove(key);
    }

    /**
     * The keys in the order they were first put.
     */
    public Set<Byte> keySet() {
        return values.keySet();
    }

    /**
     * Equal when both hold the same keys with equal values, byte arrays by their content.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Bundle2) || !keySet().equals(((Bundle2) o).keySet())) {
            return false;
        }
        for (Byte key : keySet()) {
            if (!Objects.deepEquals(get(key), ((Bundle2) o).get(key))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        return keySet().hashCode();
    }

    // A null value removes the key, so a bundle never holds null and every key can be encoded.
    private void set(byte key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }
}
