/*
 * When a row of the step list is tapped, logs the row position and lets the panel draw the route
 * and move to the map page through recordAction. It then brings the route content forward and asks
 * MapStepFocus to focus the step at that position.
 */
package com.mirora.ui.traffic;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.a.render.ContentType;
import com.mirora.map.MapStepFocus;
import com.mirora.map.MapView;

final class MapItemClickListener implements AdapterView.OnItemClickListener
{
    final TrafficResultPanel owner;

    MapItemClickListener(TrafficResultPanel routeResultPanel)
    {
        super();
        owner = routeResultPanel;
    }

    public final void onItemClick(AdapterView adapterview, View view, final int position, long id)
    {
        owner.stats.logArgs((new StringBuilder()).append(owner.statsTag).append("ZG").toString(), Integer.valueOf(position));
        owner.recordAction();
        Handler handler = owner.activity.getHandler();
        MapView mapview = owner.activity.getMapView();
        // The route content is brought to the front so the selected marker can be shown.
        mapview.setContentFocus(ContentType.TRAFFIC_RESULT, true);
        // The raw row position is passed on, and row 0 of the adapter is the start entry that
        // showAt prepends.
        MapStepFocus.focusStep(handler, position, mapview);
    }
}
