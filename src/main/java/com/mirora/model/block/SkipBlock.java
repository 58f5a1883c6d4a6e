/*
 * Consumes and discards one unsigned byte from the stream, keeping no state.
 */
package com.mirora.model.block;

import com.mirora.util.ByteArrayReader;

public final class SkipBlock extends ResponseBlock {

    public SkipBlock() {
        super();
    }

    public void read(ByteArrayReader reader) {
        reader.readUnsignedByte();
    }

}
