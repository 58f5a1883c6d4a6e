/*
 * Entry pairing a value from key 1 with ids read from the IntValue items under key 17; its FACTORY
 * lets list parsers build entries from bundles.
 */
package com.mirora.model;

import com.mirora.model.data.Bundle2;
import com.mirora.model.data.DataList;
import com.mirora.model.data.IntValue;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单的表格，包含一个值和若干个id
 * 
 */
public final class IdListEntry extends ResponseParser {
    public static ResponseFactory FACTORY = new ItemListFactory();

    long value;
    private List<Long> ids = new ArrayList<Long>();

    public IdListEntry() {
        super();
    }

    public IdListEntry(Bundle2 r) {
        super(r);
        value = getLongValue((byte) 1);
        ids = new ArrayList<Long>();
        // Each list item must be an IntValue; ids is empty rather than null when key 17 or its
        // list is missing.
        if (response.containsKey((byte) 17)) {
            DataList list = response.getList((byte) 17);
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    ids.add(((IntValue) list.get(i)).getValue());
                }
            }
        }
    }
    
    public final long getValue() {
        return value;
    }

    public final void setValue(long value) {
        this.value = value;
    }

    public final List<Long> getIds() {
        return ids;
    }
}
