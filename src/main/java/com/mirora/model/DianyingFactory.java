/*
 * Response factory that builds a Dianying from each given bundle.
 */
package com.mirora.model;

import com.mirora.model.data.Bundle2;

final class DianyingFactory implements ResponseFactory {

    @Override
    public final Object create(Bundle2 r) {
        return new Dianying(r);
    }

}
