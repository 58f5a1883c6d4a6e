/*
 * Reads one string from the stream into text; a failed read surfaces as IOException.
 */
package com.mirora.model.block;

import com.mirora.util.ByteArrayReader;

import java.io.IOException;

public final class StringBlock extends ResponseBlock {

    private String text;

    public StringBlock() {
        super();
    }

    public void read(ByteArrayReader reader) throws IOException {
        text = reader.readString();
    }

}
