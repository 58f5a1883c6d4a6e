/*
 * Handles taps on the RouteListPanel step list. It logs the tapped index, collapses the panel,
 * then asks MapStepFocus to focus the map on that step index through the activity's handler and
 * map view.
 */
package com.mirora.ui.traffic;

import android.view.View;
import android.widget.AdapterView;

final class ListItemClickListener implements AdapterView.OnItemClickListener {
    
    final RouteListPanel owner;
    
    ListItemClickListener(RouteListPanel routelistpanel) {
        owner = routelistpanel;
    }
    
    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        owner.stats.logArgs((new StringBuilder(String.valueOf(owner.statsTag))).append("ZG").toString(), Integer.valueOf(i));
        owner.collapse();
        com.mirora.map.MapStepFocus.focusStep(owner.activity.getHandler(), i, owner.activity.getMapView());
    }
}
