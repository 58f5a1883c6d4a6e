package com.mirora.ui.traffic;

import com.app.AppState;
import com.mirora.R;
import com.mirora.model.Poi;

/**
 * Builds a Poi with the station name as name and the current city id in version, then searches
 * the bus lines and stops of that name in that city.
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
        item.setName(stationName);
        item.version = AppState.getCity().getId();
        // Searches the bus lines and stops of that name; the route search page shows the result.
        RouteSearchFragment.searchPoi(handler.fragment.activity, item.getName(), item.version);
    }
}
