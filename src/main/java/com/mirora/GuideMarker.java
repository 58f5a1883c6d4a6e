package com.mirora;

import android.widget.ImageView;

/**
 * An image of the first-run guide that glides over the pages from a start point to an end point
 * while the pager's position (page plus fraction) lies in [startOffset, endOffset]. The points
 * are fractions of the screen, x counted across all pages; x and y are the pixels where
 * GuideScreenPageListener last put it.
 */
final class GuideMarker {

    final ImageView view;

    final float startOffset;

    final float endOffset;

    final float startX;

    final float startY;

    final float endX;

    final float endY;

    int x;

    int y;

    boolean visible;

    GuideMarker(ImageView view, float startOffset, float endOffset, float startX, float startY, float endX, float endY) {
        this.view = view;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }
}
