/*
 * Reads a string pair from a Bundle2, taking the key from byte key 1 and the value from byte key
 * 2.
 */
package com.mirora.model;

import com.mirora.model.data.Bundle2;

public final class KeyValue extends ResponseParser {

    String key;
    String value;

    public KeyValue(Bundle2 x) {
        super(x);
        this.key = getStringValue((byte) 1);
        this.value = getStringValue((byte) 2);
    }
}
