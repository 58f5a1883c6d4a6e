package com.mirora.android.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.mirora.Preferences;
import com.mirora.cache.LocationCache;
import com.mirora.model.CellInfo;
import com.mirora.model.LocationProvider;
import com.mirora.service.LocationClient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/*
* Gathers GPS, network and fallback locations and notifies the registered callbacks.
*/
public final class LocationService2 {
    Context context; 
    private LocationManager locationManager;
    private LocationListener locationListener;
    Location lastNotified;
    Location lastSavedLocation = null;
    LocationFix gpsFix = null;
    LocationFix networkFix = null;
    LocationFix fallbackFix = null;
    /**
     * Guarded by lock, and callbacks are invoked while it is held.
     */
    ArrayList callbacks = new ArrayList();
    Object lock = new Object();
    LocationCache gpsCache;
    LocationCache networkCache;
    private LocationProvider store;
    private LocationClient updater;
    /**
     * Static, so setting it silences notifications from every instance.
     */
    public static boolean suspended = false;

    public LocationService2(Context context1)
    {
        context = context1;
        gpsCache = LocationCache.getGpsCache(context1);
        networkCache = LocationCache.getNetworkCache(context1);
        store = LocationProvider.getInstance(context1);
        updater = new LocationClient(context1);
        // Updates from the client become fallbackFix.
        updater.addListener(new FallbackLocationListener(this));
        locationManager = (LocationManager)context1.getSystemService("location");
        locationListener = new LocationChangeListener(this);
    }

    /*
     * Picks the location for the given mode (0: gps, 1: network, 2: fallback)
     * and passes it to the callbacks when it differs from the last one.
     */
    static void notifyCallbacks(LocationService2 service, int mode)
    {
        if(!suspended)
        {
            synchronized(service.lock)
            {
                LocationFix gps = service.gpsFix;
                LocationFix fallback = service.fallbackFix;
                LocationFix network = service.networkFix;
                Location location;
                if(mode == 0)
                {
                    if(gps != null)
                        location = gps.location;
                    else
                        location = null;
                } else if(mode == 2 || mode == 1)
                {
                    // Order for modes 1 and 2: first gps, if it came from the current cell (both
                    // ids positive) or is under 60 s old. Next the fallback, unless its provider
                    // is "error". Last the network fix, if it came from the current cell.
                    CellInfo cellInfo = Preferences.getCellInfo();
                    int lac = cellInfo.lac;
                    int cid = cellInfo.cid;
                    if(gps != null && (lac > 0 && cid > 0 && lac == gps.lac && cid == gps.cid
                            || Math.abs(System.currentTimeMillis() - gps.time) < 60000L))
                        location = gps.location;
                    else if(fallback != null && !fallback.location.getProvider().equals("error"))
                        location = fallback.location;
                    else if(network != null && lac == network.lac && cid == network.cid)
                        location = network.location;
                    else
                        location = null;
                } else
                {
                    // Any other mode passes null.
                    location = null;
                }
                // A different object or a null on either side always notifies. Repeats are skipped
                // only when the same non-null Location is chosen again.
                if(service.lastNotified != location || service.lastNotified == null || location == null
                        || !(Math.abs(service.lastNotified.getLatitude() - location.getLatitude()) < 1e-05)
                        || !(Math.abs(service.lastNotified.getLongitude() - location.getLongitude()) < 1e-05)
                        || !(Math.abs(service.lastNotified.getAccuracy() - location.getAccuracy()) < 1e-05F)
                        || !(Math.abs(service.lastNotified.getSpeed() - location.getSpeed()) < 1e-05F)
                        || !(Math.abs(service.lastNotified.getAltitude() - location.getAltitude()) < 1e-05))
                {
                    service.lastNotified = location;
                    for(Iterator iterator = service.callbacks.iterator(); iterator.hasNext();)
                    {
                        LocationCallback locationcallback = (LocationCallback)iterator.next();
                        locationcallback.onLocationUpdate(location);
                    }
                }
            }
        }
    }
    
    public final LocationCache getGpsCache() {
        return gpsCache;
    }
    
    public final LocationCache getNetworkCache() {
        return networkCache;
    }


    /**
     * Clearing lastNotified makes the next pick reach every callback, the new one included. A null
     * callback is ignored, and duplicates are allowed.
     */
    public final void addCallback(LocationCallback locationcallback)
    {
        synchronized(lock)
        {
            lastNotified = null;
            if(locationcallback != null)
                callbacks.add(locationcallback);
        }
    }

    public final void startUpdates()
    {
        // Only providers that exist are registered, each with a 10 ms and 10 m minimum. This
        // overload needs the calling thread to have a Looper.
        List list = locationManager.getAllProviders();
        if(list.contains("gps"))
            locationManager.requestLocationUpdates("gps", 10L, 10F, locationListener);
        if(list.contains("network"))
            locationManager.requestLocationUpdates("network", 10L, 10F, locationListener);
        updater.connect();
    }

    public final void stopUpdates()
    {
        // Callbacks are dropped under the lock before the providers are unregistered, so late
        // fixes reach no one.
        synchronized(lock)
        {
            lastNotified = null;
            callbacks.clear();
        }
        if(locationManager != null && locationListener != null)
            locationManager.removeUpdates(locationListener);
        if(updater != null)
            updater.disconnect();
    }

    public final void saveCaches()
    {
        gpsCache.flush();
        networkCache.flush();
        store.save();
    }

    public final void pauseStore()
    {
        store.pause();
    }

    public final void resumeStore()
    {
        store.resume();
    }

    public final void releaseCaches()
    {
        gpsCache.close();
        networkCache.close();
        store.release();
    }


}
