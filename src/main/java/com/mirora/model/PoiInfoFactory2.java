/*
 * Builds a PoiInfo2 from each response Bundle2; it backs PoiInfo2.FACTORY.
 */
package com.mirora.model;

import com.mirora.model.data.Bundle2;

final class PoiInfoFactory2 implements ResponseFactory {

    @Override
    public final Object create(Bundle2 response) {

        return new PoiInfo2(response);
    }
}
