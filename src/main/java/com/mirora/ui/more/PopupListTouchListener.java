package com.mirora.ui.more;

import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes every touch on the opening-hours lists, so it never reaches the popup's background,
 * whose touch listener closes the popup.
 */
final class PopupListTouchListener implements View.OnTouchListener {

    final AddMerchantActivity activity;

    PopupListTouchListener(AddMerchantActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
