package com.mirora.ui.hotel;

import android.widget.AbsListView;

final class EndDateScrollListener implements AbsListView.OnScrollListener {

    /**
     * Outer class instance
     */
    final DateListView dateList;

    /**
     * Constructor
     * @param dateList Outer class instance
     */
    EndDateScrollListener(final DateListView dateList) {
        this.dateList = dateList;
    }

    @Override
    public final void onScroll(final AbsListView view, final int firstVisibleItem,
            final int visibleItemCount, final int totalItemCount) {
        // Empty
    }

    /**
     * When scrolling stops, endDay becomes the first visible row + 1, with a minimum of 1.
     * Example: first visible 3 gives endDay 4, shown second from the top.
     */
    @Override
    public final void onScrollStateChanged(final AbsListView view, final int scrollState) {
        // If not scrolling
        if (scrollState == 0) {
            // Copy first visible position
            int newPosition = this.dateList.endList.getFirstVisiblePosition();

            // If under minimum
            if (newPosition <= 0) {
                newPosition = 1;
            } else {
                newPosition++;
            }

            // Update end date
            this.dateList.endDay = newPosition;
            // Redraw so the adapter marks the new endDay before the list is re-aligned.
            this.dateList.endAdapter.notifyDataSetChanged();

            // Scroll end date list
            this.dateList.endList.setSelectionFromTop(newPosition - 1, 0);

            // Update summary
            this.dateList.updateSummary();
        }
    }
}
