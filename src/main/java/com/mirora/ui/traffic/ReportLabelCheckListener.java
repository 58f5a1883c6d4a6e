/*
 * Keeps owner.selectedErrors in step with one label's checkbox: checking adds the label and
 * unchecking removes it. The submit listener joins these labels in order.
 */
package com.mirora.ui.traffic;

import android.widget.CompoundButton;

final class ReportLabelCheckListener implements CompoundButton.OnCheckedChangeListener {
    final TrafficReportErrorActivity owner;
    final String label;

    ReportLabelCheckListener(TrafficReportErrorActivity owner, String label) {
        this.owner = owner;
        this.label = label;
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
        if (isChecked) {
            owner.selectedErrors.add(label);
        } else {
            owner.selectedErrors.remove(label);
        }
    }
}
