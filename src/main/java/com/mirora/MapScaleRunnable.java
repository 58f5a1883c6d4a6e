/*
 * Applies the scale value captured by MapScaleListener to the map view when run.
 */
package com.mirora;

final class MapScaleRunnable implements Runnable {

    final float value;
    final MapScaleListener owner;

    @Override
    public void run()
    {
        owner.sphinx.mapView.setScale(value);
    }

    MapScaleRunnable(MapScaleListener mapscalelistener, float f)
    {
        owner = mapscalelistener;
        value = f;
    }
}
