package com.mirora.ui.poi;

import android.view.MotionEvent;
import android.view.View;

final class TouchDispatchListener implements View.OnTouchListener {

    final PoiCategoryPage owner;

    TouchDispatchListener(PoiCategoryPage poicategorypage) {
        owner = poicategorypage;
    }

    // Passes the touch to the page's slide handling; consumed only while a slide is running.
    public final boolean onTouch(View view, MotionEvent motionevent) {
        // -1 passes no category position, unlike ItemTouchListener, which passes its row index.
        PoiCategoryPage.handleTouch(owner, view, motionevent, -1);
        return owner.slideStarted;
    }
}
