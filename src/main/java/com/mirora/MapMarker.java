/*
 * Holds one marker's title, scale, bounding edges, width and stacking order. Pixel position,
 * offsets and the selected flag start at zero or false and are left for other code to set.
 */
package com.mirora;

public final class MapMarker {
    float bottom;
    float left;
    int offsetX = 0;
    int offsetY = 0;
    int pixelX;
    int pixelY;
    float right;
    float scale;
    boolean selected;
    String title;
    float top;
    float width;
    int zIndex;
    
    public MapMarker(String str, float f, float f2, float f3, float f4, float f5, float f6, int i) {
        title = str;
        pixelX = 0;
        pixelY = 0;
        scale = f;
        left = f2;
        top = f3;
        right = f4;
        bottom = f5;
        width = f6;
        zIndex = i;
    }
}
