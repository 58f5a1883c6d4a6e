/*
 * Builds the PlaceInfo in field 2 through PlaceInfo.factory. DiscoverRequest uses it for op r with
 * data type 16.
 */
package com.mirora.model;

import com.mirora.model.data.Bundle2;

public final class CwResponse extends FilterData {

    private final PlaceInfo placeInfo;
    
    public CwResponse(Bundle2 response) {
        super(response);

        byte FIELD_OP_RESULT = 2;
        placeInfo = (PlaceInfo) getObjectValue(FIELD_OP_RESULT, PlaceInfo.factory);
    }

    public PlaceInfo getPlaceInfo() {
        return placeInfo;
    }
}
