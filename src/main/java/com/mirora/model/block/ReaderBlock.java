/*
 * Keeps the reader passed to read without consuming any bytes, and hands it back through
 * getReader.
 */
package com.mirora.model.block;

import com.mirora.util.ByteArrayReader;

public final class ReaderBlock extends ResponseBlock {

    private ByteArrayReader reader;

    public ReaderBlock() {
        super();
    }

    public ByteArrayReader getReader() {
        return reader;
    }

    public void read(ByteArrayReader ba) {
        reader = ba;
    }

}
