package com.mirora.model.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A list value of a Bundle2. Its elements are Bundle2, String, IntValue (the list form of a
 * long), Double, byte[] or DataList.
 */
public final class DataList {

    private final List<Object> items = new ArrayList<Object>();

    public void add(Object item) {
        items.add(item);
    }

    public Object get(int index) {
        return items.get(index);
    }

    public int size() {
        return items.size();
    }

    /**
     * Equal when both hold equal elements in the same order, byte arrays by their content.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof DataList && Arrays.deepEquals(items.toArray(), ((DataList) o).items.toArray());
    }

    @Override
    public int hashCode() {
        return items.size();
    }

    /**
     * A new java.util.List with the same elements.
     */
    public List toList() {
        return new ArrayList<Object>(items);
    }
}
