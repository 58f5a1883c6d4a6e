/*
 * Orders stations by descending row id, so newer rows come first.
 */
package com.mirora.ui.traffic;

import com.mirora.model.StoreItem;

import java.util.Comparator;

final class StationComparator implements Comparator {
    final StationListFragment owner;
    
    StationComparator(StationListFragment instance) {
        this.owner = instance;
    }
    
    @Override
    public final int compare(Object lhs, Object rhs) {
        StoreItem lhsItem = (StoreItem) lhs;
        StoreItem rhsItem = (StoreItem) rhs;
        
        // E.g. lhs id 10 and rhs id 4 give 4 - 10 = -6, which puts 10 first.
        return (int) (rhsItem.getRowId() - lhsItem.getRowId());
    }
}
