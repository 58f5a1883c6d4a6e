/*
 * Handles clicks on both buttons of a custom alert dialog. It can dismiss the dialog, then log
 * which button was pressed along with its label, and pass the click on to a
 * DialogInterface.OnClickListener the way a standard AlertDialog would.
 */
package com.mirora.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.mirora.R;
import com.mirora.cache.ActionLog;

final class DialogButtonClickListener implements View.OnClickListener {
    final boolean dismissOnClick;
    final Dialog dialog;
    final DialogInterface.OnClickListener listener;
    final Activity activity;
    final Button positiveButton;
    final Button negativeButton;

    DialogButtonClickListener(boolean dismissOnClick, Dialog dialog, DialogInterface.OnClickListener listener, Activity activity, Button positiveButton, Button negativeButton) {
        this.dismissOnClick = dismissOnClick;
        this.dialog = dialog;
        this.listener = listener;
        this.activity = activity;
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
    }

    @Override
    public final void onClick(View view) {
        // Dismissal runs before the callback, so the listener is handed a dialog that is already
        // dismissed.
        if (this.dismissOnClick) {
            this.dialog.dismiss();
        }
        // With no listener, nothing is logged and the click can at most dismiss the dialog.
        if (this.listener != null) {
            if (view.getId() == R.id.alert_positive_btn) {
                ActionLog.getInstance(this.activity).logArgs("ZBBA", this.positiveButton.getText());
            } else {
                ActionLog.getInstance(this.activity).logArgs("ZBBB", this.negativeButton.getText());
            }
            // Any view other than alert_positive_btn counts as the negative button; -1 and -2 are
            // the values of DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE.
            this.listener.onClick(this.dialog, view.getId() == R.id.alert_positive_btn ? -1 : -2);
        }
    }
}
