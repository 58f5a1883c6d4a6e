/*
 * Builds the PoiInfo2 in field 2 through PoiInfo2.FACTORY. DiscoverRequest uses it for op r with
 * data type 2.
 */
package com.mirora.model;

import com.mirora.model.data.Bundle2;

public final class GbResponse extends FilterData {

    private final PoiInfo2 poiInfo2; 
    
    public GbResponse(Bundle2 response) {
        super(response);

        byte FIELD_OP_RESULT = 2;
        poiInfo2 = (PoiInfo2) getObjectValue(FIELD_OP_RESULT, PoiInfo2.FACTORY);
        
        
    }

    public PoiInfo2 getPoiInfo2() {
        return poiInfo2;
    }
}
