package com.mirora.ui.poi;

final class ScrollToTopRunnable implements Runnable {

    final PoiListFragment2 fragment;

    ScrollToTopRunnable(PoiListFragment2 fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void run() {
        // Puts item 0 at the top edge with no offset.
        fragment.listView.setSelectionFromTop(0, 0);
    }
}
