package com.mirora.model;

import com.mirora.model.data.Bundle;

/**
 * Builds a Dianying from each response bundle.
 */
final class DianyingFactory implements ResponseFactory {

    @Override
    public final Object create(Bundle r) {
        return new Dianying(r);
    }

}
