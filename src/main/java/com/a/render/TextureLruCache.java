/*
 * Access-ordered map from keys to GL texture names. Once its size passes the renderer's
 * tileCacheSize, it deletes the least recently used entry's texture and drops that entry.
 */
package com.a.render;

import android.opengl.GLES10;

import java.nio.IntBuffer;
import java.util.LinkedHashMap;
import java.util.Map;

final class TextureLruCache extends LinkedHashMap {
    final MapRenderer owner;

    TextureLruCache(MapRenderer mapRenderer, int i) {
        super(i, 0.75f, true);
        this.owner = mapRenderer;
    }

    @Override
    protected final boolean removeEldestEntry(Map.Entry entry) {
        if (size() <= this.owner.tileCacheSize) {
            return false;
        }
        // Name 0 never denotes a texture in OpenGL, so it is skipped.
        int intValue = ((Integer) entry.getValue()).intValue();
        if (intValue != 0) {
            IntBuffer allocate = IntBuffer.allocate(1);
            allocate.clear();
            allocate.put(0, intValue);
            allocate.position(0);
            GLES10.glDeleteTextures(1, allocate);
        }
        // The entry is removed here and false returned; each insertion removes at most one entry.
        remove(entry.getKey());
        return false;
    }
}
