/*
 * Fixed-size ring of timestamped screen points that owns its ScreenPoint objects and overwrites
 * them in place, so adding a sample allocates nothing; head is the newest slot and count the
 * number of valid samples.
 */
package com.a.render;

import com.app.map.projection.ScreenPoint;

public final class PointRingBuffer {
   final MapGLView owner;
   int capacity;
   int head;
   int count;
   long[] times;
   ScreenPoint[] points;

   public PointRingBuffer(MapGLView owner, int capacity) {
      this.owner = owner;
      this.capacity = 0;
      // head starts at -1 so the first add lands in slot 0; with capacity 3, four adds write slots
      // 0, 1, 2, 0 and leave count at 3. A capacity of 0 makes add's modulo throw
      // ArithmeticException.
      this.head = -1;
      this.count = 0;
      this.capacity = capacity;
      this.times = new long[this.capacity];
      this.points = new ScreenPoint[this.capacity];

      for(int index = 0; index < this.capacity; ++index) {
         this.times[index] = 0L;
         this.points[index] = new ScreenPoint(0.0F, 0.0F);
      }

   }

   /**
    * Only head and count are rewound; old values stay in the arrays until later adds overwrite
    * them.
    */
   public final void reset() {
      this.head = -1;
      this.count = 0;
   }

   // overwrites the oldest sample once the buffer is full
   public final void add(long time, float x, float y) {
      this.head = (this.head + 1) % this.capacity;
      this.points[this.head].x = x;
      this.points[this.head].y = y;
      this.times[this.head] = time;
      ++this.count;
      if(this.count > this.capacity) {
         this.count = this.capacity;
      }

   }
}
