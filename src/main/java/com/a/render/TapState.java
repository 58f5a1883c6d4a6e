/*
 * Mutable state a MapGLView keeps for a zoom toward targetZoom around a pivot. reset restores
 * every constructor value, with targetZoom at -1, and zeroes the existing pivot in place, so
 * references to that point stay valid.
 */
package com.a.render;

import com.app.map.projection.ScreenPoint;
import com.mirora.map.ZoomCallback;

public final class TapState {
   final MapGLView owner;
   public int targetZoom;
   public long endTime;
   double rate;
   public boolean active;
   public ScreenPoint pivot;
   public ZoomCallback callback;

   public TapState(MapGLView owner) {
      this.owner = owner;
      this.targetZoom = -1;
      this.endTime = 0L;
      this.rate = 0.0D;
      this.active = false;
      this.pivot = new ScreenPoint(0.0F, 0.0F);
      this.callback = null;
   }

   public final void reset() {
      this.targetZoom = -1;
      this.endTime = 0L;
      this.rate = 0.0D;
      this.active = false;
      this.pivot.x = 0.0F;
      this.pivot.y = 0.0F;
      this.callback = null;
   }
}
