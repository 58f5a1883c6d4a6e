/*
 * When the minute list stops scrolling, the row two below the first visible row becomes
 * selectedMinute and the list snaps that first row flush to the top. Example: first visible row 10
 * selects minute row 12. Other scroll states change nothing.
 */
package com.mirora.widget;

import android.widget.AbsListView;

final class TimeListSecondScrollListener implements AbsListView.OnScrollListener {
    final TimeListView timeList;
    
    TimeListSecondScrollListener(TimeListView list) {
        timeList = list;
    }
    
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        switch(scrollState) {
        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
            final int scrollIndex = timeList.minuteListView.getFirstVisiblePosition();
            timeList.selectedMinute = scrollIndex + 2;
            timeList.minuteAdapter.notifyDataSetChanged();
            timeList.minuteListView.setSelectionFromTop(scrollIndex, 0);
        default:
        }
    }
}
