package com.a.render;

import com.app.map.projection.GeoCoordinate;
import com.app.map.projection.MapViewport;
import com.app.map.projection.ScreenPoint;
import com.app.map.units.Scale;

/**
 * Holds an overlay's screen offset, scale and map position. scale stays null until setScale is
 * called.
 */
public final class MapOverlay {
    private ScreenPoint offset;
    private Scale scale;
    private String label;
    public MapViewport tileCoord;
    public GeoCoordinate worldPoint;

    public MapOverlay() {
        this.offset = new ScreenPoint(0.0f, 0.0f);
        this.label = null;
        this.tileCoord = null;
        this.worldPoint = null;
    }

    public final ScreenPoint getOffset() {
        return this.offset;
    }

    public final void setScale(Scale scale) {
        this.scale = scale;
    }

    /**
     * The reference is stored as is, so later changes to the point show through getOffset.
     */
    public final void setOffsetPoint(ScreenPoint screenPoint) {
        this.offset = screenPoint;
    }

    public final Scale getScale() {
        return this.scale;
    }
}
