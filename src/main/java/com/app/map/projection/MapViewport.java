package com.app.map.projection;

/**
 * A tile: column x (grows east), row y (grows north) at a zoom level. Used as a map and set key.
 */
public final class MapViewport {
    public int x;
    public int y;
    public int zoom;

    public MapViewport(int x, int y, int zoom) {
        this.x = x;
        this.y = y;
        this.zoom = zoom;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof MapViewport)) {
            return false;
        }
        MapViewport other = (MapViewport) obj;
        return x == other.x && y == other.y && zoom == other.zoom;
    }

    @Override
    public final int hashCode() {
        return (x * 31 + y) * 31 + zoom;
    }
}
