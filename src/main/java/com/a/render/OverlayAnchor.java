package com.a.render;

/**
 * Where a screen overlay or a marker's count bubble is anchored: one of the four corners, or the
 * centre of the screen. TOP_LEFT is the default.
 */
public enum OverlayAnchor {
    TOP_LEFT,
    TOP_RIGHT,
    BOTTOM_LEFT,
    BOTTOM_RIGHT,
    CENTER
}
