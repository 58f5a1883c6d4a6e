package com.mirora.ui.traffic;

import android.view.View;
import android.widget.AdapterView;

import com.mirora.model.Poi;

final class StationClickListener implements AdapterView.OnItemClickListener {
    final StationListFragment owner;
    
    StationClickListener(StationListFragment instance) {
        this.owner = instance;
    }
    
    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        // Positions past the list end are ignored. Otherwise the click is logged, the station is
        // put into the route field being edited, and this view hides.
        Poi item = owner.stations.size() > i ? (Poi) owner.stations.get(i) : null;
        if (item != null) {
            owner.stats.logArgs(owner.statsTag + "ZG", Integer.valueOf(i));
            owner.activity.getRouteSearchFragment().onStartEndClicked(owner.stations.size() > i ? (Poi) owner.stations.get(i) : null);
            owner.hide();
        }
    }
}
