/*
 * When the hour list stops scrolling, the row two below the first visible row becomes selectedHour
 * and the list snaps that first row flush to the top. Example: first visible row 5 selects hour
 * row 7. Other scroll states change nothing.
 */
package com.mirora.widget;

import android.widget.AbsListView;

final class TimeListFirstScrollListener implements AbsListView.OnScrollListener {
    final TimeListView timeList;
    
    TimeListFirstScrollListener(TimeListView list) {
        timeList = list;
    }
    
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        int scrollIndex = -1;
        switch(scrollState) {
        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
            scrollIndex = timeList.hourListView.getFirstVisiblePosition();
            timeList.selectedHour = scrollIndex + 2;
            timeList.hourAdapter.notifyDataSetChanged();
            timeList.hourListView.setSelectionFromTop(scrollIndex, 0);
        default:
        }
    }
}
