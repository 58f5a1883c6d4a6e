package com.mirora.ui.more;

import android.content.DialogInterface;

import com.mirora.cache.ActionLog;

/**
 * On any dismissal, logs the event first and then notifies the activity.
 */
final class DialogDismissListener implements DialogInterface.OnDismissListener {
	DialogDismissListener(FavoriteFragment2 favoriteFragment2) {
	    this.owner = favoriteFragment2;
    }

	@Override
	public void onDismiss(DialogInterface dialog) {
    	ActionLog.getInstance(owner.activity).logArgs("ZBZE");
    	owner.activity.onDialogDismiss();
	}
	private final FavoriteFragment2 owner;
}
