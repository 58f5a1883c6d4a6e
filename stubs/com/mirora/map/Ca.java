// Stand-in for the native tile-label library: it holds no label data, so every tile is drawn in the background colour alone.
package com.mirora.map;

import com.mirora.map.label.Label;

/**
 * Tile pixels and tile labels as the render threads ask for them.
 */
public final class Ca {

    private Ca() {
    }

    /**
     * Pixel count of a square tile with sides of tileSize pixels.
     */
    public static int b(int tileSize) {
        return tileSize * tileSize;
    }

    /**
     * Sets every step-th pixel of the buffer to the colour, starting at the first.
     */
    public static void a(int[] pixels, int color, int step) {
        for (int i = 0; i < pixels.length; i += step) {
            pixels[i] = color;
        }
    }

    /**
     * The labels of tile x, y at zoom z. The stand-in has no label data, so a tile has none; the
     * result is never null, so no region download is asked for.
     */
    public static Label[] a(int x, int y, int z) {
        return new Label[0];
    }

    /**
     * Frees what a render thread held. The stand-in holds nothing per thread.
     */
    public static void e() {
    }
}
