/*
 * On a zoom callback, sends MSG_MAP_ERROR and queues a MapZoomRunnable that hands the code to the
 * map view's error handling on the UI thread.
 */
package com.mirora;

final class MapErrorListener implements com.mirora.map.ZoomCallback {

    final Sphinx sphinx;

    @Override
    public void onZoomChanged(int i1)
    {
        sphinx.handler.sendEmptyMessage(Sphinx.MSG_MAP_ERROR);
        sphinx.runOnUiThread(new MapZoomRunnable(this, i1));
    }

    MapErrorListener(Sphinx sphinx1)
    {
        sphinx = sphinx1;
    }
}
