/*
 * Starts PullService on any broadcast while the radar pull setting is enabled, without inspecting
 * the intent's action.
 */
package com.mirora.radar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mirora.service.PullService;
import com.mirora.ui.more.SettingActivity;

public class RadarReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isRadarPullEnabled = SettingActivity.isRadarPullEnabled(context);
        if (isRadarPullEnabled == true) {
            Intent intent1 = new Intent(context, PullService.class);
            context.startService(intent1);
        }
    }
}
