package com.a.render;

import com.app.MapConfig;

import java.util.HashMap;

/**
 * The fixed description of a tile layer: its id (listed per map type in MapView.layerTypes), its
 * name (part of every tile key) and the deepest level it has tiles for. There is one style per
 * ZoomLevel, so tile keys of one layer compare equal.
 */
public final class LayerStyle {
    private static HashMap styles = new HashMap();

    public final int id;
    public final String name;
    public final float level;

    private LayerStyle(int id, String name, float level) {
        this.id = id;
        this.name = name;
        this.level = level;
    }

    public static synchronized LayerStyle of(ZoomLevel layer) {
        LayerStyle style = (LayerStyle) styles.get(layer);
        if (style == null) {
            style = new LayerStyle(layer.ordinal(), layer.name().toLowerCase(), MapConfig.maxZoom);
            styles.put(layer, style);
        }
        return style;
    }
}
