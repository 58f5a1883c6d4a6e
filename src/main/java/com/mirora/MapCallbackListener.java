/*
 * On a map-cleared callback, queues MSG_MAP_CLEARED on the Sphinx handler, then updates the zoom
 * controls directly.
 */
package com.mirora;

final class MapCallbackListener implements com.mirora.map.MapClearCallback {

    final Sphinx sphinx;

    @Override
    public void onMapCleared()
    {
        sphinx.handler.sendEmptyMessage(Sphinx.MSG_MAP_CLEARED);
        sphinx.updateZoomControls();
    }

    MapCallbackListener(Sphinx sphinx1)
    {
        sphinx = sphinx1;
    }
}
