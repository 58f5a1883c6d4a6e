package com.mirora.model;

/**
 * One entry of a map region's index: the grid cell the tile belongs to (as GridCell.toString
 * gives it) and the tile's offset in the region data.
 */
public final class IndexEntry {

    private final String key;

    private final int offset;

    public IndexEntry(String key, int offset) {
        this.key = key;
        this.offset = offset;
    }

    public String getKey() {
        return key;
    }
}
