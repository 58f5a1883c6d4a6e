package com.mirora.map;

import com.app.map.event.EventListener;
import com.mirora.android.location.Position;

/**
 * Told of a tap on the map away from any marker, with the tapped position (EventType.CLICK).
 */
public interface PointSelectCallback extends EventListener {
    void onMapPointSelected(Position position);
}
