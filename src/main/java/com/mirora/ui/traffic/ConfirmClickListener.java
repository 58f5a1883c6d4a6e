/*
 * Leaves the page when the next button is tapped in confirm mode, unless the activity reports that
 * it is navigating.
 */
package com.mirora.ui.traffic;

import android.view.View;

public final class ConfirmClickListener implements View.OnClickListener {

    final RouteFormController owner;
    
    protected ConfirmClickListener(RouteFormController fragment) {
        owner = fragment;
    }

    @Override
    public final void onClick(View v) {
        // The flag check and goBack run under the activity's lock, so they are serialised with any
        // other code holding that lock.
        synchronized(owner.page.activity.lock) {
            if (!owner.page.activity.navigating)
                owner.page.goBack();
        }
    }

}
