package com.mirora.map;

import com.app.map.event.EventListener;

/**
 * Listener given an int: a zoom level reached, or a map data status or error code
 * (MapViewEvent.STATUS, MapViewEvent.ERROR).
 */
public abstract interface ZoomCallback extends EventListener {
	abstract void onZoomChanged(int newZoom);
}
