/*
 * Builds a PoiLabel from each bundle it is given.
 */
package com.mirora.model;

import com.mirora.model.data.Bundle2;

final class PoiLabelFactory implements ResponseFactory {

    @Override
    public final Object create(Bundle2 object) {
        return new PoiLabel(object);
    }
    
}
