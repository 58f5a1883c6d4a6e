/*
 * Orders FilterNode objects by the pinyin of their filter names. The pinyin is cached in each
 * filter's description on first use.
 */
package com.mirora.model;

import android.content.Context;

import com.mirora.util.PinyinHelper;

import java.util.Comparator;

final class NameComparator implements Comparator {
    
    final Context context;
    
    NameComparator(Context context) {
        this.context = context;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        FilterNode lhsOption = (FilterNode) lhs;
        FilterNode rhsOption = (FilterNode) rhs;
        // Comparing writes into the nodes being sorted. A description that is already non-null is
        // compared as is, whatever set it.
        if (lhsOption.filter.description == null) {
            lhsOption.filter.description = PinyinHelper.toPinyin(lhsOption.filter.getName());
        }
        
        if (rhsOption.filter.description == null) {
            rhsOption.filter.description = PinyinHelper.toPinyin(rhsOption.filter.getName());
        }
        
        return lhsOption.filter.description.compareTo(rhsOption.filter.description);
    }

}
