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
    
    /**
     * xText and yText must parse as doubles. If not, parseDouble throws NumberFormatException and
     * nothing is stored.
     */
    @Override
    public final void run() {
        Poi item = new Poi();
        Position position = new Position(
                                Double.parseDouble(xText),
                                Double.parseDouble(yText));
        
        item.setSubtitle(name);
        // The shown name is the address followed by the "near" string. Sort index 15 and status 1
        // are fixed values.
        item.setName(address + handler.owner.activity.getString(R.string.near));
        item.setLocation(position);
        item.setSortIndex(15);
        item.setStatus(1);
        
        handler.owner.activity.getAddressStore().add(item);
        handler.owner.activity.startPage(R.id.page_id_traffic_address_list);
    }
    
}
