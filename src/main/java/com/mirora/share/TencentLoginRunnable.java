/*
 * Runs on the UI thread with the login response and starts the next request, whose result goes to
 * TencentLoginResultListener.
 */
package com.mirora.share;

final class TencentLoginRunnable implements Runnable {
    
    final TencentAuthListener listener;
    final Object response;
    
    TencentLoginRunnable(TencentAuthListener listener, Object response) {
        this.listener = listener;
        this.response = response;
    }
    
    @Override
    public final void run() { 
        com.tencent.tauth.a.a v;
        v = (com.tencent.tauth.a.a) response;
        // The shared static must be set before the request, because TencentLoginResultListener
        // reads it when it builds the saved data.
        TKTencentOpenAPI.sessionInfo = v.a();
        com.tencent.tauth.e.a(TKTencentOpenAPI.appId, TKTencentOpenAPI.scope, TKTencentOpenAPI.sessionInfo,
                new TencentLoginResultListener(this));
    }
    
}
