/*
 * A gesture listener for the home gallery that defers every callback to the default behavior
 * except onSingleTapUp.
 */
package com.mirora.ui.discover;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class GalleryGestureListener extends GestureDetector.SimpleOnGestureListener {

    private GalleryGestureListener(DiscoverHomeFragment parent) {
        owner = parent;
    }

    GalleryGestureListener(DiscoverHomeFragment parent, byte marker) {
        this(parent);
    }
    
    @Override
    public final boolean onDoubleTap(MotionEvent event) {
        return super.onDoubleTap(event);
    }
    
    @Override
    public final boolean onDoubleTapEvent(MotionEvent event) {
        return super.onDoubleTapEvent(event);
    }
    
    @Override
    public final boolean onDown(MotionEvent event) {
        return super.onDown(event);
    }
    
    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return super.onFling(e1, e2, velocityX, velocityY);
    }
    
    @Override
    public final void onLongPress(MotionEvent event) {
        super.onLongPress(event);
    }
    
    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return super.onScroll(e1, e2, distanceX, distanceY);
    }
    
    @Override
    public final void onShowPress(MotionEvent event) {
        super.onShowPress(event);
    }
    
    @Override
    public final boolean onSingleTapConfirmed(MotionEvent event) {
        return super.onSingleTapConfirmed(event);
    }
    
    /**
     * The default returns false; returning true makes the detector's onTouchEvent report a
     * completed tap, which GalleryTouchListener treats as a tap on a category card.
     */
    @Override
    public final boolean onSingleTapUp(MotionEvent event) {
        return true;
    }
    
    final DiscoverHomeFragment owner;  
}
