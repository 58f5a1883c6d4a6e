/*
 * Turns each bundle it is given into a RouteSegment; Itinerary parses its segment list through
 * RouteSegment.factory.
 */
package com.mirora.model;

import com.mirora.model.data.Bundle2;

final class RouteSegmentFactory implements ResponseFactory {

    @Override
    public final Object create(Bundle2 message) {
        return new RouteSegment(message);
    }

    RouteSegmentFactory() {
    }
}
