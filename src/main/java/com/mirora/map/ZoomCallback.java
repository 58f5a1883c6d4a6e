package com.mirora.map;

import com.app.map.event.EventListener;

/**
 * Listener given the new zoom level as an int.
 */
public abstract interface ZoomCallback extends EventListener {
	abstract void onZoomChanged(int newZoom);
}
