/*
 * Runs the same lock-guarded goBack as the confirm listener and then calls the activity's
 * showLoadingIndicatorAlt.
 */
package com.mirora.ui.traffic;

import android.view.View;

public final class ConfirmSearchClickListener implements View.OnClickListener {

    final RouteFormController owner;
    
    protected ConfirmSearchClickListener(RouteFormController fragment) {
        owner = fragment;
    }

    @Override
    public final void onClick(View v) {
        synchronized(owner.page.activity.lock) {
            if (!owner.page.activity.navigating)
                owner.page.goBack();
        }
    	// Runs outside the lock and runs even when goBack was skipped.
    	owner.page.activity.showLoadingIndicatorAlt();
    }

}
