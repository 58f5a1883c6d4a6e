/*
 * Reads a short count followed by that many strings. A count of 0 yields an empty array, and a
 * negative count makes the allocation throw NegativeArraySizeException.
 */
package com.mirora.model.block;

import com.mirora.util.ByteArrayReader;

import java.io.IOException;

public final class StringArrayBlock extends ResponseBlock {

    private String[] values;

    public StringArrayBlock() {
        super();
    }

    public void read(ByteArrayReader reader) throws IOException {
        int count = reader.readShort();
        values = new String[count];
        for (int i = 0; i < count; i++) {
            values[i] = reader.readString();
        }
    }

}
