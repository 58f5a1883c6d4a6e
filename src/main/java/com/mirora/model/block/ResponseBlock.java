/*
 * Base for blocks that fill their fields from a ByteArrayReader. kind is public and starts at 0.
 */
package com.mirora.model.block;

import com.mirora.util.ByteArrayReader;

import java.io.IOException;

public abstract class ResponseBlock {
    public int kind;

    public ResponseBlock() {
        super();
        kind = 0;
    }

    public abstract void read(ByteArrayReader reader) throws IOException;

}
