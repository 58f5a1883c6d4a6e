package com.a.render;

/**
 * The tile layers the map draws, one LayerState each. The engine renders one kind of tile, the
 * street map.
 */
public enum ZoomLevel {
    STREET
}
