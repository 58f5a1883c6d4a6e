/*
 * Holds one value read as a short from the stream and exposed through getValue.
 */
package com.mirora.model.block;

import com.mirora.util.ByteArrayReader;

public final class IntBlock extends ResponseBlock {

    private int value;

    public IntBlock() {
        super();
    }

    public int getValue() {
        return value;
    }

    public void read(ByteArrayReader reader) {
        value = reader.readShort();
    }
}
