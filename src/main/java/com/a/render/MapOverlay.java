/*
 * Plain holder for an overlay's screen offset, extent, label, tile viewport and map centre. The
 * offset starts at (0, 0), while the public tile and center fields start null and are written
 * directly by callers.
 */
package com.a.render;

import com.app.map.projection.GeoCoordinate;
import com.app.map.projection.MapViewport;
import com.app.map.projection.ScreenPoint;
import com.app.map.units.Scale;

/**
 * Holds an overlay's screen offset, extent and map position. extent stays null until setExtent is
 * called.
 */
public final class MapOverlay {
    private ScreenPoint offset;
    private Scale extent;
    private String label;
    public MapViewport tile;
    public GeoCoordinate center;

    public MapOverlay() {
        this.offset = new ScreenPoint(0.0f, 0.0f);
        this.label = null;
        this.tile = null;
        this.center = null;
    }

    /**
     * Returns the stored ScreenPoint itself, so changes made to it alter the overlay's offset.
     */
    public final ScreenPoint getOffset() {
        return this.offset;
    }

    public final void setExtent(Scale extent) {
        this.extent = extent;
    }

    public final void setOffsetPoint(ScreenPoint screenPoint) {
        this.offset = screenPoint;
    }

    public final Scale getExtent() {
        return this.extent;
    }
}
