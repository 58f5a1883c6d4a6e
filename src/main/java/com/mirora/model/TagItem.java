package com.mirora.model;

import com.mirora.model.data.Bundle2;

/**
 * One priced item of a TagGroup. Keys: 0 name, 1 lowest and 2 highest price (as text).
 */
public final class TagItem extends ResponseParser {

    static final ResponseFactory FACTORY = new ResponseFactory() {
        @Override
        public Object create(Bundle2 response) {
            return new TagItem(response);
        }
    };

    private final String name;
    private final String minPrice;
    private final String maxPrice;

    public TagItem(Bundle2 response) {
        super(response);
        name = getStringValue((byte) 0);
        minPrice = getStringValue((byte) 1);
        maxPrice = getStringValue((byte) 2);
    }

    public String getName() {
        return name;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public String getMaxPrice() {
        return maxPrice;
    }
}
