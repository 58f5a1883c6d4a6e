/*
 * Access-ordered LRU cache of TextureEntry values. Once its size exceeds MapGLView.tileGridSize,
 * it deletes the least recently used entry's GL texture, removes that entry itself and returns
 * false.
 */
package com.a.render;

import android.opengl.GLES10;

import java.nio.IntBuffer;
import java.util.LinkedHashMap;
import java.util.Map;

final class SmallTextureCache extends LinkedHashMap {
   final MapRenderer owner;

   SmallTextureCache(MapRenderer owner, int initialCapacity) {
      super(initialCapacity, 0.75F, true);
      this.owner = owner;
   }

   @Override
   protected final boolean removeEldestEntry(Map.Entry eldest) {
      if(this.size() > MapGLView.tileGridSize) {
         TextureEntry entry = (TextureEntry)eldest.getValue();
         // An entry with id 0 has no GL texture, so only the map entry is dropped.
         if(entry != null && entry.textureId != 0) {
            IntBuffer ids = IntBuffer.allocate(1);
            ids.clear();
            ids.put(0, entry.textureId);
            ids.position(0);
            GLES10.glDeleteTextures(1, ids);
         }

         // the entry is removed here, so the map itself is never asked to evict
         this.remove(eldest.getKey());
      }

      return false;
   }
}
