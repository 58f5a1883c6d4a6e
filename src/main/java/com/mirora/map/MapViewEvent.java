package com.mirora.map;

/**
 * The events of the map view, for MapView.addListener. They share one number space with
 * com.app.map.event.EventType, whose CLICK (0) reports a tap on the map to a
 * PointSelectCallback. Each event takes its own kind of listener.
 */
public final class MapViewEvent {
    /** The map can draw: its GL surface exists, or, without GL, it has been laid out. RefreshCallback. */
    public static final int READY = 1;
    /** A finger went down on the map. ReadyCallback. */
    public static final int FEEDBACK = 2;
    /** The state of the map data downloads: 1 downloads queued, 200 idle, 400 failed. ZoomCallback. */
    public static final int STATUS = 3;
    /** Moving the map failed; the code is handed to MapView.handleError. ZoomCallback. */
    public static final int ERROR = 4;
    /** The map's contents and shapes were cleared. MapClearCallback. */
    public static final int CALLBACK = 5;
    /** A double tap at a position. PositionCallback. */
    public static final int CENTER = 6;
    /** A pinch changed the zoom to a level that may be fractional. ScaleCallback. */
    public static final int SCALE = 7;
    /** A press held on the map for a second. LocationCallback. */
    public static final int LONG_CLICK = 8;

    private MapViewEvent() {
    }
}
