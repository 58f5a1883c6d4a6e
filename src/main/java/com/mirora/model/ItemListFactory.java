/*
 * Response factory that builds an IdListEntry from each given bundle.
 */
package com.mirora.model;

import com.mirora.model.data.Bundle2;

final class ItemListFactory implements ResponseFactory {

    @Override
    public final Object create(Bundle2 r) {
        return new IdListEntry(r);
    }

}
