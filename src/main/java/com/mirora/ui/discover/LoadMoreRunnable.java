/*
 * Clicks the list footer when the first row is visible and the last visible position is within two
 * of the item count.
 */
package com.mirora.ui.discover;

final class LoadMoreRunnable implements Runnable {
    final DiscoverFragment owner;


    LoadMoreRunnable(DiscoverFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void run() {
        if (owner.listView.getLastVisiblePosition() >= owner.listView.getCount() - 2
                && owner.listView.getFirstVisiblePosition() == 0) {
            owner.listView.getFooterView().performClick();
        }
    }
}
