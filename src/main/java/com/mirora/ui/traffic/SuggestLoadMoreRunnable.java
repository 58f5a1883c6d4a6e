/*
 * TrafficSuggestFragment posts this runnable after 1 s. When all rows fit on screen, it clicks the
 * list footer to load more. For example, with a count of 12, the last visible position must be at
 * least 10.
 */
package com.mirora.ui.traffic;

final class SuggestLoadMoreRunnable implements Runnable {
    
    final TrafficSuggestFragment owner;
    
    SuggestLoadMoreRunnable(TrafficSuggestFragment trafficsuggestfragment) {
        owner = trafficsuggestfragment;
    }
    
    @Override
    public final void run() {
        if (owner.listView.getLastVisiblePosition() >= -2 + owner.listView.getCount() && owner.listView.getFirstVisiblePosition() == 0)
            owner.listView.getFooterView().performClick();
    }
}
