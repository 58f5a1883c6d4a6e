/*
 * Implements ResponseFactory by building a PlaceInfo from each Bundle2 it receives.
 */
package com.mirora.model;

import com.mirora.model.data.Bundle2;

final class PlaceInfoFactory implements ResponseFactory {

    PlaceInfoFactory() {
    }

    @Override
    public final Object create(Bundle2 x) {
        return new PlaceInfo(x);
    }
}
