package com.mirora.ui.hotel;

/**
 * Scrolls the owner's month list back to the first row.
 */
final class ScrollToTopRunnable implements Runnable {

    /**
     * Outer class instance
     */
    final YearItemClickListener outer;

    /**
     * Constructor
     * @param outer Outer class instance
     */
    ScrollToTopRunnable(final YearItemClickListener outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        // Scroll to first row
        outer.owner.pendingRefresh = true;
        // The flag is raised before the scroll starts, so it is already set when the scroll
        // callbacks fire.
        outer.owner.monthList.smoothScrollToPosition(0, 0);
    }
}
