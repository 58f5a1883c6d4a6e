/*
 * Orders CityInfo entries ascending by their sortOrder field.
 */
package com.mirora.ui.more;

import com.mirora.map.MapEngine.CityInfo;

import java.util.Comparator;

final class ChangeCityOrderComparator implements Comparator<CityInfo> {
    
    ChangeCityActivity activity;

    ChangeCityOrderComparator(ChangeCityActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final int compare(CityInfo object1, CityInfo object2) {
        // The difference is negative when object1 sorts first; for example, sortOrder 1 against 10
        // gives -9.
        return object1.sortOrder - object2.sortOrder;
    }
    
}
