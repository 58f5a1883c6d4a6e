package com.mirora.map;

import android.opengl.GLES10;

import java.nio.IntBuffer;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * The tile textures the map keeps for reuse, at most capacity of them. A texture registered here
 * belongs to the pool: the tile cache does not delete it, and a texture handed back with release
 * is given out again by acquire. clear deletes them all and needs the GL context current on the
 * thread.
 */
public final class TexturePool {
    private final int capacity;
    private final HashSet owned = new HashSet();
    private final LinkedList free = new LinkedList();

    public TexturePool(int capacity) {
        this.capacity = capacity;
    }

    /**
     * A free pooled texture, or 0 when there is none.
     */
    public final synchronized int acquire() {
        if (free.isEmpty()) {
            return 0;
        }
        return ((Integer) free.removeFirst()).intValue();
    }

    /**
     * Gives a pooled texture back for reuse.
     */
    public final synchronized void release(int texture) {
        Integer name = Integer.valueOf(texture);
        if (owned.contains(name) && !free.contains(name)) {
            free.addLast(name);
        }
    }

    /**
     * Takes a new texture into the pool while it has room.
     */
    public final synchronized void register(int texture) {
        if (texture != 0 && owned.size() < capacity) {
            owned.add(Integer.valueOf(texture));
        }
    }

    public final synchronized boolean isTextureInUse(int texture) {
        return owned.contains(Integer.valueOf(texture));
    }

    public final synchronized void clear() {
        Iterator names = owned.iterator();
        while (names.hasNext()) {
            IntBuffer name = IntBuffer.allocate(1);
            name.put(0, ((Integer) names.next()).intValue());
            name.position(0);
            GLES10.glDeleteTextures(1, name);
        }
        owned.clear();
        free.clear();
    }
}
