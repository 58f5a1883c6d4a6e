/*
 * Reacts to a change in the current city's position. It stores the new position and its name on
 * the shared Sphinx, then refreshes the views that depend on it: the POI location on two pages, a
 * possible city-switch prompt, and the map location while the map runs.
 */
package com.mirora;

import com.app.AppState;
import com.mirora.android.location.Position;
import com.mirora.map.MapEngine;

final class CityPositionUpdater implements Runnable {

    final Sphinx sphinx;

    @Override
    public void run() {
        MapEngine.CityInfo cityInfo3;
        Position position;
        String s;
        cityInfo3 = AppState.currentCity;
        position = null;
        if (cityInfo3 != null)
            position = cityInfo3.getPosition();
        s = MapEngine.getPositionName(position);
        // A position with the same reference as the last one skips the update even if the name
        // changed. Otherwise a null last position, a different position or a different name
        // triggers it.
        if (sphinx.lastPosition != position && (sphinx.lastPosition == null || !sphinx.lastPosition.equals(position) || sphinx.lastLocationName == null || !sphinx.lastLocationName.equals(s))) {
            sphinx.lastPosition = position;
            sphinx.lastLocationName = s;
            if (sphinx.getCurrentPageId() == R.id.page_poi_category || sphinx.getCurrentPageId() == R.id.page_hotel_filter) {
                sphinx.getPoiPage().refreshLocation();
            }
            // The city dialog is checked only at city revision 1, when the stored city's id
            // differs from the current one.
            if (AppState.cityRevision == 1 && cityInfo3 != null && AppState.getCityOrDefault(false).getId() != cityInfo3.getId())
                sphinx.checkCityDialog();
            if (sphinx.getMapEngine() != null && !sphinx.mapView.isStopped())
                sphinx.updateLocation();
        }
    }

    CityPositionUpdater(Sphinx sphinx1) {
        super();
        sphinx = sphinx1;
    }
}
