package com.mirora.model;

import android.content.Context;

import com.app.map.exception.MapException;
import com.mirora.map.MapEngine;
import com.mirora.map.TileInfo;

/**
 * 地图区域信息请求
 * <p>
 * Server operation "regionInfo": the total size (key 2 of the answer) of the offline region
 * "rid". The engine takes it as the region's size; a region whose size changed is dropped first,
 * so that it is fetched again from the start.
 */
public final class RegionInfoRequest extends ResponseData {

    static final byte FIELD_TOTAL_SIZE = 2;

    private final MapEngine engine;

    private int regionId;

    public RegionInfoRequest(Context context, MapEngine engine) {
        super(context, "regionInfo");
        this.engine = engine;
    }

    public final void setRegionId(int regionId) {
        this.regionId = regionId;
        addParameter("rid", String.valueOf(regionId));
    }

    @Override
    protected void checkRequestParameters() throws MapException {
        super.checkRequestParameters();
        checkParameters(new String[] {"rid"});
    }

    @Override
    protected void translateResponse(byte[] data) {
        super.translateResponse(data);

        if (response.getResponseCode() == 200 && responseBundle.containsKey(FIELD_TOTAL_SIZE)) {
            int totalSize = (int) responseBundle.getLong(FIELD_TOTAL_SIZE);
            TileInfo tile = MapEngine.getTile(regionId);
            if (tile == null || tile.getSize() != totalSize) {
                if (tile != null) {
                    engine.removeRegion(regionId);
                }
                // nothing written yet: this only records the region's size
                MapEngine.writeRegionData(regionId, 0, new byte[0], totalSize);
            }
        }
    }
}
