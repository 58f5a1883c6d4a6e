package com.a.render;

import com.app.MapConfig;
import com.mirora.util.XYInteger;

/**
 * The camera of the map view: its rotation about the view centre and its tilt, the running
 * rotation and tilt animations (stepped by MapGLView.stepAnimations), and the perspective the
 * renderer and the touch code share. The eye sits eyeDistance above the map; the near plane is at
 * half that distance and scale makes one map pixel one screen pixel on an untilted map. The
 * extents are how far the visible map reaches from the view centre along the map's own axes, in
 * pixels at the current tile zoom; the tile limits are the same in whole tiles.
 */
public final class RotationAnimator {
    private float rotation = 0;
    private float tilt = 0;

    public boolean rotationAnimating = false;
    public long rotationEndTime = 0;
    public float targetRotation = 0;
    public boolean tiltAnimating = false;
    public long tiltEndTime = 0;
    public float targetTilt = 0;

    public float eyeDistance = 1;
    public float nearPlane = 0.5f;
    public float farPlane = 2;
    public float focalLength = 0.5f;
    public float scale = 2;

    public float extentLeft = 0;
    public float extentRight = 0;
    public float extentTop = 0;
    public float extentBottom = 0;
    public int tileLimitLeft = 0;
    public int tileLimitRight = 0;
    public int tileLimitTop = 0;
    public int tileLimitBottom = 0;

    public final float getRotation() {
        return rotation;
    }

    public final float getTilt() {
        return tilt;
    }

    public final void setRotation(float rotation, XYInteger viewSize) {
        this.rotation = rotation;
        updateViewport(viewSize);
    }

    public final void setTilt(float tilt, XYInteger viewSize) {
        this.tilt = tilt;
        updateViewport(viewSize);
    }

    public final void stopRotationAnimation() {
        rotationAnimating = false;
        rotationEndTime = 0;
        targetRotation = rotation;
    }

    public final void stopTiltAnimation() {
        tiltAnimating = false;
        tiltEndTime = 0;
        targetTilt = tilt;
    }

    public final float cosRotation() {
        return (float) Math.cos(Math.toRadians(rotation));
    }

    public final float sinRotation() {
        return (float) Math.sin(Math.toRadians(rotation));
    }

    public final float cosTilt() {
        return (float) Math.cos(Math.toRadians(tilt));
    }

    public final float sinTilt() {
        return (float) Math.sin(Math.toRadians(tilt));
    }

    /**
     * Places the eye for a view of this size: one view length above the map.
     */
    public final void updateProjection(XYInteger viewSize) {
        eyeDistance = Math.max(1, Math.max(viewSize.x, viewSize.y));
        nearPlane = eyeDistance / 2;
        farPlane = eyeDistance * 2;
        focalLength = nearPlane;
        scale = eyeDistance / nearPlane;
    }

    /**
     * Works out the extents from the four view corners, taken back through tilt, perspective and
     * rotation the way MapGLView.unrotatePoint does. A corner beyond the horizon counts as the
     * far plane.
     */
    public final void updateViewport(XYInteger viewSize) {
        float halfWidth = viewSize.x / 2f;
        float halfHeight = viewSize.y / 2f;
        float cosA = cosRotation();
        float sinA = sinRotation();
        float cosT = cosTilt();
        float sinT = sinTilt();
        float left = 0;
        float right = 0;
        float top = 0;
        float bottom = 0;
        for (int corner = 0; corner < 4; corner++) {
            float x0 = (corner & 1) == 0 ? -halfWidth : halfWidth;
            float y0 = (corner & 2) == 0 ? -halfHeight : halfHeight;
            float denominator = cosT * focalLength * scale - y0 * scale * sinT;
            float y1 = denominator > 0 ? eyeDistance * y0 / denominator : Math.signum(y0) * farPlane;
            if (Math.abs(y1) > farPlane) {
                y1 = Math.signum(y1) * farPlane;
            }
            float x1 = (x0 * scale * y1 * sinT + eyeDistance * x0) / (focalLength * scale);
            float x = cosA * x1 + sinA * y1;
            float y = cosA * y1 - sinA * x1;
            left = Math.max(left, -x);
            right = Math.max(right, x);
            top = Math.max(top, -y);
            bottom = Math.max(bottom, y);
        }
        extentLeft = left;
        extentRight = right;
        extentTop = top;
        extentBottom = bottom;
        tileLimitLeft = (int) Math.ceil(left / MapConfig.tileSize) + 1;
        tileLimitRight = (int) Math.ceil(right / MapConfig.tileSize) + 1;
        tileLimitTop = (int) Math.ceil(top / MapConfig.tileSize) + 1;
        tileLimitBottom = (int) Math.ceil(bottom / MapConfig.tileSize) + 1;
    }
}
