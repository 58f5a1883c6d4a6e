/*
 * Keeps TKActivity.airplaneModeOn in step with the system airplane-mode setting and tells
 * Preferences on each change. It also shows a long toast on every broadcast received while the
 * mode is on, as long as the activity is not finishing.
 */
package com.mirora.android.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

import com.mirora.Preferences;
import com.mirora.R;

final class AirplaneModeReceiver extends BroadcastReceiver {
    
    final TKActivity activity;

    AirplaneModeReceiver(TKActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent arg1) {
        // The setting is read directly rather than from the intent, so any broadcast this receiver
        // gets (SERVICE_STATE, per TKActivity.onResume) triggers a fresh check.
        boolean air = Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
        if (air != activity.airplaneModeOn) {
            Preferences.onAirplaneModeChanged(activity.activity);
            activity.airplaneModeOn = air;
        }
        if (activity.airplaneModeOn && !activity.isFinishing()) {
            Toast.makeText(activity.activity, R.string.airplane_mode_dismiss, Toast.LENGTH_LONG).show();
        }
    }
}
