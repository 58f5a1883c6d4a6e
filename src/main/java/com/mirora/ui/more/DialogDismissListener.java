/*
 * On every dismissal of the dialog, logs a fixed action code and then sets the activity's
 * current-dialog reference to null.
 */
package com.mirora.ui.more;

import android.content.DialogInterface;

import com.mirora.cache.ActionLog;

final class DialogDismissListener implements DialogInterface.OnDismissListener {
	DialogDismissListener(RecordListActivity recordListActivity) {
	    this.owner = recordListActivity;
    }

	@Override
	public void onDismiss(DialogInterface dialog) {
    	ActionLog.getInstance(owner.activity).logArgs("ZBZE");
    	owner.activity.setCurrentDialog(null);
	}
	private final RecordListActivity owner;
}
