/*
 * Vertical index bar that draws 28 labels in equal-height cells and maps a finger's y position to
 * one of them. A touch landing on a new label highlights it, logs it, passes it to the listener
 * and shows it in the hint view. Lifting or cancelling the touch clears the highlight and posts
 * hideRunnable 800 ms later. The next ACTION_DOWN removes that pending post.
 */
package com.mirora.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.app.AppState;
import com.mirora.cache.ActionLog;

public class BladeView extends View {
    TextView hintView;
    String[] letters = new String[]{"#", "*", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private OnTextSelectedListener listener;
    private String statPrefix;
    int selectedIndex = -1;
    Paint paint = new Paint();
    boolean isTouching = false;

    private Handler handler = new Handler();
    Runnable hideRunnable = new BladeHideTask(this);
    

    public BladeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BladeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BladeView(Context context) {
        super(context);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isTouching) {
            canvas.drawColor(Color.parseColor("#00000000"));
        }
        int viewHeight = getHeight();
        int width = getWidth();
        // Cell height is the integer share of the view height; for example 560 px / 28 gives 20.
        // Each label is centred horizontally with its baseline on its cell's bottom edge, so label
        // 2 sits at y = 60.
        int ch = viewHeight / letters.length;
        for (int i = 0; i < letters.length; i++) {
         // 设置画笔属性
            paint.setColor(Color.rgb(50, 50, 50));
            paint.setAntiAlias(true);
            paint.setTextSize(ch / AppState.displayMetrics.scaledDensity);
            if (i == this.selectedIndex) {
                paint.setColor(Color.parseColor("#3399ff"));
            }
            float sx = width / 2 - paint.measureText(letters[i]) / 2;
            float sy = ch * i + ch;
            canvas.drawText(letters[i], sx, sy, paint);
            // Resetting clears the colour and the text size, which is why both are set again at
            // the start of each pass.
            paint.reset();// 重置画笔
        }
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
    	int action = event.getAction();
        float y = event.getY();
        int oldSelectedIndex = this.selectedIndex;
        // Scales y to a label index and truncates it. For example, y = 130 on a 560 px view gives
        // 6.5, which becomes index 6, "E". Only indices 1 to 27 are acted on, so touches over the
        // first cell, above the view or below it select nothing.
        int selectedIndex = (int) (y / getHeight() * letters.length);

        switch (action) {
        case MotionEvent.ACTION_DOWN:
        	isTouching = true;
            handler.removeCallbacks(hideRunnable);
            if (oldSelectedIndex != selectedIndex) {
                if (selectedIndex > 0  && selectedIndex < letters.length ) {
                    selectLetter(selectedIndex);
                    this.selectedIndex = selectedIndex;
                    invalidate();
                }
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (oldSelectedIndex != selectedIndex) {
                if (selectedIndex > 0 && selectedIndex < letters.length) {
                    selectLetter(selectedIndex);
                    this.selectedIndex = selectedIndex;
                    invalidate();
                }
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
        	isTouching = false;
            this.selectedIndex = -1;
            handler.postDelayed(hideRunnable, 800);
            invalidate();
            break;
        }
        // super is not called, so this view's onTouchEvent and any touch listener on it never run,
        // and every event is reported as handled.
        return true;
	}

    /**
     * Without a listener this does nothing at all. With one, hintView must already be set, because
     * it is written to unconditionally.
     */
    private void selectLetter(int index) {
        if (listener != null) {
        	ActionLog.getInstance(getContext()).logArgs(statPrefix + "YG", letters[index]);
            listener.onTextSelected(letters[index]);
            hintView.setText(letters[index]);
            hintView.setVisibility(View.VISIBLE);
        }
    }

    public final void setHintView(TextView hintView) {
        this.hintView = hintView;
    }

    public final void setOnLetterChangedListener(OnTextSelectedListener listener) {
        this.listener = listener;
    }

    public final void setStatPrefix(String s) {
    	this.statPrefix = s;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
