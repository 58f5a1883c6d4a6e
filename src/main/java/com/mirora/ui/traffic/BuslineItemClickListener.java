/*
 * Handles taps in the busline result list of TrafficResultFragment. A tap on a loaded busline row
 * logs the position, stores it as the fragment's selectedPosition and opens the route list panel
 * with that busline and the request keyword. A tap past the loaded rows reaches the footer. If the
 * footer is no longer loading and a follow-up query exists, the tap closes the result and route
 * pages, reruns that query as a place search and opens the page that search targets.
 */
package com.mirora.ui.traffic;

import android.view.View;
import android.widget.AdapterView;

import com.app.AppState;
import com.mirora.R;
import com.mirora.model.Busline;
import com.mirora.model.DataQuery;
import com.mirora.ui.poi.PoiListFragment;

final class BuslineItemClickListener implements AdapterView.OnItemClickListener {
    
    final TrafficResultFragment owner;
    
    BuslineItemClickListener(TrafficResultFragment trafficresultfragment) {
        owner = trafficresultfragment;
    }
    
    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        // The size check separates real rows from the footer: with 3 buslines, positions 0 to 2
        // open a route and position 3 falls through to the else branch.
        if (owner.buslines != null && owner.buslines.size() > i) {
            owner.stats.logArgs((new StringBuilder(String.valueOf(owner.statsTag))).append("ZG").toString(), Integer.valueOf(i));
            owner.selectedPosition = i;
            owner.activity.getRouteListPanel().setData((Busline)owner.buslines.get(i), i, owner.request.getKeyword());
            owner.activity.openPage(R.id.page_route_list_panel);
        } else if (!owner.listView.isFooterEnabled() && owner.query != null) {
            owner.stats.logArgs((new StringBuilder(String.valueOf(owner.statsTag))).append("BA").toString());
            // Both traffic pages are removed before the search runs, so the place list opens in
            // their place.
            owner.activity.removePage(R.id.page_traffic_result);
            owner.activity.removePage(R.id.page_route_list_panel);
            
            DataQuery dataquery = new DataQuery(owner.query);
            dataquery.removeParameter("ext");
            // Setup runs before the request is executed because the target page id read below
            // comes from this setup.
            dataquery.setup(AppState.getCity().getId(), owner.getId(), owner.activity.getSearchPageId(), null, false, false, owner.query.getPoi());
            owner.activity.executeRequest(dataquery);
            ((PoiListFragment)owner.activity.getPageById(dataquery.getTargetViewId())).setKeyword(owner.query.getParameter("k"));
            owner.activity.openPage(dataquery.getTargetViewId());
        }
    }
}
