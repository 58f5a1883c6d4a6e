/*
 * Builds the Yingxun in field 2 through Yingxun.FACTORY. DiscoverRequest uses it for op r with
 * data type 3.
 */
package com.mirora.model;

import com.mirora.model.data.Bundle2;

public final class YingxunResponse extends FilterData {

    private final Yingxun yingxun;
    
    public YingxunResponse(Bundle2 response) {
        super(response);

        byte FIELD_OP_RESULT = 2;
        yingxun = (Yingxun) getObjectValue(FIELD_OP_RESULT, Yingxun.FACTORY);
    }

    public Yingxun getYingxun() {
        return yingxun;
    }
}
