/*
 * Routes a long-pressed location by the current map mode. Either routing-point mode shows a
 * routing popup for the point, measure mode adds a measurement point, long-click mode logs and
 * shows a point popup, and normal mode does nothing. Popup titles use the position's name at the
 * current zoom, or a generic string when that name is null or empty.
 */
package com.mirora;

import android.text.TextUtils;

import com.mirora.android.location.Position;
import com.mirora.map.MapEngine;

final class MapLongClickListener implements com.mirora.map.LocationCallback {

    final Sphinx sphinx;

    @Override
    public void onLocation(Position position1)
    {
        if(sphinx.mapMode.equals(MapMode.CHOOSE_ROUTING_START_POINT) || sphinx.mapMode.equals(MapMode.CHOOSE_ROUTING_END_POINT))
        {
            // The cast truncates the zoom level, so 14.7 becomes 14.
            String s = MapEngine.getPositionName(position1, (int)sphinx.mapView.getZoomLevel());
            String s1 = null;
            if (!TextUtils.isEmpty(s))
                s1 = s;
            else
                s1 = sphinx.appContext.getString(R.string.selected_point);
            // The info window is hidden before the popup is shown.
            sphinx.mapView.getInfoWindow().setVisible(false);
            // The boolean is true for choosing the start point and false for the end point.
            com.mirora.map.MapPopupHelper.showRoutingPointPopup(sphinx, sphinx.handler, sphinx.mapView, sphinx.mapMode.equals(MapMode.CHOOSE_ROUTING_START_POINT), s1, position1);
        } else
        if (sphinx.mapMode.equals(MapMode.MEASURE_DISTANCE))
            sphinx.getMeasureDistanceFragment().addPoint(position1);
        else
        if (sphinx.mapMode.equals(MapMode.LONG_CLICK))
        {
            sphinx.statsManager.logArgs("FBBC");
            String s2 = MapEngine.getPositionName(position1, (int)sphinx.mapView.getZoomLevel());
            String s3 = null;
            if (!TextUtils.isEmpty(s2))
                s3 = s2;
            else
                s3 = sphinx.appContext.getString(R.string.selected_point);
            sphinx.mapView.getInfoWindow().setVisible(false);
            com.mirora.map.MapPopupHelper.showPointPopup(sphinx, sphinx.handler, sphinx.mapView, s3, position1);
        }
    }

    MapLongClickListener(Sphinx sphinx1)
    {
        sphinx = sphinx1;
    }
}
