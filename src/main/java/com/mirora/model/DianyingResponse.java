/*
 * Builds the Dianying in field 2 through Dianying.FACTORY. DiscoverRequest creates it for op r
 * with data type 4.
 */
package com.mirora.model;

import com.mirora.model.data.Bundle2;

public final class DianyingResponse extends FilterData {

    private final Dianying dianying;
    
    public DianyingResponse(Bundle2 response) {
        super(response);

        byte FIELD_OP_RESULT = 2;
        dianying = (Dianying) getObjectValue(FIELD_OP_RESULT, Dianying.FACTORY);
    }

    public Dianying getDianying() {
        return dianying;
    }
}
