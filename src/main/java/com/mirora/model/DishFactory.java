/*
 * Response factory that builds a DishData from each given bundle.
 */
package com.mirora.model;

import com.mirora.model.data.Bundle2;

final class DishFactory implements ResponseFactory {

    @Override
    public Object create(Bundle2 r) {
        return new DishData(r);
    }

}
