/*
 * Base service that, on creation, registers a receiver for connectivity changes, takes the first
 * connected value from DialogUtil.isNetworkAvailable and starts one NetworkLoopThread. onDestroy
 * unregisters the receiver and asks that thread to stop. onStart does nothing here, and subclasses
 * supply doWork.
 */
package com.mirora.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;

import com.mirora.util.DialogUtil;

/**
 * Base for services whose subclass does work on a worker thread. The subclass reads connected
 * there, and NetworkStateReceiver keeps it current.
 */
public abstract class TKNetworkService extends Service {
    
    protected boolean connected;
    
    private NetworkStateReceiver connectivityReceiver;
    
    private NetworkLoopThread workerThread;
    
    Object lock = new Object();
    
    @Override
    public void onCreate() {
        super.onCreate();
        
        IntentFilter intentFilter = new IntentFilter();  
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        connectivityReceiver = new NetworkStateReceiver(this, (byte) 0);
        this.registerReceiver(connectivityReceiver, intentFilter);        
        
        connected = DialogUtil.isNetworkAvailable(this.getBaseContext());

        // The null check keeps a second onCreate on the same instance from starting another
        // thread.
        if(workerThread == null){
            workerThread = new NetworkLoopThread(this);
            workerThread.start();
        }
    }
    
    @Override
    public void onDestroy() {
        unregisterReceiver(connectivityReceiver);
        workerThread.requestStop();
        super.onDestroy();
    }
    
    @Override
    public void onStart(Intent intent, int startId) {
    }
    
    public abstract void doWork();
}
