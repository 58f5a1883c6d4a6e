package com.mirora.model.debug;

import com.mirora.model.data.Bundle2;
import com.mirora.model.data.DataList;

/**
 * Canned POIs for the test responses of debug mode.
 */
public final class PoiTestData {

    private PoiTestData() {
    }

    /**
     * count POI bundles named name plus their number, with ids 1 to count (keys of Poi: 1 id, 5
     * name, 7 address, 8 phone).
     */
    public static DataList createPoiList(String name, int count) {
        DataList list = new DataList();
        for (int i = 1; i <= count; i++) {
            Bundle2 poi = new Bundle2();
            poi.put((byte) 1, String.valueOf(i));
            poi.put((byte) 5, name + i);
            poi.put((byte) 7, "FIELD_ADDRESS");
            poi.put((byte) 8, "FIELD_PHONE");
            list.add(poi);
        }
        return list;
    }
}
