/*
 * Wraps the nested bundle at field 2 in a Poi when present; otherwise getPoi returns null.
 * DiscoverRequest uses it for op r with data type 1.
 */
package com.mirora.model;

import com.mirora.model.data.Bundle2;

public final class ElResponse extends FilterData {

    private Poi poi;

    public ElResponse(Bundle2 response) {
        super(response);

        byte FIELD_OP_RESULT = 2;
        if (this.response.containsKey(FIELD_OP_RESULT)) {
            poi = new Poi(this.response.getBundle(FIELD_OP_RESULT));
        }
    }

    public Poi getPoi() {
        return poi;
    }
}
