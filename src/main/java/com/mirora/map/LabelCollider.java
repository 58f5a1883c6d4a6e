package com.mirora.map;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps map labels from overlapping. The view is cut into square cells of 2^cellShift pixels;
 * each cell lists the rects placed over it this frame, so a new label is only tested against its
 * neighbours. The renderer empties the cells at the start of every frame. A strip of margin
 * pixels along the view's edges is the static area: a label that reaches into it is not shown.
 */
public final class LabelCollider {
    public final int width;
    public final int height;
    private final int margin;
    public final int cellShift = 5;
    public final int columns;
    public final int rows;
    public final int cellCount;
    /** One list of HitRects per cell, row by row. */
    public final List cells;

    public LabelCollider(int width, int height, int margin) {
        this.width = width;
        this.height = height;
        this.margin = margin;
        this.columns = (width >> cellShift) + 1;
        this.rows = (height >> cellShift) + 1;
        this.cellCount = columns * rows;
        this.cells = new ArrayList(cellCount);
        for (int i = 0; i < cellCount; i++) {
            cells.add(new ArrayList());
        }
    }

    /**
     * Whether rect overlaps a rect placed this frame. Touching edges count as overlap.
     */
    public final boolean collides(HitRect rect) {
        if (isOutside(rect)) {
            return false;
        }
        int startColumn = Math.max(rect.left, 0) >> cellShift;
        int endColumn = Math.min(rect.right >> cellShift, columns - 1);
        int startRow = Math.max(rect.top, 0) >> cellShift;
        int endRow = Math.min(rect.bottom >> cellShift, rows - 1);
        for (int row = startRow; row <= endRow; row++) {
            for (int column = startColumn; column <= endColumn; column++) {
                List placed = (List) cells.get(row * columns + column);
                for (int i = 0; i < placed.size(); i++) {
                    HitRect other = (HitRect) placed.get(i);
                    if (rect.left <= other.right && rect.right >= other.left && rect.top <= other.bottom
                            && rect.bottom >= other.top) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Whether rect reaches into the margin along the view's edges, or past them.
     */
    public final boolean collidesStatic(HitRect rect) {
        return rect.left < margin || rect.top < margin || rect.right > width - margin
                || rect.bottom > height - margin;
    }

    /**
     * Places rect: it is listed in every cell it covers, so later labels give way to it.
     */
    public final void addRect(HitRect rect) {
        if (isOutside(rect)) {
            return;
        }
        int startColumn = Math.max(rect.left, 0) >> cellShift;
        int endColumn = Math.min(rect.right >> cellShift, columns - 1);
        int startRow = Math.max(rect.top, 0) >> cellShift;
        int endRow = Math.min(rect.bottom >> cellShift, rows - 1);
        for (int row = startRow; row <= endRow; row++) {
            for (int column = startColumn; column <= endColumn; column++) {
                ((List) cells.get(row * columns + column)).add(rect);
            }
        }
    }

    /**
     * Whether rect lies wholly off the view.
     */
    public final boolean isOutside(HitRect rect) {
        return rect.right < 0 || rect.bottom < 0 || rect.left >= width || rect.top >= height;
    }
}
