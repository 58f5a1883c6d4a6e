/*
 * Handles a tap on a route segment: logs the tap with its position and records it as the
 * selection. It then shows that segment in the result panel and opens that page.
 */
package com.mirora.ui.traffic;

import android.view.View;
import android.widget.AdapterView;

import com.mirora.R;
import com.mirora.model.RouteSegment;

final class SegmentItemClickListener implements AdapterView.OnItemClickListener {
    final RouteResultFragment owner;
    
    SegmentItemClickListener(RouteResultFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onItemClick(AdapterView view, View itemView, int position,
            long id) {
        owner.stats.logArgs(owner.statsTag+"ZG", position);
        owner.selectedIndex = position;
        // position indexes route.getSegments() directly, so list rows and segments must match one
        // to one, and route must not be null.
        owner.activity.getTrafficResultPanel().showAt((RouteSegment) owner.route.getSegments().get(position), position);
        owner.activity.openPage(R.id.page_traffic_result_panel);
    }
}
