package com.mirora.model;

import com.mirora.model.data.Bundle2;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled group of priced items of a POI (its features list). Keys: 0 title, 1 items (TagItem).
 */
public final class TagGroup extends ResponseParser {

    public static final ResponseFactory FACTORY = new ResponseFactory() {
        @Override
        public Object create(Bundle2 response) {
            return new TagGroup(response);
        }
    };

    private final String title;
    private final List<TagItem> items;

    public TagGroup(Bundle2 response) {
        super(response);
        title = getStringValue((byte) 0);
        items = getList((byte) 1, TagItem.FACTORY, new ArrayList());
    }

    public String getTitle() {
        return title;
    }

    public List<TagItem> getItems() {
        return items;
    }
}
