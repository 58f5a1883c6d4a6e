/*
 * Opens the matching result page when a saved trip row is tapped. Type 2 records pass their first
 * bus line to the route list panel and open it, while route types pass their first route segment
 * to the traffic result panel.
 */
package com.mirora.ui.more;

import android.view.View;
import android.widget.AdapterView;

import com.mirora.R;
import com.mirora.model.Busline;
import com.mirora.model.RouteSegment;
import com.mirora.model.TripRecord;

final class ItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    final FavoriteFragment fragment;

    ItemClickListener(FavoriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // parent.getCount includes the loading footer. Once a footer is added, the adapter
        // ListView returns wraps the real one and gives null for the footer position, so the null
        // check below makes a footer tap do nothing.
        if (position < parent.getCount()) {
            TripRecord domain = (TripRecord) parent.getAdapter().getItem(position);
            if (domain == null)
                return;
            fragment.stats.logArgs(fragment.statsTag+"ZGBD", position);
            switch (domain.getType()) {
            case 2:
                fragment.activity.getRouteListPanel().setData((Busline) domain.getBuslineRequest().getResult().getBuslines().get(0), -1, null);
                fragment.activity.openPage(R.id.page_route_list_panel);
                break;
            // Types 3 and 5 give the first segment to the route result panel and show it on the
            // map. Type 4 opens the panel's route details, and other types do nothing.
            case 3:
            case 5:
            	// Records of these types must carry a route request with at least one segment,
            	// since get(0) is read without a check.
            	fragment.activity.getTrafficResultPanel().show((RouteSegment) domain.getRouteRequest().getRoute().getSegments().get(0));
            	fragment.activity.getTrafficResultPanel().reloadRoute();
            	break;
            case 4:
            	fragment.activity.getTrafficResultPanel().show((RouteSegment) domain.getRouteRequest().getRoute().getSegments().get(0));
            	fragment.activity.openPage(R.id.page_traffic_result_panel);
            	break;
            default:
            }
        }
    }
}
