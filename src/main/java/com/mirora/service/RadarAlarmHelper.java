/*
 * AlarmCallback for the radar pull. buildIntent targets RadarReceiver, and recordAlarm saves the
 * absolute and relative alarm times to preferences, where getPullAlarmAbsolute reads the absolute
 * one back.
 */
package com.mirora.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mirora.Preferences;
import com.mirora.radar.AlarmCallback;
import com.mirora.radar.RadarReceiver;

final public class RadarAlarmHelper implements AlarmCallback {
    
    public static String getPullAlarmAbsolute(Context context) {
        // Returns an empty string when no absolute time has been recorded.
        return Preferences.getString(context, "prefs_radar_pull_alarm_absolute", "");
    }

	@Override
	public Intent buildIntent(Context context) {
		return new Intent(context, RadarReceiver.class);
	}

	@Override
	public void recordAlarm(Context context, String absoluteTime, String reletiveTime) {
        // Null or empty values are skipped, so a time stored earlier stays in place.
        if (absoluteTime != null && !TextUtils.isEmpty(absoluteTime)) {
            Preferences.putString(context, "prefs_radar_pull_alarm_absolute", absoluteTime);
        }
        
        if (reletiveTime != null && !TextUtils.isEmpty(reletiveTime)) {
            Preferences.putString(context, "prefs_radar_pull_alarm_reletive", reletiveTime);
        }
	}
	
}
