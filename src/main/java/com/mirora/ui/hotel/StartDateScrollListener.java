package com.mirora.ui.hotel;

import android.widget.AbsListView;

final class StartDateScrollListener implements AbsListView.OnScrollListener {

    /**
     * Outer class instance
     */
    final DateListView dateList;

    /**
     * Constructor
     * @param dateList Outer class instance
     */
    StartDateScrollListener(final DateListView dateList) {
        this.dateList = dateList;
    }

    @Override
    public final void onScroll(final AbsListView view, final int firstVisibleItem,
            final int visibleItemCount, final int totalItemCount) {
        // Empty
    }

    /**
     * When scrolling stops, the start day becomes the row below the first visible one, so it sits
     * second from the top. Without isEarlyMorning it is at least 2. Example: first visible 0 gives
     * 2, or 1 when early.
     */
    @Override
    public final void onScrollStateChanged(final AbsListView view, final int scrollState) {
        // If not scrolling
        if (scrollState == 0) {
            // Copy first visible position
            int newPosition = this.dateList.startList.getFirstVisiblePosition();

            // If not early morning
            if (!this.dateList.isEarlyMorning) {
                // If under minimum
                if (newPosition <= 1) {
                    newPosition = 2;
                } else {
                    newPosition++;
                }
            } else {
                newPosition++;
            }

            // Update start date
            this.dateList.startDay = newPosition;
            // As with a tap, a new start resets endDay to 1 and refreshes the end list.
            this.dateList.endDay = 1;
            this.dateList.startAdapter.notifyDataSetChanged();

            // Scroll start date list
            this.dateList.startList.setSelectionFromTop(newPosition - 1, 0);

            // Reset end date
            this.dateList.refreshEndList();
        }
    }
}
