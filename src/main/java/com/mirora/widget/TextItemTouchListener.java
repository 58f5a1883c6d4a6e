/*
 * When the finger lifts, sets the row's more_iv image to a fixed drawable loaded through the
 * adapter's context. It returns false so the touch still reaches normal click handling. Every row
 * layout it is set on must contain more_iv.
 */
package com.mirora.widget;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.mirora.R;

final class TextItemTouchListener implements View.OnTouchListener {
    final TextItemAdapter adapter;
    
    TextItemTouchListener(TextItemAdapter a) {
        adapter = a;
    }
    
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            ImageView moreView = (ImageView)view.findViewById(R.id.more_iv);
            moreView.setImageDrawable(adapter.context.getResources().getDrawable(R.drawable.tk_more_action_bar_dark));
        }
        return false;
    }

}
