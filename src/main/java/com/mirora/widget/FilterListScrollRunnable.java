/*
 * Scrolls both lists of a FilterListView. The parent list goes to one row above selectedIndex,
 * which is read when the runnable runs, and the child list goes to one row above the given index.
 * Values of 0 or below scroll to the top. Example: selectedIndex 3 and index 1 put parent position
 * 2 and child position 0 at the top.
 */
package com.mirora.widget;

final class FilterListScrollRunnable implements Runnable {
    final FilterListView filterList;
    final int index;
    
    FilterListScrollRunnable(FilterListView list, int scrollIndex) {
        filterList = list;
        index = scrollIndex;
    }
    
    @Override
    public final void run() {
        if (filterList.selectedIndex > 0) {
            filterList.parentListView.setSelectionFromTop(filterList.selectedIndex - 1, 0);
        } else {
            filterList.parentListView.setSelectionFromTop(0, 0);
        }
        
        if (index > 0) {
            filterList.childListView.getListView().setSelectionFromTop(index - 1, 0);
        } else {
            filterList.childListView.getListView().setSelectionFromTop(0, 0);
        }
    }
}
