/*
 * Recenters the shared map view on each position reported through this callback.
 */
package com.mirora;

import com.mirora.android.location.Position;

final class MapCenterListener implements com.mirora.map.PositionCallback {

    final Sphinx sphinx;

    @Override
    public void onPosition(Position position1)
    {
        sphinx.mapView.setCenter(position1);
    }

    MapCenterListener(Sphinx sphinx1)
    {
        sphinx = sphinx1;
    }
}
