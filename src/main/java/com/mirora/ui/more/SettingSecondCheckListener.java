package com.mirora.ui.more;

import android.view.View;
import android.widget.CheckBox;

final class SettingSecondCheckListener implements View.OnClickListener {
    
    final SettingActivity activity;
    final SettingItem setting;
    
    SettingSecondCheckListener(SettingActivity activity, SettingItem setting) {
        this.activity = activity;
        this.setting = setting;
    }

    public void onClick(View v) {
        CheckBox checkbox = (CheckBox)v;
        // Acts only when the checkbox differs from the stored radar pull setting. It flips the
        // item, calls toggleRadarPull and logs BC with the new state.
        if (SettingActivity.isRadarPullEnabled(activity.context) != checkbox.isChecked()) {
            setting.checked = !setting.checked;
            SettingActivity.toggleRadarPull(activity);
            activity.statsManager.logArgs(activity.logTag + "ZG", "BC", Boolean.valueOf(checkbox.isChecked()));
        }
    }
}
