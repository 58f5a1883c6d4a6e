/*
 * Static helpers that parse stored alarm timestamps, shift a Calendar by days, by minutes or to a
 * random time on the next day, and set or cancel a single broadcast alarm. scheduleAlarm turns a
 * wall-clock Calendar into an elapsed-realtime trigger and lets the AlarmCallback record it and
 * supply the intent. It then hands the intent to AlarmManager. scheduleAlarm and cancelAlarm both
 * use request code 0 with FLAG_CANCEL_CURRENT, so a new alarm for a matching intent replaces the
 * earlier one.
 */
package com.mirora.radar;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.mirora.Preferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

/**
 * Collection of helpers for dealing with dates, times, and alarms.
 */
public final class AlarmHelper {

    /**
     * Shared pattern that writes alarm times through recordAlarm and that parseTime reads them
     * back with, so both sides must keep the same format.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    /**
     * Parse the given human readable string into time.
     */
    public static Calendar parseTime(String str) {
        // The default is one second in the past, so an empty or unparsable string yields a time
        // that scheduleAlarm treats as already passed.
        long systime = System.currentTimeMillis();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(systime - 1000);
        Date d = new Date(systime - 1000);
        if (!TextUtils.isEmpty(str)) {
            // A parse failure is swallowed and leaves cal at that past default.
            try {
                d = dateFormat.parse(str);
                cal.setTimeInMillis(d.getTime());
            } catch (Exception ex) {
            }
        }
        return cal;
    }

    /**
     * Randomizes the time on the next day (now + 1).
     */
    public static Calendar randomizeNextDay(Calendar time) {
        // Hour is 9 to 20 and minute and second are 0 to 59: nextInt(12) returning 0 gives 9:xx,
        // returning 11 gives 20:xx.
        Random rand = new Random(System.currentTimeMillis());
        int hour = rand.nextInt(12) + 9;
        int minute = rand.nextInt(60);
        int second = rand.nextInt(60);
        if (time != null) {
            // Mutates and returns the caller's Calendar; a null input is returned as null.
            time.add(Calendar.DAY_OF_YEAR, 1);
            time.set(Calendar.MINUTE, minute);
            time.set(Calendar.HOUR_OF_DAY, hour);
            time.set(Calendar.SECOND, second);
        }
        return time;
    }

    /**
     * Shifts in place; zero or negative day counts leave the Calendar unchanged.
     */
    public static Calendar addDays(Calendar dateTime, int days) {
        if (dateTime != null && days > 0) {
            dateTime.add(Calendar.DAY_OF_YEAR, days);
        }
        return dateTime;
    }

    /**
     * Cancels the alarm that broadcasts the given intent.
     */
    public static void cancelAlarm(Context context, Intent intent) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request code 0 must match the one scheduleAlarm uses, or a different PendingIntent would
        // be cancelled.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        am.cancel(pendingIntent);
    }

    public static void scheduleAlarm(Context context, Calendar time, AlarmCallback callback) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long systime = System.currentTimeMillis();
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(systime);
        if (time == null)
            time = now;

        // A time equal to or before now counts as passed; addMinutes shifts now itself, and a
        // non-positive interval leaves the trigger at now.
        if (time.compareTo(now) <= 0) {
            // Trigger time already passed: schedule the pull interval from now
            time = addMinutes(now, Preferences.pullIntervalMinutes);
        }

        // Converts wall time to the elapsed clock: a target 300000 ms ahead gives
        // elapsedRealtime() + 300000, so the alarm is unaffected by later wall-clock changes.
        long triggerTime = time.getTimeInMillis() - System.currentTimeMillis()
                + SystemClock.elapsedRealtime();
        // Records the absolute time in dateFormat form and the elapsed trigger as a decimal
        // string.
        callback.recordAlarm(context, dateFormat.format(time.getTimeInMillis()),
                String.valueOf(triggerTime));

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                callback.buildIntent(context), PendingIntent.FLAG_CANCEL_CURRENT);
        am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime, pendingIntent);
    }

    /**
     * Shifts in place; zero or negative minute counts leave the Calendar unchanged.
     */
    public static Calendar addMinutes(Calendar dateTime, int minutes) {
        if (dateTime != null && minutes > 0) {
            dateTime.add(Calendar.MINUTE, minutes);
        }
        return dateTime;
    }

}
