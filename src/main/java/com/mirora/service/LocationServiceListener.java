/*
 * Callback that LocationClient registers with the service. It fans location and status changes out
 * to every listener in the client's list, in the order they were added, and drops provider enable
 * and disable events.
 */
package com.mirora.service;

import android.location.Location;
import android.os.Bundle;

final class LocationServiceListener extends LocationListenerStub {
    final LocationClient client;
    LocationServiceListener(LocationClient client) {
        this.client = client;
    }
    
    @Override
    public void onLocationChanged(Location location) {
        for (android.location.LocationListener listener : this.client.listeners) {
            listener.onLocationChanged(location);
        }
    }
    
    /**
     * Provider enable and disable notices are not forwarded to the client's listeners.
     */
    @Override
    public void onProviderEnabled(String provider) {
    }
    
    @Override
    public void onProviderDisabled(String provider) {
    }
    
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        for (android.location.LocationListener listener : this.client.listeners) {
            listener.onStatusChanged(provider, status, extras);
        }
    }
    
}
