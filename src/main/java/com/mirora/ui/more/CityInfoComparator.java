/*
 * Orders CityInfo objects ascending by their sortOrder field. With sortOrder 3 and 7 the result is
 * 3 - 7 = -4, so the first one sorts earlier. Because this is a raw Comparator, any argument that
 * is not a CityInfo fails the cast.
 */
package com.mirora.ui.more;

import com.mirora.map.MapEngine.CityInfo;

import java.util.Comparator;

final class CityInfoComparator implements Comparator {

    private final MapDownloadActivity activity;

    CityInfoComparator(final MapDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        CityInfo city1 = (CityInfo)obj1;
        CityInfo city2 = (CityInfo)obj2;
        return city1.sortOrder - city2.sortOrder;
    }
}
