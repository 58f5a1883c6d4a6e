package com.mirora.ui.more;

import android.view.View;
import android.widget.CheckBox;

final class SettingCheckListener implements View.OnClickListener {
    
    final SettingActivity activity;
    final SettingItem setting;
    
    SettingCheckListener(SettingActivity activity, SettingItem setting) {
        this.activity = activity;
        this.setting = setting;
    }

    public void onClick(View v) {
        CheckBox checkbox = (CheckBox)v;
        // Acts only when the checkbox differs from the wake lock state. It flips the item, calls
        // toggleWakeLock and logs BB with the new state.
        if (activity.wakeLock.isHeld() != checkbox.isChecked()) {
            setting.checked = !setting.checked;
            SettingActivity.toggleWakeLock(activity);
            activity.statsManager.logArgs(activity.logTag + "ZG", "BB", Boolean.valueOf(checkbox.isChecked()));
        }
    }
}
