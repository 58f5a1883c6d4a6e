/*
 * Handles the dialog that confirms clearing the Weibo text. Only the positive button empties the
 * text field, and any other button leaves it unchanged.
 */
package com.mirora.share;

import android.content.DialogInterface;

final class ClearTextDialogListener implements DialogInterface.OnClickListener {

    final WeiboSendActivity activity;
    
    ClearTextDialogListener(WeiboSendActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (DialogInterface.BUTTON_POSITIVE == which) {
            activity.contentEdit.setText("");
        }
    }
}
