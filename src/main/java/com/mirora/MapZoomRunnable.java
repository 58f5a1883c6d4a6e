/*
 * Passes the code captured by MapErrorListener to the map view's error handling when run.
 */
package com.mirora;

final class MapZoomRunnable implements Runnable {

    final int code;
    final MapErrorListener owner;

    @Override
    public void run()
    {
        owner.sphinx.mapView.handleError(code);
    }

    MapZoomRunnable(MapErrorListener maperrorlistener, int i1)
    {
        owner = maperrorlistener;
        code = i1;
    }
}
