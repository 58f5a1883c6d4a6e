/*
 * Text watcher that asks the activity to re-evaluate its submit state after every edit; the
 * before-change and on-change callbacks do nothing.
 */
package com.mirora.ui.poi;

import android.text.Editable;
import android.text.TextWatcher;

final class ReportTextWatcher implements TextWatcher {

    final POIReportErrorActivity activity;
    ReportTextWatcher(POIReportErrorActivity poireporterroractivity) {
        activity = poireporterroractivity;
    }

    public final void afterTextChanged(Editable editable) {
        activity.updateSubmitState();
    }

    public final void beforeTextChanged(CharSequence charsequence, int i,
            int j, int k) {
    }

    public final void onTextChanged(CharSequence charsequence, int i, int j,
            int k) {
    }
}
