/*
 * When the pull service's trigger mode is alarm mode, a broadcast loads preferences and schedules
 * the pull alarm. It fires at the stored absolute time if one exists, otherwise at a random time
 * tomorrow between 9:00 and 20:59.
 */
package com.mirora.radar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mirora.Preferences;
import com.mirora.service.PullService;
import com.mirora.service.RadarAlarmHelper;

import java.util.Calendar;

/**
 * Schedules the radar pull alarm when the pull service runs in alarm mode.
 */
public class AlarmInitReceiver extends BroadcastReceiver {
    static void initAlarm(Context ctx) {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        // Computed even when a stored time is used instead.
        Calendar nextday = AlarmHelper.randomizeNextDay(now);
        String triggerStr = RadarAlarmHelper.getPullAlarmAbsolute(ctx);
        // A stored time already in the past is moved by scheduleAlarm to the pull interval from
        // now.
        Calendar triggerTime = (TextUtils.isEmpty(triggerStr) ? nextday : AlarmHelper
                .parseTime(triggerStr));
        AlarmHelper.scheduleAlarm(ctx, triggerTime, PullService.pullCallback);
    }

    @Override
    public void onReceive(final Context ctx, Intent intent) {
        intent.getAction();
        if (PullService.modeAlarm.equals(PullService.getTriggerMode(ctx))) {
            // Runs before scheduling, because scheduleAlarm reads Preferences.pullIntervalMinutes.
            Preferences.init();
            initAlarm(ctx);
        }
    }
}
