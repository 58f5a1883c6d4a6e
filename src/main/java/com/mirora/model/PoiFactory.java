/*
 * Turns a Bundle2 into a Poi, parsed with a full reset.
 */
package com.mirora.model;

import com.mirora.model.data.Bundle2;

final class PoiFactory implements ResponseFactory {

    @Override
    public final Object create(Bundle2 object) {
        return new Poi(object);
    }

}
