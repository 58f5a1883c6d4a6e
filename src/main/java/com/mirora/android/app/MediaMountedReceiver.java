package com.mirora.android.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.mirora.R;
import com.mirora.map.MapEngine;

/**
 * Hears the external storage come and go. The map engine's cached data is dropped either way, so
 * it is read again from the storage now present; taking the storage away is also told to the user,
 * as offline map data on it is gone until it is back.
 */
final class MediaMountedReceiver extends BroadcastReceiver {

    final TKActivity activity;

    MediaMountedReceiver(TKActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        MapEngine.releaseCache();
        if (Intent.ACTION_MEDIA_UNMOUNTED.equals(intent.getAction()) && !activity.isFinishing()) {
            Toast.makeText(activity, R.string.sdcard_unmounted, Toast.LENGTH_LONG).show();
        }
    }
}
