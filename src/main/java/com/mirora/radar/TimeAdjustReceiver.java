/*
 * Recomputes stored absolute times from their stored relative values with DateUtil.toAbsolute.
 * When an absolute pull alarm is stored, the rebuilt time is saved through recordAlarm. When a
 * relative system time is recorded, its absolute form is saved under the absolute key.
 */
package com.mirora.radar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mirora.Preferences;
import com.mirora.service.PullService;
import com.mirora.service.RadarAlarmHelper;
import com.mirora.util.DateUtil;

import java.util.Date;

public class TimeAdjustReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        RadarAlarmHelper helper = PullService.pullCallback;
        String alarmAbsolute = helper.getPullAlarmAbsolute(context);
        helper = PullService.pullCallback;
        String relMs = Preferences.getString(context, "prefs_radar_pull_alarm_reletive", "");
        Date date = new Date();

        if (!TextUtils.isEmpty(alarmAbsolute)) {
            // Assumes the relative preference holds a number whenever an absolute alarm is stored;
            // an empty value would make parseLong throw.
            date.setTime(DateUtil.toAbsolute(Long.parseLong(relMs)));
            String dateString = AlarmHelper.dateFormat.format(date);
            // Passes null as the relative value.
            PullService.pullCallback.recordAlarm(context, dateString, null);
        }

        String sysTimeRelString = Preferences.getString(context,
                "prefs_recorded_sys_rel_time", null);
        if (!TextUtils.isEmpty(sysTimeRelString)) {
            long sysTimeAbs = DateUtil.toAbsolute(Long.parseLong(sysTimeRelString));
            date.setTime(sysTimeAbs);
            Preferences.putString(context, "prefs_recorded_sys_abs_time",
                    String.valueOf(sysTimeAbs));
        }
    }
}
