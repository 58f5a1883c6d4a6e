/*
 * Clickable route row that inflates route_row into itself. On press it records itself as the
 * fragment's selectedRow, and on SDK 8 or lower it also marks itself selected.
 */
package com.mirora.ui.traffic;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.app.AppState;
import com.mirora.R;

final class RouteRowView extends RelativeLayout {

    final RouteResultFragment owner;
    public RouteRowView(RouteResultFragment owner, Context context) {
        super(context);
        this.owner = owner;
        owner.inflater.inflate(R.layout.route_row, this, true);
        setBackgroundResource(R.drawable.bg_btn);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Recorded before the base class handles the touch, so the list listeners see this row
            // as pressed.
            owner.selectedRow = this;
            // 低版本系统在按下时手动设置为已选择状态
            if (AppState.sdkVersion <= 8) {
                setSelected(true);
            }
        }
        return super.onTouchEvent(event);
    }

}
