package com.mirora.util;

/**
 * A pair of ints (a size, an offset or a tile column and row). Equal pairs are equal keys.
 */
public final class XYInteger {
    public int x;
    public int y;

    public XYInteger(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof XYInteger)) {
            return false;
        }
        XYInteger other = (XYInteger) obj;
        return x == other.x && y == other.y;
    }

    @Override
    public final int hashCode() {
        return x * 31 + y;
    }
}
