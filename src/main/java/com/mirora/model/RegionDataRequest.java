package com.mirora.model;

import android.content.Context;

import com.app.map.exception.MapException;
import com.mirora.map.TileDownload;

/**
 * 地图区域数据请求
 * <p>
 * Server operation "regionData": bytes of the offline region "rid", the ranges "ranges"
 * ("offset-length" each, joined by ',') one after another. The answer carries the bytes under key
 * 2 and the region's total size now under key 3; the listener writes the bytes, or, when the size
 * is no longer the one the downloads were made for, drops the region.
 */
public final class RegionDataRequest extends ResponseData {

    static final byte FIELD_DATA = 2;

    static final byte FIELD_TOTAL_SIZE = 3;

    private RegionDataListener listener;

    private TileDownload[] downloads;

    private int regionId;

    public RegionDataRequest(Context context) {
        super(context, "regionData");
    }

    public final void setListener(RegionDataListener listener) {
        this.listener = listener;
    }

    /**
     * Asks for the ranges of the downloads that belong to the region, in their order.
     */
    public final void setDownloads(TileDownload[] downloads, int regionId) {
        this.downloads = downloads;
        this.regionId = regionId;
        StringBuilder ranges = new StringBuilder();
        for (TileDownload download : downloads) {
            if (download.getRegionId() == regionId && download.getLength() > 0) {
                if (ranges.length() > 0) {
                    ranges.append(',');
                }
                ranges.append(download.getOffset()).append('-').append(download.getLength());
            }
        }
        addParameter("rid", String.valueOf(regionId));
        addParameter("ranges", ranges.toString());
    }

    @Override
    protected void checkRequestParameters() throws MapException {
        super.checkRequestParameters();
        checkParameters(new String[] {"rid", "ranges"});
    }

    @Override
    protected void translateResponse(byte[] data) {
        super.translateResponse(data);

        if (response.getResponseCode() != 200 || listener == null) {
            return;
        }
        long totalSize = responseBundle.containsKey(FIELD_TOTAL_SIZE) ? responseBundle.getLong(FIELD_TOTAL_SIZE) : -1;
        if (totalSize != regionTotalSize()) {
            listener.onTileResult(regionId);
        } else if (responseBundle.containsKey(FIELD_DATA)) {
            listener.writeTileData(downloads, regionId, responseBundle.getBytes(FIELD_DATA), 0);
        }
    }

    private long regionTotalSize() {
        for (TileDownload download : downloads) {
            if (download.getRegionId() == regionId) {
                return download.getTotalSize();
            }
        }
        return downloads[0].getTotalSize();
    }
}
