package com.mirora.util;

import android.content.Context;
import android.os.SystemClock;

import com.mirora.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Date and time helpers. The current time is the time-server clock once refresh has reached the
 * NTP host, carried forward with elapsedRealtime so that a change of the device clock does not
 * move it. Until then, or when the server cannot be reached, it is the system clock.
 */
public final class DateUtil {

    /** Plain dates, e.g. "2013-05-01". SimpleDateFormat is not thread-safe. */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    /** Dates with the time of day, e.g. "2013-05-01 18:00:00". */
    public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /** Year and month only, as a card's expiry date is picked, e.g. "2015-08". */
    public static final SimpleDateFormat DISPLAY_DATE_FORMAT = new SimpleDateFormat("yyyy-MM");

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private static final Object lock = new Object();

    /** Server time of the last successful refresh; 0 until one succeeds. */
    private static long ntpTime;

    /** elapsedRealtime at which ntpTime was valid. */
    private static long ntpTimeReference;

    private DateUtil() {
    }

    /**
     * Asks the NTP host named in the settings for the time. Blocks for up to the client's 10 s
     * timeout, so it runs off the UI thread. A failed request keeps the previous reading.
     */
    public static void refresh(Context context) {
        SntpClient client = new SntpClient();
        if (client.requestTime(context.getString(R.string.ntp_host))) {
            synchronized (lock) {
                ntpTime = client.getNtpTime();
                ntpTimeReference = client.getNtpTimeReference();
            }
        }
    }

    /**
     * Wall-clock milliseconds: the server time advanced by the elapsed time since it was read, or
     * System.currentTimeMillis() before any refresh succeeded.
     */
    public static long getCurrentTimeMillis(Context context) {
        synchronized (lock) {
            if (ntpTime > 0) {
                return ntpTime + (SystemClock.elapsedRealtime() - ntpTimeReference);
            }
        }
        return System.currentTimeMillis();
    }

    /**
     * Converts an elapsedRealtime-based value, as the alarms record it, to wall-clock
     * milliseconds of the current system clock. 60000 ms ahead of elapsedRealtime gives one minute
     * from now.
     */
    public static long toAbsolute(long elapsedRealtime) {
        return System.currentTimeMillis() + (elapsedRealtime - SystemClock.elapsedRealtime());
    }

    /**
     * Calendar days from start to end, ignoring the time of day: 1 May 23:00 to 2 May 01:00 is 1.
     * Negative when end lies before start.
     */
    public static int daysBetween(Calendar start, Calendar end) {
        return (int) (dayNumber(end) - dayNumber(start));
    }

    // Days since the epoch of the calendar's local date; the zone and DST offsets make local
    // midnight fall on a whole day.
    private static long dayNumber(Calendar calendar) {
        TimeZone zone = calendar.getTimeZone();
        long millis = calendar.getTimeInMillis();
        return Math.floorDiv(millis + zone.getOffset(millis), DAY_MILLIS);
    }

    /**
     * Parses text with the given format. Text that does not match gives 0.
     */
    public static long parseTime(SimpleDateFormat format, String text) {
        try {
            return format.parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
