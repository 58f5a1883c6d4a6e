package com.mirora.map;

/**
 * A label's box on screen in whole pixels, edges included. Labels reuse their rects from frame
 * to frame and set the edges directly.
 */
public final class HitRect {
    public int left;
    public int top;
    public int right;
    public int bottom;
}
