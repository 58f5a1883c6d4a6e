/*
 * Scrolls the fragment's list back to its first row, flush with the top.
 */
package com.mirora.ui.discover;

final class ScrollToTopRunnable implements Runnable {
    final DiscoverFragment owner;

    ScrollToTopRunnable(DiscoverFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void run() {
        owner.listView.setSelectionFromTop(0, 0);
    }
}
