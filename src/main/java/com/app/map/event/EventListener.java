package com.app.map.event;

/**
 * Marker for listeners that an EventSource accepts.
 */
public interface EventListener {
}
