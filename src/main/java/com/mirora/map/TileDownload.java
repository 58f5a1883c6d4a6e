package com.mirora.map;

/**
 * One byte range of an offline region still to be fetched. A zero length at offset 0 asks for the
 * region's info instead of its bytes. Status 0 means nothing of the region is stored yet.
 * Two downloads are equal when all their fields are, so queues can hold each one once.
 */
public final class TileDownload {
    private final int regionId;
    private int offset;
    private int length;
    private final int totalSize;
    private final int status;

    public TileDownload(int regionId, int offset, int length, int totalSize, int status) {
        this.regionId = regionId;
        this.offset = offset;
        this.length = length;
        this.totalSize = totalSize;
        this.status = status;
    }

    public int getRegionId() {
        return regionId;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof TileDownload)) {
            return false;
        }
        TileDownload other = (TileDownload) obj;
        return regionId == other.regionId && offset == other.offset && length == other.length
                && totalSize == other.totalSize && status == other.status;
    }

    @Override
    public int hashCode() {
        return (((regionId * 31 + offset) * 31 + length) * 31 + totalSize) * 31 + status;
    }
}
