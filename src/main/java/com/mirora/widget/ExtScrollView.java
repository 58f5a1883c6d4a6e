/*
 * ScrollView that stops intercepting a gesture once its accumulated horizontal movement exceeds
 * its vertical movement, leaving such gestures to the child views. In all other cases the normal
 * ScrollView interception decides.
 */
package com.mirora.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ExtScrollView extends ScrollView {
    private float lastX;
    private float lastY;
    private float totalDx;
    private float totalDy;

    public ExtScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float currentX;
        float currentY;
        switch (ev.getAction()) {
            // The running totals restart with each new gesture.
            case MotionEvent.ACTION_DOWN:
                this.totalDx = 0.0f;
                this.totalDy = 0.0f;
                this.lastX = ev.getX();
                this.lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                currentX = ev.getX();
                currentY = ev.getY();
                // The totals add up the absolute size of each step, so back-and-forth motion still
                // counts. For example, steps of (5, 2) then (4, 1) give 9 against 3, so
                // interception is declined.
                this.totalDx += Math.abs(currentX - this.lastX);
                this.totalDy += Math.abs(currentY - this.lastY);
                this.lastX = currentX;
                this.lastY = currentY;
                if (this.totalDx > this.totalDy) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
