/*
 * On every connectivity broadcast, passes the activity's ConnectivityManager to
 * Preferences.updateConnectivity and ignores the intent contents; the manager is set in
 * TKActivity.onCreate, so that must have run first.
 */
package com.mirora.android.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mirora.Preferences;

final class ConnectivityReceiver extends BroadcastReceiver {
    
    final TKActivity activity;

    ConnectivityReceiver(TKActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Preferences.updateConnectivity(activity.connectivityManager);
    }
}
