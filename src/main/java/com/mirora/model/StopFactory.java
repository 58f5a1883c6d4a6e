/*
 * Builds a Stop from each bundle; Stop.factory holds one, and Itinerary parses its stop lists with
 * it.
 */
package com.mirora.model;

import com.mirora.model.data.Bundle2;

final class StopFactory implements ResponseFactory {

    @Override
    public final Object create(Bundle2 message) {
        return new Stop(message);
    }

    StopFactory() {
    }
}
