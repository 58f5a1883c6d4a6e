/*
 * Wraps a bundle whose key 1 holds a label string.
 */
package com.mirora.model;

import com.mirora.model.data.Bundle2;

public final class PoiLabel extends ResponseParser {

    public PoiLabel(Bundle2 object) {
        super(object);
    }

    public static final ResponseFactory FACTORY = new PoiLabelFactory();


    private String label;

    public final String getLabel() {
        return label;
    }

    {
        // Instance initializers run after super(object), so this reads key 1 of that bundle.
        label = getStringValue((byte) 1);
    }
}
