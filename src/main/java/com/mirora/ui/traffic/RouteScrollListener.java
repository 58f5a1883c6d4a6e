/*
 * Scroll listener for the route result list that does nothing in onScroll. On a scroll-state
 * change it reads the pressed row's position and the fragment's selectedIndex, but only when a row
 * has been pressed.
 */
package com.mirora.ui.traffic;

import android.widget.AbsListView;

final class RouteScrollListener implements AbsListView.OnScrollListener {
    final RouteResultFragment owner;

    RouteScrollListener(RouteResultFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (owner.selectedRow != null) {
            // The pressed row's tag must be a RouteRowHolder; any other tag throws
            // ClassCastException.
            int position = ((RouteRowHolder) owner.selectedRow.getTag()).position;
            int selectedIndex = owner.selectedIndex;
        }
    }
}
