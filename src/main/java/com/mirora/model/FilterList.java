/*
 * Base record of PlaceInfo items from key 2, read in a field initializer that runs after super(r).
 */
package com.mirora.model;

import com.mirora.model.data.Bundle2;

import java.util.List;

public final class FilterList extends BaseRecord {
    
    private List<PlaceInfo> items = getList((byte) 2, PlaceInfo.factory);
    
    public FilterList(Bundle2 r) {
        super(r);
    }

    public List<PlaceInfo> getItems() {
        return items;
    }
}
