/*
 * Handles a point chosen on the map. It first updates the zoom controls and shows the map hint,
 * then acts by mode. Measure mode adds the point to the distance measurement, other non-routing
 * modes stop there, and either routing mode shows a routing-point popup titled with the point's
 * name or a fallback string.
 */
package com.mirora;

import android.text.TextUtils;
import android.view.View;

import com.mirora.android.location.Position;
import com.mirora.map.MapEngine;

final class MapPointSelectListener implements com.mirora.map.PointSelectCallback {

	final Sphinx sphinx;

	@Override
	public void onMapPointSelected(Position position1) {
		sphinx.updateZoomControls();
		sphinx.mapHintView.setVisibility(View.VISIBLE);
		if (!sphinx.mapMode.equals(MapMode.CHOOSE_ROUTING_END_POINT)
				&& !sphinx.mapMode.equals(MapMode.CHOOSE_ROUTING_START_POINT)) {
			if (sphinx.mapMode.equals(MapMode.MEASURE_DISTANCE))
				sphinx.getMeasureDistanceFragment()
						.addPoint(position1);
			return;
		}
		String s = MapEngine.getPositionName(position1,
				(int) sphinx.mapView.getZoomLevel());
		String s1 = null;
		if (!TextUtils.isEmpty(s))
			s1 = s;
		else
			s1 = sphinx.appContext.getString(R.string.selected_point);
		// The info window is hidden before the routing popup appears.
		sphinx.mapView.getInfoWindow().setVisible(false);
		com.mirora.map.MapPopupHelper.showRoutingPointPopup(sphinx, sphinx.handler, sphinx.mapView,
				sphinx.mapMode.equals(MapMode.CHOOSE_ROUTING_START_POINT), s1,
				position1);
	}

	MapPointSelectListener(Sphinx sphinx1) {
		sphinx = sphinx1;
	}
}
