package com.mirora.ui.more;

import com.mirora.model.StoreItem;

import java.util.Comparator;

// 按getRowId()从大到小排序
final class ValueComparator implements Comparator {
	ValueComparator(FavoriteFragment2 favoriteFragment2) {
	    this.owner = favoriteFragment2;
    }
    /**
     * Both arguments must be StoreItem, or the cast throws ClassCastException.
     */
    public int compare(Object a, Object b){
    	return (int)(((StoreItem) b).getRowId() - ((StoreItem) a).getRowId());
    }
	private final FavoriteFragment2 owner;
}
