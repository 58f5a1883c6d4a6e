/*
 * Scrolls the fragment's list back to its first row, with that row's top at the list's top edge.
 */
package com.mirora.ui.poi;

final class ScrollToTopRunnable implements Runnable {

    final PoiInfoFragment fragment;

    ScrollToTopRunnable(PoiInfoFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void run() {
        fragment.listView.setSelectionFromTop(0, 0);
    }
}
