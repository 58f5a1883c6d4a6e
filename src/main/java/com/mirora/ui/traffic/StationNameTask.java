package com.mirora.ui.traffic;

import com.app.AppState;
import com.mirora.R;
import com.mirora.model.Poi;

/**
 * Stores a Poi with the station name as subtitle and the current city id in version, then opens
 * the station list page.
 */
final class StationNameTask implements Runnable {
    final SubwayMapFragment.StationHandler handler;
    
    final String stationName;
    
    StationNameTask(SubwayMapFragment.StationHandler instance, String name) {
        this.handler = instance;
        this.stationName = name;
    }
    
    @Override
    public final void run() {
        Poi item = new Poi();
        item.setSubtitle(stationName);
        item.version = AppState.getCity().getId();
        handler.owner.activity.getNameStore().add(item);
        handler.owner.activity.startPage(R.id.page_id_traffic_station_list);
    }
}
