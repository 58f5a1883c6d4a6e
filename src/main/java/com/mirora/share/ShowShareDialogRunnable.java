/*
 * Runnable that opens the activity's progress dialog through showDialog and logs a "ZB" action
 * with the localized Weibo share label.
 */
package com.mirora.share;

import android.app.Activity;

import com.mirora.R;
import com.mirora.cache.ActionLog;

final class ShowShareDialogRunnable implements Runnable {
	
	final Activity activity;
	
	ShowShareDialogRunnable(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.showDialog(R.id.dialog_progress);
		ActionLog.getInstance(activity).logArgs("ZB", activity.getString(R.string.share_weibo));
	}
}
