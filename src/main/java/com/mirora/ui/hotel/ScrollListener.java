package com.mirora.ui.hotel;

import android.widget.AbsListView;

final class ScrollListener implements AbsListView.OnScrollListener {

    /**
     * Outer class instance.
     */
    final DatePickerView outer;

    /**
     * Constructor
     * @param outer Outer class instance
     */
    ScrollListener(final DatePickerView outer) {
        this.outer = outer;
    }

    /**
     * Reaching row 0 clears the flag, so a scroll that arrives at the top needs no extra snap.
     */
    @Override
    public final void onScroll(final AbsListView view, final int firstVisibleItem,
            final int visibleItemCount, final int totalItemCount) {
        // If scrolled to top
        if (firstVisibleItem == 0) {
            // Cancel refresh
            this.outer.pendingRefresh = false;
        }
    }

    /**
     * scrollState 0 is SCROLL_STATE_IDLE. A pending refresh then pins row 0 to the top edge and
     * clears the flag, so it runs only once.
     */
    @Override
    public final void onScrollStateChanged(final AbsListView view, final int scrollState) {
        // If pending refresh and finished scrolling
        if (this.outer.pendingRefresh && scrollState == 0) {
            // Select first item
            this.outer.monthList.setSelectionFromTop(0, 0);

            // Cancel refresh
            this.outer.pendingRefresh = false;
        }
    }
}
