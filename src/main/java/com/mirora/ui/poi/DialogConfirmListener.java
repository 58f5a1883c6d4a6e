package com.mirora.ui.poi;

import android.content.DialogInterface;

final class DialogConfirmListener implements android.content.DialogInterface.OnClickListener {

    final POIReportErrorActivity activity;

    DialogConfirmListener(POIReportErrorActivity poireporterroractivity) {
        activity = poireporterroractivity;
    }

    // The positive button resets the report state.
    public final void onClick(DialogInterface dialoginterface, int i) {
        // The negative and neutral buttons leave the report
        // unchanged.
        if (i == DialogInterface.BUTTON_POSITIVE) {
            activity.resetToInitial();
        }
    }
}
