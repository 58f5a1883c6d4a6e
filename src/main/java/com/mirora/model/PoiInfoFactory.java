/*
 * ResponseFactory that wraps each bundle in a new PoiInfo.
 */
package com.mirora.model;

import com.mirora.model.data.Bundle2;

final class PoiInfoFactory implements ResponseFactory {

    @Override
    public Object create(Bundle2 response) {
        return new PoiInfo(response);
    }
}
