package com.mirora.map;

import com.app.map.event.EventListener;

/**
 * Told when the map's contents and shapes have been cleared (MapViewEvent.CALLBACK).
 */
public interface MapClearCallback extends EventListener {
    void onMapCleared();
}
