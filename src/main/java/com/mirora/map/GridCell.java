package com.mirora.map;

/**
 * Where a region's data sits in the map grid: a tile at a level, and a block inside that tile.
 * toString gives the key that region index entries are stored and compared under.
 */
public final class GridCell {
    private final int tileX;
    private final int tileY;
    private final int level;
    private final int blockX;
    private final int blockY;

    public GridCell(int tileX, int tileY, int level, int blockX, int blockY) {
        this.tileX = tileX;
        this.tileY = tileY;
        this.level = level;
        this.blockX = blockX;
        this.blockY = blockY;
    }

    /**
     * The fields as hex digits in their stored widths: tile x and y one byte each, level two
     * bytes, block x and y one byte each. For example tile 209/105 at level 8, block 1/0 gives
     * "d16900080100".
     */
    @Override
    public String toString() {
        return String.format("%02x%02x%04x%02x%02x", tileX & 0xff, tileY & 0xff, level & 0xffff, blockX & 0xff, blockY & 0xff);
    }
}
