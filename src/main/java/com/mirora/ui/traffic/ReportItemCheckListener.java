/*
 * Keeps owner.selectedRoutes in step with one stop's checkbox: checking adds the stop and
 * unchecking removes it. The submit listener reads this list in order.
 */
package com.mirora.ui.traffic;

import android.widget.CompoundButton;

import com.mirora.model.Stop;

final class ReportItemCheckListener implements CompoundButton.OnCheckedChangeListener {
    final TrafficReportErrorActivity owner;
    final Stop item;

    ReportItemCheckListener(TrafficReportErrorActivity owner, Stop item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
        if (isChecked) {
            owner.selectedRoutes.add(item);
        } else {
            owner.selectedRoutes.remove(item);
        }
    }
}
