/*
 * Builds a PoiInfo from field 2 through PoiInfo.FACTORY. DiscoverRequest uses it for op r with
 * data type 22.
 */
package com.mirora.model;

import com.mirora.model.data.Bundle2;

public final class ProductResponse extends FilterData {

    private final PoiInfo poiInfo;

    public ProductResponse(Bundle2 response) {
        super(response);         

        byte FIELD_OP_RESULT = 2;
        poiInfo = (PoiInfo) getObjectValue(FIELD_OP_RESULT, PoiInfo.FACTORY);        
    }

    public PoiInfo getPoiInfo() {
        return poiInfo;
    }

}
