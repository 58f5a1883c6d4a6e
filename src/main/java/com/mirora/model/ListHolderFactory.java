/*
 * ResponseFactory that builds a ListHolder from each bundle it is given.
 */
package com.mirora.model;

import com.mirora.model.data.Bundle2;

final class ListHolderFactory implements ResponseFactory {

    @Override
    public Object create(Bundle2 response) {
        return new ListHolder(response);
    }

}
