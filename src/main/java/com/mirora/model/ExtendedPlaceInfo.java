/*
 * Parses a Bundle2 as FilterData. When byte key 2 is present, it also reads that nested bundle
 * into a KeyValue.
 */
package com.mirora.model;

import com.mirora.model.data.Bundle2;

public final class ExtendedPlaceInfo extends FilterData {

    private KeyValue extra;

    public ExtendedPlaceInfo(Bundle2 x) {
        super(x);
        if(x.containsKey((byte) 2)) {
            extra = new KeyValue(x.getBundle((byte) 2));
        }
    }

    public final KeyValue getExtra() {
        // Null when the bundle had no byte key 2.
        return extra;
    }
}
