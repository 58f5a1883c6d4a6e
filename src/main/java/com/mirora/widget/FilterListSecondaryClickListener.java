/*
 * Handles a click on a child row: it logs the position and filter name under the list's stat
 * prefix plus a fixed tag, then passes the node to FilterListView.selectChild.
 */
package com.mirora.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.mirora.cache.ActionLog;
import com.mirora.model.FilterNode;

final class FilterListSecondaryClickListener implements AdapterView.OnItemClickListener {
    final FilterListView filterList;
    
    FilterListSecondaryClickListener(FilterListView list) {
        filterList = list;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Positions at or past the size of selectedChildItems have no node and are ignored.
        if (position >= filterList.selectedChildItems.size()) {
            return;
        }
        FilterNode root = (FilterNode)filterList.selectedChildItems.get(position);

        Context context = filterList.getContext();
        ActionLog actionLog = ActionLog.getInstance(context);
        actionLog.logArgs(filterList.statPrefix + "ZCBB", position, root.getFilter().getName());

        FilterListView.selectChild(filterList, root);
    }
}
