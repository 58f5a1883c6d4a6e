/*
 * Bound service that, on each doWork pass, requests a location update at most once every 32
 * seconds. It sends the newest known location to the registered ILocationListeners, preferring the
 * static lastLocation over the provider's value. With no provider, listeners get onStatusChanged
 * with status 0, and with no location they get status 1. Every broadcast first blocks, polling
 * each second, until at least one listener is registered. A pass that has a provider ends with a
 * 6-second sleep.
 */
package com.mirora.service;

import android.content.Intent;
import android.location.Location;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.mirora.model.LocationProvider;

// Service that provides location specific methods
public class LocationService extends TKNetworkService {
    /**
     * Static, so it is shared by all instances; when non-null it overrides the provider's
     * location.
     */
    public static Location lastLocation;
    private LocationProvider locationProvider;
    /**
     * Starts at 0, so the first pass always requests an update.
     */
    long lastRequestTime = 0;

    /**
     * Binder returned to every client from onBind; it is built with a reference to this service.
     */
    private final LocationBinderStub binder = new LocationCallbackRegistrar(this);
    /**
     * Items are cast to ILocationListener when broadcasting.
     */
    final RemoteCallbackList callbacks = new RemoteCallbackList();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        locationProvider = LocationProvider.getInstance(getBaseContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRebind(Intent paramIntent) {
        super.onRebind(paramIntent);
    }

    @Override
    public boolean onUnbind(Intent paramIntent) {
        return super.onUnbind(paramIntent);
    }

    private void notifyCallbacks(String provider, int status) {
        final RemoteCallbackList callbacks = this.callbacks;
        int N;
        // wait until at least one callback is registered
        while(true) {
            // Retries every second while no listener is registered, so this call can block
            // indefinitely.
            N = callbacks.beginBroadcast();
            if (N > 0) {
                break;
            }
            try {
                Thread.sleep(1000);
            } catch(InterruptedException e) {}
        }
        // A listener that throws RemoteException is skipped and the rest are still notified.
        for(int i = 0; i < N; i++) {
            try {
                ((ILocationListener)callbacks.getBroadcastItem(i)).onStatusChanged(provider, status, null);
            } catch(RemoteException e) {
            }
        }
        callbacks.finishBroadcast();
    }

    @Override
    public final void doWork() {
        if(locationProvider == null) {
            notifyCallbacks("Mirora", 0);
        } else 
        {
            long now = System.currentTimeMillis();
            // With the last request at 0, a pass at 20000 ms skips the request and one at 40000 ms
            // makes it.
            if(now - lastRequestTime > 32000) {
                lastRequestTime = now;
                locationProvider.requestLocationUpdate();
            }
            Location loc = locationProvider.getLastLocation();
            if (lastLocation != null) { 
                loc = lastLocation;
            }
            if (loc != null) {
                // notify all the registered callbacks the new location
                final RemoteCallbackList callbacks = this.callbacks;
                int N;
                while(true) {
                    N = callbacks.beginBroadcast();
                    if (N > 0) {
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch(InterruptedException e) {}
                }
                for(int i = 0; i < N; i++) {
                    try {
                        ((ILocationListener)callbacks.getBroadcastItem(i)).onLocationChanged(loc);
                    } catch(RemoteException e) {
                    }
                }
                callbacks.finishBroadcast();
            } else {
                notifyCallbacks("Mirora", 1);
            }
            try {
                // Paces successive passes.
                Thread.sleep(6000);
            } catch(InterruptedException e) {}
        }
    }
}
