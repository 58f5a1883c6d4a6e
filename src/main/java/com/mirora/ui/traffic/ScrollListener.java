/*
 * Scroll listener that TrafficResultFragment sets on its busline list. onScroll ignores all
 * positions. On each change of scroll state, it reads the ResultViewHolder from the row last
 * touched, which SelectableItemView records in selectedView. The cast holds because ResultAdapter
 * tags every row with that holder.
 */
package com.mirora.ui.traffic;

import android.widget.AbsListView;

final class ScrollListener implements android.widget.AbsListView.OnScrollListener {
    
    final TrafficResultFragment owner;
    
    ScrollListener(TrafficResultFragment trafficresultfragment) {
        owner = trafficresultfragment;
    }
    
    @Override
    public final void onScroll(AbsListView abslistview, int i, int j, int k) {
    }
    
    @Override
    public final void onScrollStateChanged(AbsListView abslistview, int i) {
        if (owner.selectedView != null) {
            ResultViewHolder holder = (ResultViewHolder)owner.selectedView.getTag();
            int l = holder.position;
            int i1 = owner.selectedPosition;
        }
    }
}
