/*
 * Client-side handle for LocationService. connect binds to the service, and when the binding
 * completes, LocationServiceConnection stores the binder and registers serviceListener with it.
 * LocationServiceListener then forwards each location and status change to the LocationListeners
 * added here, which can be added before or after connect. disconnect unbinds the same
 * serviceConnection, so it pairs with an earlier connect on this context.
 */
package com.mirora.service;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.LocationListener;

import java.util.ArrayList;

/**
 * 这个类提供开发者捕捉位置变化（Location Changed）的简单机制。
 * 首先需要创建一个LocationClient对象，然后调用{@link #connect()}来建立
 * 与{@link LocationService}的连接。LocationClient同样通过{@link #addListener(LocationListener)}
 * 提供地理定位变化的监听机制。
 *
 */
public final class LocationClient {
    
    private Context context;
    
    private ServiceConnection serviceConnection = new LocationServiceConnection(this);
    
    /**
     * Null until the service is bound. LocationServiceConnection sets it on connect and clears it
     * on disconnect.
     */
    ILocationBinder locationServiceBinder;
    
    ArrayList<LocationListener> listeners = new ArrayList<LocationListener>();
    
    ILocationListener serviceListener = new LocationServiceListener(this);
    
    /**
     * 创建一个LocationClient对象。
     * context是用于绑定LocationService的上下文对象。
     * @param context 绑定LocationService的上下文对象
     */   
    public LocationClient(Context context) {
        this.context = context;
    }
    
    /**
     * 连接到LocationService，这样可以取得Location相关服务
     */
    public void connect() {
        Intent intent = new Intent(this.context, LocationService.class);
        // BIND_AUTO_CREATE starts the service if it is not running; the binder arrives later
        // through serviceConnection, not from this call.
        this.context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }
    
    public void addListener(LocationListener listener) {
        if (listener != null) {
            // Duplicates are not checked, so a listener added twice is called twice for each
            // event.
            listeners.add(listener);
        }
    }
    
    /**
     * 取消与LocationService的连接
     */
    public void disconnect() {
        context.unbindService(serviceConnection);
    }
    
}
