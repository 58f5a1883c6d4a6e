package com.a.render;

import com.app.MapConfig;
import com.app.map.projection.ScreenPoint;
import com.mirora.map.ReadyCallback;

public final class MotionState {
    final MapGLView owner;
    public double decayBase;
    public double timeUnit;
    public double maxSpeed;
    public double decay;
    public double minSpeed;
    public ScreenPoint direction;
    public float travelled;
    public long startTime;
    public ReadyCallback readyCallback;
    public double speed;

    /**
     * Fling tuning values. decay starts from MapConfig.defaultAlpha, which is 0.85.
     */
    public MotionState( MapGLView GLTextureView2) {
        this.direction = null;
        this.readyCallback = null;
        this.owner = GLTextureView2;
        this.timeUnit = 3.3E7d;
        this.maxSpeed = 6.8E-6d;
        this.decayBase = 0.001d;
        this.minSpeed = 2.0000000000000002E-7d;
        this.decay = MapConfig.defaultAlpha;
        this.speed = 0.0d;
        this.startTime = 0;
        this.travelled = 0.0f;
        this.direction = new ScreenPoint(0.0f, 0.0f);
    }

    /**
     * direction is zeroed in place rather than replaced, so anyone holding the reference sees the
     * reset.
     */
    public final void reset() {
        this.decay = MapConfig.defaultAlpha;
        this.speed = 0.0d;
        synchronized (this) {
            // Waiters are woken after decay and speed are reset but before the remaining fields
            // are cleared.
            notifyAll();
        }
        this.startTime = 0;
        this.travelled = 0.0f;
        this.direction.x = 0.0f;
        this.direction.y = 0.0f;
        this.readyCallback = null;

    }
}
