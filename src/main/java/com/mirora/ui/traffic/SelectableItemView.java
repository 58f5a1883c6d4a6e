/*
 * Row view for the busline result list. It inflates the result item layout into itself and sets a
 * gray selector background. On each touch-down it records itself as the fragment's selectedView,
 * and on SDK version 8 or lower it also marks itself selected. Returning the superclass result
 * keeps normal touch handling.
 */
package com.mirora.ui.traffic;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.app.AppState;
import com.mirora.R;

final class SelectableItemView extends RelativeLayout {
    
    final TrafficResultFragment owner;
    
    public SelectableItemView(TrafficResultFragment trafficresultfragment, Context context) {
        super(context);
        owner = trafficresultfragment;
        
        owner.inflater.inflate(R.layout.route_result_fragment_result_item, this, true);
        setBackgroundResource(R.drawable.list_selector_background_gray_light);
    }
    
    @Override
    public final boolean onTouchEvent(MotionEvent motionevent) {
        if (motionevent.getAction() == MotionEvent.ACTION_DOWN) {
            owner.selectedView = this;
            if (AppState.sdkVersion <= 8) {
                setSelected(true);
            }
        }
        return super.onTouchEvent(motionevent);
    }
}
