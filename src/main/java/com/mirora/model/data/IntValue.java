package com.mirora.model.data;

/**
 * An integer element of a DataList (a Bundle2 holds its longs as Long).
 */
public final class IntValue {

    private final long value;

    public IntValue(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IntValue && ((IntValue) o).value == value;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(value);
    }
}
