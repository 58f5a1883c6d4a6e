package com.mirora.map;

import com.engine.core.event.EventListener;

/**
 * Marker interface with no methods of its own.
 */
public abstract interface MapEventListener extends EventListener {

}
