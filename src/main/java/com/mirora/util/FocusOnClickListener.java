/*
 * Dialog button listener that ignores which button was pressed: it moves focus to the given view,
 * then asks the activity to show loading for that view.
 */
package com.mirora.util;

import android.content.DialogInterface;
import android.view.View;

import com.mirora.android.app.TKActivity;

final class FocusOnClickListener implements DialogInterface.OnClickListener {
    final View view;
    final TKActivity activity;

    FocusOnClickListener(View v, TKActivity a) {
        this.view = v;
        this.activity = a;
    }

    public final void onClick(DialogInterface dialog, int which) {
        view.requestFocus();
        activity.showLoading(view);
    }
}
