package com.mirora.map;

/**
 * Size of one offline region and how much of it is stored on the device, both in bytes.
 */
public final class TileInfo {
    private final int size;
    private final int downloadedSize;

    public TileInfo(int size, int downloadedSize) {
        this.size = size;
        this.downloadedSize = downloadedSize;
    }

    public int getSize() {
        return size;
    }

    public int getDownloadedSize() {
        return downloadedSize;
    }
}
