/*
 * Turns each location fix into AppState.currentCity and AppState.lastLocation, then steps
 * AppState.cityRevision and may start a background report request. A fix is projected through
 * MapEngine and mapped to a city id. It is kept only when that city is available; otherwise both
 * AppState fields are cleared. TKActivity builds one of these with a null callback, so for that
 * caller nothing is posted to the UI thread.
 */
package com.mirora.android.app;

import android.app.Activity;
import android.location.Location;

import com.app.AppState;
import com.mirora.android.location.LocationCallback;
import com.mirora.android.location.Position;
import com.mirora.cache.ActionLog;
import com.mirora.map.MapEngine;
import com.mirora.map.MapEngine.CityInfo;
import com.mirora.model.ReportRequest;

public final class LocationUpdateListener implements LocationCallback {
    
    private Activity activity;
    private Runnable callback;
                
    public LocationUpdateListener(Activity activity, Runnable callback) {
        this.activity = activity;
        this.callback = callback;
    }
    
    /**
     * Logs the city name, starts a RequestRunnable on a new thread and sets cityRevision to 1
     * straight away, so later fixes skip the request branches below for as long as that value
     * holds.
     */
    private void startCityLocate(Activity activity) {
        ActionLog.getInstance(activity).logArgs("FABH", AppState.currentCity.getName());
        ReportRequest reportRequest = new ReportRequest(activity);
        new Thread(new RequestRunnable(this, reportRequest)).start();
        AppState.cityRevision = 1;
    }
    
    @Override
    public final void onLocationUpdate(Location location) {

        if (location != null) {
            Position rawLocation = new Position(location.getLatitude(), location.getLongitude());
            Position locatedPosition = MapEngine.getInstance().transformPosition(rawLocation);

            if (locatedPosition != null) {
                locatedPosition.setAccuracy(location.getAccuracy());
                locatedPosition.setSource(location.getProvider());
                locatedPosition.setAltitude(location.getAltitude());
                locatedPosition.setSpeed(location.getSpeed());
                int currentCityId = MapEngine.getCityId(locatedPosition);
            
                CityInfo currentCity = AppState.currentCity;
                // New city: fresh info at zoom 15, kept only if available.
                if (currentCity == null || currentCity.getId() != currentCityId) {
                    currentCity = MapEngine.getCityInfo(currentCityId);
                    currentCity.setPosition(locatedPosition);
                    currentCity.setZoom(15);
                    
                    if (currentCity.isAvailable()) {
                        AppState.lastLocation = location;
                        AppState.currentCity = currentCity;
                    } else {
                        AppState.lastLocation = null;
                        AppState.currentCity = null;
                    }
                } else {
                    // Same city: only the position and last location are refreshed; the city info
                    // is not loaded again.
                    currentCity.setPosition(locatedPosition);
                    AppState.lastLocation = location;
                }
            } else {
                AppState.lastLocation = null;
                AppState.currentCity = null;
            }
        } else {
            AppState.lastLocation = null;
            AppState.currentCity = null;
        }
        
        // cityRevision steps: 0 or 2 with a known city starts a request and goes to 1, and 0 with
        // no city goes to 2. Any other value only changes to 3 when the city is lost. Example: at
        // 0, a fix in an available city gives 1; a following null fix gives 3.
        if (AppState.cityRevision == 0) {
            if (AppState.currentCity != null) {
                startCityLocate(activity);
            } else {
                AppState.cityRevision = 2;
            }
        } else if (AppState.cityRevision == 2){
            if (AppState.currentCity != null) {
                startCityLocate(activity);
            } else {
                AppState.cityRevision = 2;
            }
        } else {
            if (AppState.currentCity == null) {
                AppState.cityRevision = 3;
            }
        }
        
        if (activity != null && callback != null) {
            activity.runOnUiThread(callback);
        }
    }
    
}
