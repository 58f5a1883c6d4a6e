package com.a.render;

import com.app.map.projection.ScreenPoint;
import com.mirora.map.IntCallback;

public final class TapState {
   final MapGLView owner;
   /**
    * The constructor and reset share these starting values, so a new field needs setting in both.
    */
   public int index;
   public long time;
   double value;
   public boolean pressed;
   public ScreenPoint point;
   public IntCallback tile;

   public TapState(MapGLView owner) {
      this.owner = owner;
      this.index = -1;
      this.time = 0L;
      this.value = 0.0D;
      this.pressed = false;
      this.point = new ScreenPoint(0.0F, 0.0F);
      this.tile = null;
   }

   /**
    * Reuses the same point object, so anyone holding a reference to it sees the zeros.
    */
   public final void reset() {
      this.index = -1;
      this.time = 0L;
      this.value = 0.0D;
      this.pressed = false;
      this.point.x = 0.0F;
      this.point.y = 0.0F;
      this.tile = null;
   }
}
