package com.a.render;

import com.app.map.projection.GeoCoordinate;
import com.app.map.projection.MapViewport;
import com.app.map.projection.ScreenPoint;

/**
 * The drawing state of one tile layer. previousCenter, previousTile and previousOffset are the
 * view position at the level the layer showed before the last zoom rebase; the renderer keeps
 * drawing those tiles while the new level is incomplete. previousTile starts at zoom -1, like
 * MapGLView.mapTile, so the first rebase always takes a snapshot.
 */
public final class LayerState {
    private final LayerStyle style;
    public boolean visible = false;
    public float opacity = 0;
    public float previousOpacity = 0;
    /** The share of the visible tiles drawn in the last frame, at the current and previous level. */
    public float coverage = 0;
    public float previousCoverage = 0;
    public GeoCoordinate previousCenter = null;
    public MapViewport previousTile = new MapViewport(0, 0, -1);
    public ScreenPoint previousOffset = new ScreenPoint(0, 0);

    public LayerState(LayerStyle style) {
        this.style = style;
    }

    public final LayerStyle getStyle() {
        return style;
    }

    /**
     * A key for a tile of this layer; the caller fills in its coordinate.
     */
    public final TileKey createKey() {
        return new TileKey(style);
    }
}
