package com.mirora.model.data;

/**
 * A string or integer field value handed to Bundle2.put, which stores the value it holds: the
 * string, or the integer as a long.
 */
public final class RecordValue {

    private final Object value;

    private RecordValue(Object value) {
        this.value = value;
    }

    public static RecordValue of(String value) {
        return new RecordValue(value);
    }

    public static RecordValue of(Integer value) {
        return new RecordValue(Long.valueOf(value.longValue()));
    }

    /**
     * The String or Long held.
     */
    public Object getValue() {
        return value;
    }
}
