/*
 * Identifies a tile by its viewport coordinates and layer style. equals and hashCode use only
 * coord and owner, while compareTo uses only priority, so two keys that rank equally may still
 * differ. toString joins x, y, zoom and the style's name, for example "12_34_15_base".
 */
package com.a.render;

import com.app.map.projection.MapViewport;

public final class TileKey implements Comparable {
    public MapViewport coord;
    private LayerStyle owner;
    public int priority;

    public TileKey(LayerStyle owner) {
        this.owner = null;
        coord = new MapViewport(0, 0, 0);
        priority = 0;
        this.owner = owner;
    }

    @Override
    public final String toString() {
        return this.coord.x + "_" + this.coord.y + "_" + this.coord.zoom + "_" + this.owner.name;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null || !(obj instanceof TileKey)) {
            return false;
        }
        TileKey tileKey = (TileKey) obj;
        return this.coord.equals(tileKey.coord) && this.owner.equals(tileKey.owner);
    }

    @Override
    public final int hashCode() {
        // Multiplying by 29 keeps coord and owner hashes from simply being added.
        return (this.coord.hashCode() * 29) + this.owner.hashCode();
    }

    @Override
    public final int compareTo(Object obj) {
        TileKey tileKey = (TileKey) obj;
        if (this.priority < tileKey.priority) {
            return -1;
        }
        return this.priority <= tileKey.priority ? 0 : 1;
    }
}
