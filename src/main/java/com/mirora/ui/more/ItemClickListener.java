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
        // The footer row has no data item, so it returns at the null check below.
        if (position < parent.getCount()) {
            TripRecord domain = (TripRecord) parent.getAdapter().getItem(position);
            if (domain == null)
                return;
            fragment.stats.logEvent(fragment.statsTag+"ZGBD", position);
            switch (domain.getType()) {
            case 2:
                // Busline records open the busline page with the first busline of the stored
                // result.
                fragment.activity.getBuslineHolder().addBusline((Busline) domain.getBuslineRequest().getResult().getBuslines().get(0), -1);
                fragment.activity.startPage(R.id.busline);
                break;
            // Types 3 and 5 give the first segment to the route holder and refresh it without
            // opening a page. Type 4 opens walking navigation, and other types do nothing.
            case 3:
            case 5:
            	fragment.activity.getRouteHolder().addSegment((RouteSegment) domain.getRouteRequest().getRoute().getSegments().get(0));
            	fragment.activity.getRouteHolder().refresh();
            	break;
            case 4:
            	fragment.activity.getRouteHolder().addSegment((RouteSegment) domain.getRouteRequest().getRoute().getSegments().get(0));
            	fragment.activity.startPage(R.id.walk_route_nav);
            	break;
            default:
            }
        }
    }
}
