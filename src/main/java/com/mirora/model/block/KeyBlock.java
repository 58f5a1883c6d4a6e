/*
 * Reads kind2 as a short, then code and sub as ints, then extra as an int, and exposes code, sub
 * and extra through getters.
 */
package com.mirora.model.block;

import com.mirora.util.ByteArrayReader;

public final class KeyBlock extends ResponseBlock {

    private int kind2;
    private int code;
    private int sub;
    private int extra;

    public KeyBlock() {
        super();
    }

    public int getCode() {
        return code;
    }

    public void read(ByteArrayReader reader) {
        kind2 = reader.readShort();
        code = reader.readInt();
        sub = reader.readInt();
        if (kind2 == 1) {
            // Only when kind2 is 1: code is rotated left by 5 bits, then XORed with a fixed mask,
            // and sub is XORed with another mask; for example, code 1 becomes 32 before masking.
            code = (code << 5 | code >> 27 & 0x1f) ^ 0x196290e8;
            sub ^= 0x2bc2ef60;
        }
        extra = reader.readInt();
    }

    public int getSub() {
        return sub;
    }

    public int getExtra() {
        return extra;
    }
}
