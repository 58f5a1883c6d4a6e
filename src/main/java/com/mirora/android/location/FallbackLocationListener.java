package com.mirora.android.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Feeds fallbackFix from the service's LocationClient and reruns the selection in mode 2.
 */
public final class FallbackLocationListener implements LocationListener {
    final LocationService2 service;

    public FallbackLocationListener(LocationService2 locationservice2)
    {
        service = locationservice2;
    }

    @Override
    public final void onLocationChanged(Location location) {
        if (location != null) {
            service.fallbackFix = new LocationFix(location);
        } else {
            // Null clears the fix so the selection can fall through to the network fix.
            service.fallbackFix = null;
        }
        LocationService2.notifyCallbacks(service, 2);
    }

    @Override
    public final void onProviderDisabled(String s) {
    }

    @Override
    public final void onProviderEnabled(String s) {
    }

    @Override
    public final void onStatusChanged(String s, int i, Bundle bundle) {
        // Any status other than 2 (AVAILABLE) drops the fallback fix, so gps or network can take
        // over.
        if (i != 2) {
            service.fallbackFix = null;
        }
        LocationService2.notifyCallbacks(service, 2);
    }
}
