/*
 * Turns a station's coordinates, name and address into a Poi, puts it into the route search page's
 * field being edited, and then opens that page.
 */
package com.mirora.ui.traffic;

import com.mirora.R;
import com.mirora.android.location.Position;
import com.mirora.model.Poi;

final class StationAddTask implements Runnable {
    final SubwayMapFragment.StationHandler handler;
    
    final String xText, yText, name, address;
    
    StationAddTask(SubwayMapFragment.StationHandler instance, String x, String y, String n, String a) {
        this.handler = instance;
        this.xText = x;
        this.yText = y;
        this.name = n;
        this.address = a;
    }
    
    @Override
    public final void run() {
        Poi item = new Poi();
        // Position takes the y text first and the x text second; Double.parseDouble throws
        // NumberFormatException on non-numeric text, so bad coordinates stop the task before the
        // route page is touched.
        Position position = new Position(
                                Double.parseDouble(yText),
                                Double.parseDouble(xText));
        
        item.setAlias(name);
        // The shown name is the address followed by the localized "near" text, while the station
        // name goes into the alias.
        item.setName(address + handler.fragment.activity.getString(R.string.near));
        item.setLocation(position);
        item.setSortIndex(15);
        item.setStatus(1);
        
        // The station goes into the route field being edited, on the route search page.
        handler.fragment.activity.getRouteSearchFragment().onStartEndClicked(item);
        handler.fragment.activity.openPage(R.id.page_route_search);
    }
    
}
