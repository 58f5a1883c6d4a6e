/*
 * Hooks the alarm scheduler uses to build its intent and record alarms.
 */
package com.mirora.radar;

import android.content.Context;
import android.content.Intent;

public interface AlarmCallback {
    public Intent buildIntent(Context ctx);

    public void recordAlarm(Context ctx, String time, String rel);
}
