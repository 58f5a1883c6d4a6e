/*
 * Scrolls a FilterListView's child list so the row just before the given index sits at the top,
 * leaving one row above it; an index of 0 or below, such as -1, scrolls to the top.
 */
package com.mirora.widget;

final class FilterListDelayedScrollRunnable implements Runnable {
    final FilterListPrimaryClickListener clickListener;
    final int index;
    
    FilterListDelayedScrollRunnable(FilterListPrimaryClickListener listener, int scrollIndex) {
        clickListener = listener;
        index = scrollIndex;
    }
    
    @Override
    public final void run() {
        if (index > 0) {
            clickListener.filterList.childListView.getListView().setSelectionFromTop(index - 1, 0);
        } else {
            clickListener.filterList.childListView.getListView().setSelectionFromTop(0, 0);
        }
    }
}
