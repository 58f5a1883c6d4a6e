/*
 * Back-button listener that logs the activity's log tag plus "ZA", then finishes the activity.
 */
package com.mirora.ui;

import android.view.View;

final class BaseActivityBackClickListener implements View.OnClickListener {
    
	final BaseActivity activity;
	
	BaseActivityBackClickListener(BaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public final void onClick(View v) {
        activity.statsManager.logArgs(activity.logTag + "ZA");
        activity.finish();
    }
}
