/*
 * Parses field 1 as a list of PoiInfo items via PoiInfo.FACTORY. The count field is set to zero
 * and has no getter.
 */
package com.mirora.model;

import com.mirora.model.data.Bundle2;

import java.util.List;

public final class ItemList extends ResponseParser {

    private List items;

    private long count;

    public ItemList(Bundle2 response) {
        super(response);

        items = getList((byte) 1, PoiInfo.FACTORY);
        count = 0;
    }

    /**
     * @return the items
     */
    public List getItems() {
        return items;
    }
}
