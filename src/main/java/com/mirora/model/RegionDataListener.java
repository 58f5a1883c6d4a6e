package com.mirora.model;

import com.mirora.map.TileDownload;

/**
 * Takes what a RegionDataRequest fetched of an offline region.
 */
public interface RegionDataListener {

    /**
     * Writes data, from offset on, over the downloads of the region in their order, each taking
     * its length. Returns 0, or -1 when nothing could be written or a write failed.
     */
    int writeTileData(TileDownload[] downloads, int regionId, byte[] data, int offset);

    /**
     * The region changed on the server since its info was fetched: what is stored of it must go,
     * and its info be fetched again.
     */
    void onTileResult(int regionId);
}
