/*
 * Dialog button listener that forwards any press to the activity's handleDialogClick, ignoring
 * which dialog or button fired.
 */
package com.mirora.ui;

import android.content.DialogInterface;

final class BaseActivityDialogClickListener implements DialogInterface.OnClickListener {

	final BaseActivity activity;
	
	BaseActivityDialogClickListener(BaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.handleDialogClick();
    }
}
