/*
 * Bridges Android's bind callbacks to LocationClient. On connect it wraps the raw IBinder as an
 * ILocationBinder, stores it in the client and registers the client's serviceListener so location
 * events flow back. On disconnect it unregisters that listener and clears the binder.
 */
package com.mirora.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

final class LocationServiceConnection implements ServiceConnection {
    final LocationClient client;
    LocationServiceConnection(LocationClient client) {
        this.client = client;
    }
    
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        //获取远程Location Service Binder,由ILocationBinder接收
        client.locationServiceBinder = LocationBinderStub.asInterface(service);
        // If this throws, the binder stays stored but no listener is registered, so the client's
        // listeners receive no events.
        try {
            //向远程Location Binder注册,以便获取LocationChanged事件的通知
            client.locationServiceBinder.addListener(client.serviceListener);
        } catch (RemoteException e) {
        }
    }
    
    @Override
    public void onServiceDisconnected(ComponentName name) {
        try {
            //取消远程Location Binder注册
            client.locationServiceBinder.removeListener(client.serviceListener);
        } catch (android.os.RemoteException e) {
            // There is nothing special we need to do if we have removed the
            // registered listener
        }
        // Nulled whether or not the removal above succeeded.
        client.locationServiceBinder = null;
    }
    
}
