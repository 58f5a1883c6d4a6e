/*
 * When run, puts the fragment's list at row 0 with no offset from the top.
 */
package com.mirora.ui.discover;

final class ScrollToTopRunnable22 implements Runnable {
    final DiscoverFragment fragment;

    ScrollToTopRunnable22(DiscoverFragment discoverfragment) {
        fragment = discoverfragment;
    }

    @Override
    public final void run() {
        fragment.listView.setSelectionFromTop(0, 0);
    }
}
