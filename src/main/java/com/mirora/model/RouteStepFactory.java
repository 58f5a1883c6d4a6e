/*
 * Builds a RouteStep from each bundle it receives, so list parsing can go through ResponseFactory.
 */
package com.mirora.model;

import com.mirora.model.data.Bundle2;

final class RouteStepFactory implements ResponseFactory {

    @Override
    public final Object create(Bundle2 message) {
        return new RouteStep(message);
    }

    RouteStepFactory() {
    }
}
