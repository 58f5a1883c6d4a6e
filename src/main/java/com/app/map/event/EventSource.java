package com.app.map.event;

import com.app.map.exception.MapException;

/**
 * Something listeners register with, by event type (EventType and the map view's own events).
 */
public interface EventSource {

    /**
     * Throws when the source does not take this type with this kind of listener.
     */
    void addListener(int type, EventListener listener) throws MapException;
}
