/*
 * A Gallery that moves at most one item per fling: a fling steps one item through a d-pad key, and
 * only if the selection hasn't changed since touch down. onTouchEvent records the selection at
 * ACTION_DOWN for that check. itemWidth is computed only in the attribute constructor.
 */
package com.mirora.ui.discover;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.app.AppState;

public class TKGallery extends Gallery{
        public TKGallery(Context context, AttributeSet attrs) {  
            super(context, attrs);
            //屏幕短边的85%
            DisplayMetrics s = AppState.displayMetrics;
            // For example, a 1080 x 1920 screen gives 918.
            itemWidth = (int) (0.85*(s.widthPixels>s.heightPixels? s.heightPixels : s.widthPixels));
        }
        public TKGallery(Context context) {
            super(context);
        }
        int touchDownPosition = 0;
        int itemWidth;
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            int keyCode;
            // If scrolling already changed the selection during this touch, the fling adds no
            // further move.
            if(touchDownPosition == getSelectedItemPosition()){
                // A finger moving right maps to DPAD_LEFT, the previous item.
                if (e2.getX() > e1.getX()) {
                    keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
                } else {
                    keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
                }
                onKeyDown(keyCode, null);
            }
            // Returning true consumes the fling, so the default multi-item fling never runs.
            return true;
        }
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if(event.getAction()==MotionEvent.ACTION_DOWN){
                touchDownPosition = getSelectedItemPosition();
            }
            return super.onTouchEvent(event);
        }
}
