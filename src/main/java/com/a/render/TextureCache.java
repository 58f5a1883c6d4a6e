/*
 * Access-ordered LRU cache of TextureEntry values, starting with 64 buckets. When a put pushes its
 * size past MapGLView.textureSize, the least recently used entry's GL texture is deleted if it has
 * one, and false is returned.
 */
package com.a.render;

import android.opengl.GLES10;

import java.nio.IntBuffer;
import java.util.LinkedHashMap;
import java.util.Map;

final class TextureCache extends LinkedHashMap {
   final MapRenderer owner;

   TextureCache(MapRenderer owner) {
      super(64, 0.75F, true);
      this.owner = owner;
   }

   @Override
   protected final boolean removeEldestEntry(Map.Entry eldest) {
      if(this.size() > MapGLView.textureSize) {
         TextureEntry entry = (TextureEntry)eldest.getValue();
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
