package com.app.map.projection;

/**
 * A point on the screen, in pixels from the top-left corner.
 */
public final class ScreenPoint {
    public float x;
    public float y;

    public ScreenPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
