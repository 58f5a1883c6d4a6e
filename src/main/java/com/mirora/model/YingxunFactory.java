/*
 * Turns one response Bundle2 into a Yingxun for factory-driven response parsing.
 */
package com.mirora.model;

import com.mirora.model.data.Bundle2;

final class YingxunFactory implements ResponseFactory {

    @Override
    public final Object create(Bundle2 response) {

        return new Yingxun(response);
    }
}
