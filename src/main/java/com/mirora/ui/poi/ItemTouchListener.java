package com.mirora.ui.poi;

import android.view.MotionEvent;
import android.view.View;

final class ItemTouchListener implements View.OnTouchListener {

    final PoiCategoryPage owner;
    private int position;

    public ItemTouchListener(PoiCategoryPage poicategorypage, int i) {
        owner = poicategorypage;
        position = i;
    }

    public final boolean onTouch(View view, MotionEvent motionevent) {
        // Captured before handling, so only the touch that starts a slide selects this item.
        boolean flag = owner.slideStarted;
        PoiCategoryPage.handleTouch(owner, view, motionevent, position);
        if (!flag && owner.slideStarted) {
            // A slide just started on this item; select it.
            owner.selectCategory(position);
        }
        // Consume the event while the panel is open.
        return owner.panelOpen;
    }
}
