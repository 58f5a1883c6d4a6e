/*
 * Handles a pick in the title-bar list popup of SelectListFragment. The popup is hidden, the
 * picked label becomes the adapter's selectedItem so it is highlighted next time, and the pick is
 * logged. For tag "BM" the matching bus line, and for "BN" the matching route, is redrawn alone on
 * the map. The right-hand panel is moved to it, the title gets its ordinal, and the map focuses on
 * it. Any other tag only records and logs the choice.
 */
package com.mirora.ui.common;

import android.view.View;
import android.widget.AdapterView;

import com.mirora.R;
import com.mirora.map.MapBuslineHelper;
import com.mirora.map.MapRouteHelper;
import com.mirora.model.Busline;
import com.mirora.model.RouteRequest;
import com.mirora.model.RouteSegment;

import java.util.List;

final class ItemClickListener implements AdapterView.OnItemClickListener {

    final SelectListFragment fragment;

    ItemClickListener(SelectListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        fragment.titleBar.hidePopup();
        fragment.adapter.selectedItem = fragment.adapter.getItem(position);
        fragment.stats.logArgs(fragment.statsTag+"ZDZG", position);
        if (fragment.statsTag.equals("BM")) {
            List<Busline> buslines = (List<Busline>) fragment.activity.getTrafficResultFragment().getItems();
            Busline buslineDisplay;
            int buslineSize = buslines.size();
            // Matching is by label text with a 1-based index, built as in SelectListFragment.setup.
            // If no label matches, the map is left unchanged.
            for(int i = 0; i < buslineSize; i++) {
                buslineDisplay = buslines.get(i);
                // Example: a third bus line named "Route 5" is found at i = 2 because its label is
                // rebuilt with index 3, exactly as in the popup list.
                if (fragment.adapter.selectedItem.equals(fragment.activity.getString(R.string.format_title_index_numbertext, i + 1, buslineDisplay.getName()))) {
                    fragment.activity.clearMap();
                    MapBuslineHelper.showBusline(fragment.activity, fragment.activity.getHandler(), fragment.activity.getMapView(), buslineDisplay);
                    fragment.activity.getMapView().refreshMap();
                    fragment.activity.getMapView().getInfoWindow().setVisible(false);
                    // The panel is updated before the title is rebuilt, because the title reads
                    // the panel's selected index.
                    fragment.activity.getRouteListPanel().selectBusline(buslineDisplay, position);
                    fragment.titleView.setText(fragment.activity.getString(R.string.select_list_title_buslien, RouteRequest.getNumberText(fragment.activity, fragment.activity.getRouteListPanel().getSelectedIndex() + 1)));
                    MapBuslineHelper.focusBusline(buslineDisplay, fragment.activity.getMapView(), fragment.activity);
                    break;
                }
            }
        } else if (fragment.statsTag.equals("BN")) {
            List<RouteSegment> routes = (List<RouteSegment>) fragment.activity.getRouteResultFragment().getRouteItems();
            int routeSize = routes.size();
            RouteSegment routeDisplay;
            // Same label matching as the bus line branch, using each route's summary text as the
            // label.
            for(int i = 0; i < routeSize; i++) {
                routeDisplay = routes.get(i);
                if (fragment.adapter.selectedItem.equals(fragment.activity.getString(R.string.format_title_index_numbertext, i + 1, routeDisplay.buildSummary(fragment.activity)))) {
                    fragment.activity.clearMap();
                    MapRouteHelper.showRoute(fragment.activity, fragment.activity.getHandler(), fragment.activity.getMapView(), routeDisplay, routeDisplay.getType());
                    fragment.activity.getMapView().refreshMap();
                    fragment.activity.getMapView().getInfoWindow().setVisible(false);
                    // Same order as the bus line branch: the panel moves first, then the title
                    // reads its selected index.
                    fragment.activity.getTrafficResultPanel().showAt(routeDisplay, position);
                    fragment.titleView.setText(fragment.activity.getString(R.string.select_list_title_transportation, RouteRequest.getNumberText(fragment.activity, fragment.activity.getTrafficResultPanel().getSelectedIndex() + 1)));
                    MapRouteHelper.highlightRoute(routeDisplay, fragment.activity.getMapView(), fragment.activity);
                    break;
                }
            }
        }
    }
    
}
