/*
 * Turns one response Bundle2 into a Zhanlan for factory-driven response parsing.
 */
package com.mirora.model;

import com.mirora.model.data.Bundle2;

final class ZhanlanFactory implements ResponseFactory {

    @Override
    public final Object create(Bundle2 response) {

        return new Zhanlan(response);
    }
}
