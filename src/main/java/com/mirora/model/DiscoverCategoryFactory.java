/*
 * ResponseFactory that turns each response bundle it is given into a new DiscoverCategory.
 */
package com.mirora.model;

import com.mirora.model.data.Bundle2;

final class DiscoverCategoryFactory implements ResponseFactory {

        @Override
        public Object create(Bundle2 response) {
            return new DataQuery.DiscoverResponse.DiscoverCategoryList.DiscoverCategory(response);
        }
        
    }
