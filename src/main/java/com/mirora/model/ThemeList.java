/*
 * Base record whose items are PoiInfo2 entries parsed from key 2 with PoiInfo2.FACTORY.
 */
package com.mirora.model;

import com.mirora.model.data.Bundle2;

import java.util.List;

public final class ThemeList extends BaseRecord {
    private List<PoiInfo2> items;

    public ThemeList(Bundle2 r) {
        super(r);
        items = getList((byte) 2, PoiInfo2.FACTORY);
    }

    public final List<PoiInfo2> getItems() {
        return items;
    }
    
}
