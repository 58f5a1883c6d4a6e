/*
 * Closes the edit screen when the dialog's positive button is pressed, returning RESULT_CANCELED
 * with refresh_poi_detail set to true. Any other button leaves the screen open.
 */
package com.mirora.ui.poi;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

final class ExitOnConfirmListener implements
        android.content.DialogInterface.OnClickListener {
    final EditCommentActivity activity;

    ExitOnConfirmListener(EditCommentActivity editCommentActivity) {
        activity = editCommentActivity;
    }

    public final void onClick(DialogInterface dialog, int which) {
    	if (which == DialogInterface.BUTTON_POSITIVE) {
    		Intent intent = new Intent();
    		intent.putExtra("refresh_poi_detail", true);
			activity.setResult(Activity.RESULT_CANCELED, intent);
			activity.finish();
    	}
    }
}
