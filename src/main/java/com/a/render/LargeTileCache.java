/*
 * Least-recently-used cache of TileTexture values. Access order (the third constructor argument)
 * makes the eldest entry the one used longest ago, and each put that pushes the size past
 * owner.mapView.zoomStep evicts that entry after freeing its resources.
 */
package com.a.render;

import android.opengl.GLES10;

import com.mirora.map.TileTexture;

import java.nio.IntBuffer;
import java.util.LinkedHashMap;
import java.util.Map;

final class LargeTileCache extends LinkedHashMap {
   final MapRenderer owner;

   LargeTileCache(MapRenderer owner, int initialCapacity) {
      super(initialCapacity, 0.75F, true);
      this.owner = owner;
   }

   @Override
   protected final boolean removeEldestEntry(Map.Entry eldest) {
      boolean evict;
      if(this.size() > this.owner.mapView.zoomStep) {
         TileTexture texture = (TileTexture)eldest.getValue();
         if(texture != null) {
            // The GL texture is deleted only when it has an id and the map listener reports it
            // unused. The bitmap is recycled either way, and returning true lets the map remove
            // the entry.
            if(texture.textureId != 0 && !this.owner.mapView.mapListener.isTextureInUse(texture.textureId)) {
               IntBuffer ids = IntBuffer.allocate(1);
               ids.clear();
               ids.put(0, texture.textureId);
               ids.position(0);
               GLES10.glDeleteTextures(1, ids);
            }

            if(texture.bitmap != null) {
               texture.bitmap.recycle();
            }
         }

         evict = true;
      } else {
         evict = false;
      }

      return evict;
   }
}
