package com.a.render;

import com.app.MapConfig;
import com.app.map.projection.ScreenPoint;
import com.mirora.map.ReadyCallback;

public final class MotionState {
    final MapGLView owner;
    public double flingDecay;
    public double flingRangeX;
    public double flingRangeY;
    public double flingRate;
    public double flingThreshold;
    public ScreenPoint lastPoint;
    public float startSpeed;
    public long startTime;
    public ReadyCallback tileLayer;
    public double velocity;

    /**
     * Fling tuning values. flingRate starts from MapConfig.defaultAlpha, which is 0.85.
     */
    public MotionState( MapGLView GLTextureView2) {
        this.lastPoint = null;
        this.tileLayer = null;
        this.owner = GLTextureView2;
        this.flingRangeX = 3.3E7d;
        this.flingRangeY = 6.8E-6d;
        this.flingDecay = 0.001d;
        this.flingThreshold = 2.0000000000000002E-7d;
        this.flingRate = MapConfig.defaultAlpha;
        this.velocity = 0.0d;
        this.startTime = 0;
        this.startSpeed = 0.0f;
        this.lastPoint = new ScreenPoint(0.0f, 0.0f);
    }

    /**
     * lastPoint is zeroed in place rather than replaced, so anyone holding the reference sees the
     * reset.
     */
    public final void reset() {
        this.flingRate = MapConfig.defaultAlpha;
        this.velocity = 0.0d;
        synchronized (this) {
            // Waiters are woken after rate and velocity are reset but before the remaining fields
            // are cleared.
            notifyAll();
        }
        this.startTime = 0;
        this.startSpeed = 0.0f;
        this.lastPoint.x = 0.0f;
        this.lastPoint.y = 0.0f;
        this.tileLayer = null;

    }
}
