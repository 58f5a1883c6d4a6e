/*
 * Builds the Yanchu in field 2 through Yanchu.FACTORY. DiscoverRequest uses it for op r with data
 * type 13.
 */
package com.mirora.model;

import com.mirora.model.data.Bundle2;

public final class YanchuResponse extends FilterData {

    private final Yanchu yanchu;
    
    public YanchuResponse(Bundle2 response) {
        super(response);

        byte FIELD_OP_RESULT = 2;
        yanchu = (Yanchu) getObjectValue(FIELD_OP_RESULT, Yanchu.FACTORY);
    }

    public Yanchu getYanchu() {
        return yanchu;
    }
}
