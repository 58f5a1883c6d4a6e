/*
 * Same access-ordered eviction as the tile texture cache, but bounded by the renderer's
 * labelCacheSize. Past that limit, the eldest entry's texture is deleted and the entry is removed.
 */
package com.a.render;

import android.opengl.GLES10;

import java.nio.IntBuffer;
import java.util.LinkedHashMap;
import java.util.Map;

final class TextureLruCacheAlt extends LinkedHashMap {
    final  MapRenderer owner;

    TextureLruCacheAlt( MapRenderer Level1PanelRenderer, int i) {
        super(i, 0.75f, true);
        this.owner = Level1PanelRenderer;
    }

    @Override
    protected final boolean removeEldestEntry(Map.Entry entry) {
        if (size() <= this.owner.labelCacheSize) {
            return false;
        }
        // The value must be an Integer; a texture name of 0 skips the delete.
        int intValue = ((Integer) entry.getValue()).intValue();
        if (intValue != 0) {
            IntBuffer allocate = IntBuffer.allocate(1);
            allocate.clear();
            allocate.put(0, intValue);
            allocate.position(0);
            GLES10.glDeleteTextures(1, allocate);
        }
        remove(entry.getKey());
        return false;
    }
}
