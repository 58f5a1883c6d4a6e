package com.app.map.event;

/**
 * Event types shared by overlays, polylines, bubbles and the map view.
 */
public final class EventType {
    /** A tap on the source. */
    public static final int CLICK = 0;
}
