package com.mirora;

final class IntCallbackRunnable implements Runnable {
    final int index;
    final IntCallbackAdapter owner;

    IntCallbackRunnable(IntCallbackAdapter intCallbackAdapter, int i) {
        owner = intCallbackAdapter;
        index = i;
    }

    @Override
    public final void run() {
            // index is the zoom level exactly as received by onZoomChanged.
            owner.sphinx.mapView.setZoomLevel(index);
    }
}
