/*
 * Copies the satellites from each satellite-status event into the activity's satelliteList,
 * replacing what was there before; other GPS events are ignored.
 */
package com.mirora.ui.traffic;

import android.location.GpsSatellite;
import android.location.GpsStatus;

import java.util.Iterator;

final class GpsStatusListener implements GpsStatus.Listener {
    final TrafficCompassActivity activity;
    
    GpsStatusListener(TrafficCompassActivity instance) {
        this.activity = instance;
    }
    
    @Override
    public final void onGpsStatusChanged(int event) {
        switch (event) {
        case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
            GpsStatus status = activity.locationManager.getGpsStatus(null);
            if (status != null) {
                int maxSatellites = status.getMaxSatellites();
                Iterator iters = status.getSatellites().iterator();
                // The list is cleared only when a status object is returned, so a null status
                // leaves the previous satellites in place.
                activity.satelliteList.clear();
                int count = 0;
                
                // The loop stops once count exceeds maxSatellites, so with a maximum of 12 at most
                // 13 satellites are added.
                while (iters.hasNext() && count <= maxSatellites) {
                    GpsSatellite gpssatellite = (GpsSatellite) iters.next();
                    activity.satelliteList.add(gpssatellite);
                    count++;
                }
            }
            
            return;
        }
    }
}
