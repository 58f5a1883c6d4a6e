/*
 * Broadcast receiver that sets TKNetworkService's connected flag from
 * DialogUtil.isNetworkAvailable each time it receives an intent; the intent's contents are not
 * read.
 */
package com.mirora.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mirora.util.DialogUtil;

/**
 * 此类监听网络状态的变化，以及作出相应的处理
 */
final class NetworkStateReceiver extends BroadcastReceiver {
    
    final TKNetworkService networkService;
    
    private NetworkStateReceiver(TKNetworkService networkService) {
        this.networkService = networkService;
    }

    /**
     * The byte parameter is not used; this constructor only delegates to the private one.
     */
    NetworkStateReceiver(TKNetworkService networkService, byte tag) {
        this(networkService);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.networkService.connected = DialogUtil.isNetworkAvailable(context);
    }

}
