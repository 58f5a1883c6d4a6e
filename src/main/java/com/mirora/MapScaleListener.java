/*
 * On a scale callback, updates the zoom controls and logs FBBM, then applies the scale to the map
 * view on the UI thread through MapScaleRunnable.
 */
package com.mirora;

final class MapScaleListener implements com.mirora.map.ScaleCallback {

    final Sphinx sphinx;

    @Override
    public void onScale(float f)
    {
        sphinx.updateZoomControls();
        sphinx.statsManager.logArgs("FBBM");
        sphinx.runOnUiThread(new MapScaleRunnable(this, f));
    }

    MapScaleListener(Sphinx sphinx1)
    {
        sphinx = sphinx1;
    }
}
