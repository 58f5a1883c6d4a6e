/*
 * Row view for the stop list that inflates its content into itself and, on each press, records
 * itself as the fragment's selectedView.
 */
package com.mirora.ui.traffic;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.app.AppState;
import com.mirora.R;

final class TrafficItemView extends RelativeLayout { 
   
    final TrafficSuggestFragment panel;
    
    public TrafficItemView(TrafficSuggestFragment panel, Context context) {
        super(context);
        
        this.panel = panel;
        panel.inflater.inflate(R.layout.empty, this, true);
        setBackgroundResource(R.drawable.bg_dialog_window);
    }
    
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            panel.selectedView = this;
            // On SDK version 8 or lower the row is also marked selected by hand; super still runs,
            // so normal press handling continues.
            if (AppState.sdkVersion <= 8) {
                this.setSelected(true);
            }
        }
        
        return super.onTouchEvent(event);
    }
    
}
