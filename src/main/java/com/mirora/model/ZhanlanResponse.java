/*
 * Builds the Zhanlan in field 2 through Zhanlan.FACTORY. DiscoverRequest uses it for op r with
 * data type 14.
 */
package com.mirora.model;

import com.mirora.model.data.Bundle2;

public final class ZhanlanResponse extends FilterData {

    private final Zhanlan zhanlan;
    
    public ZhanlanResponse(Bundle2 response) {
        super(response);

        byte FIELD_OP_RESULT = 2;
        zhanlan = (Zhanlan) getObjectValue(FIELD_OP_RESULT, Zhanlan.FACTORY);
    }

    public Zhanlan getZhanlan() {
        return zhanlan;
    }
}
