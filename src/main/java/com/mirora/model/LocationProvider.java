package com.mirora.model;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.mirora.Preferences;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * The app-wide source of the last known position. It asks the system's location providers for
 * fixes and keeps the newest one, also across restarts in the preference
 * "prefs_last_location" ("lat,lon,accuracy,time").
 */
public final class LocationProvider implements LocationListener {

    /**
     * The time stamp format of uploaded location records.
     */
    public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss");

    private static LocationProvider instance;

    private final Context context;

    private final LocationManager locationManager;

    private Location lastLocation;

    private boolean paused = false;

    private LocationProvider(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        lastLocation = loadSaved();
    }

    public static synchronized LocationProvider getInstance(Context context) {
        if (instance == null) {
            instance = new LocationProvider(context);
        }
        return instance;
    }

    /**
     * Asks every enabled provider for one fresh fix. The answers arrive on the main thread.
     */
    public void requestLocationUpdate() {
        if (locationManager == null || paused) {
            return;
        }
        for (String provider : locationManager.getProviders(true)) {
            try {
                locationManager.requestSingleUpdate(provider, this, Looper.getMainLooper());
            } catch (RuntimeException e) {
                // No permission for this provider: the others still answer.
            }
        }
    }

    /**
     * The newest fix known: from the requests, the system's last known fixes, or the one saved.
     * Null when there is none.
     */
    public synchronized Location getLastLocation() {
        if (locationManager != null) {
            try {
                List<String> providers = locationManager.getProviders(true);
                for (String provider : providers) {
                    Location location = locationManager.getLastKnownLocation(provider);
                    if (isNewer(location)) {
                        lastLocation = location;
                    }
                }
            } catch (RuntimeException e) {
            }
        }
        return lastLocation;
    }

    private boolean isNewer(Location location) {
        return location != null && (lastLocation == null || location.getTime() > lastLocation.getTime());
    }

    @Override
    public synchronized void onLocationChanged(Location location) {
        if (isNewer(location)) {
            lastLocation = location;
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /**
     * Keeps the newest fix for the next start.
     */
    public synchronized void save() {
        if (lastLocation != null) {
            Preferences.putString(context, "prefs_last_location", lastLocation.getLatitude() + ","
                    + lastLocation.getLongitude() + "," + lastLocation.getAccuracy() + ","
                    + lastLocation.getTime());
        }
    }

    private Location loadSaved() {
        String text = Preferences.getString(context, "prefs_last_location");
        if (!TextUtils.isEmpty(text)) {
            String[] parts = text.split(",");
            if (parts.length == 4) {
                try {
                    Location location = new Location("saved");
                    location.setLatitude(Double.parseDouble(parts[0]));
                    location.setLongitude(Double.parseDouble(parts[1]));
                    location.setAccuracy(Float.parseFloat(parts[2]));
                    location.setTime(Long.parseLong(parts[3]));
                    return location;
                } catch (NumberFormatException e) {
                }
            }
        }
        return null;
    }

    /**
     * Stops asking for fixes, as while the app is in the background.
     */
    public void pause() {
        paused = true;
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    public void resume() {
        paused = false;
    }

    /**
     * Saves the newest fix and stops asking for fixes.
     */
    public void release() {
        save();
        pause();
    }
}
