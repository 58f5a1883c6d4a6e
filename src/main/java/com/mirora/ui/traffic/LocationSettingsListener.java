/*
 * Opens the system location-source settings screen for TrafficCompassActivity, first logging
 * whether GPS is currently enabled.
 */
package com.mirora.ui.traffic;

import android.content.Intent;
import android.view.View;

import com.mirora.R;
import com.mirora.ui.more.SettingActivity;

final class LocationSettingsListener implements View.OnClickListener
{
    final TrafficCompassActivity activity;
    
    LocationSettingsListener(TrafficCompassActivity trafficcompassactivity)
    {
        super();
        activity = trafficcompassactivity;
    }

    public final void onClick(View view)
    {
        activity.statsManager.logArgs((new StringBuilder()).append(activity.logTag).append("BA").toString(), String.valueOf(SettingActivity.isGpsEnabled(activity.activity)));
        Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
        // The page id doubles as the request code, so the result returns to the activity tagged
        // with that id.
        activity.startActivityForResult(intent, R.id.page_location_settings);
    }
}
