/*
 * Orders DownloadCity entries ascending by their CityInfo's sortOrder, using subtraction:
 * sortOrder 5 against 2 gives 3, which places the second entry first.
 */
package com.mirora.ui.more;

import com.mirora.ui.more.MapDownloadActivity.DownloadCity;

import java.util.Comparator;

final class DownloadCityComparator implements Comparator {

    @Override
    public int compare(Object obj1, Object obj2) {
        DownloadCity city1 = (DownloadCity)obj1;
        DownloadCity city2 = (DownloadCity)obj2;
        return city1.cityInfo.sortOrder - city2.cityInfo.sortOrder;
    }
}
