/*
 * Touch listener that dismisses the time popup of its AddMerchantActivity whenever the view is
 * touched.
 */
package com.mirora.ui.more;

import android.view.MotionEvent;
import android.view.View;

final class AddMerchantTouchListener implements View.OnTouchListener {

    final AddMerchantActivity activity;

    AddMerchantTouchListener(AddMerchantActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        activity.dismissTimePopup();
        // Returning false leaves the event unconsumed, so the touched view still handles it
        // normally.
        return false;
    }
}
