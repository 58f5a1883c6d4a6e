/*
 * Compares two StoreItems by row id for sorting, subtracting as long values before narrowing to
 * int; for ids 7 and 3, compare(7, 3) gives -4.
 */
package com.mirora.ui.more;

import com.mirora.model.StoreItem;

import java.util.Comparator;

// 按getRowId()从大到小排序
final class ValueComparator implements Comparator {
	ValueComparator(RecordListActivity recordListActivity) {
	    this.owner = recordListActivity;
    }
    public int compare(Object a, Object b){
    	return (int)(((StoreItem) b).getRowId() - ((StoreItem) a).getRowId());
    }
	private final RecordListActivity owner;
}
