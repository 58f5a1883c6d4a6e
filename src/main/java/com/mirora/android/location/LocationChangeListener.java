package com.mirora.android.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.mirora.Preferences;
import com.mirora.model.CellInfo;
import com.mirora.model.LocationProvider;
import com.mirora.model.ReportRequest;

import java.util.Calendar;

/**
 * Receives platform gps and network updates.
 */
public final class LocationChangeListener implements LocationListener {
	
    final LocationService2 service;
    public LocationChangeListener(LocationService2 locationservice)
    {
        service = locationservice;
    }

    @Override
    public final void onLocationChanged(Location location) {
        if (location == null) {
            return;
        }
		int lac = 0;
		int cid = 0;
		CellInfo cellInfo = Preferences.getCellInfo();
		lac = cellInfo.lac;
		cid = cellInfo.cid;
		// Only gps fixes more accurate than 2000 m are used; other gps fixes are ignored.
		if (location.getProvider().equals("gps") && location.getAccuracy() < 2000) {
			// The first fix, or a jump over 5000 m, only resets the reference point. A move of 500
			// to 5000 m resets it and uploads a report.
			if (service.lastSavedLocation == null || service.lastSavedLocation.distanceTo(location) > 5000) {
				service.lastSavedLocation = location;
            } else {
            	if (service.lastSavedLocation.distanceTo(location) > 500) {
            		service.lastSavedLocation = location;
            		ReportRequest reportRequest = new ReportRequest(service.context);
					// Value fields, comma-separated: formatted time, longitude, latitude,
					// accuracy. Longitude comes first.
					reportRequest.addParameter("lip",LocationProvider.TIME_FORMAT.format(Calendar.getInstance().getTime()) + "," + 
							location.getLongitude() + "," + location.getLatitude() + "," +
							location.getAccuracy());
					// The upload runs on its own thread, off the listener's thread.
					Thread thread = new Thread(new LocationUploadRunnable(this, reportRequest));
					thread.start();
            	}
            }
            service.gpsFix = new LocationFix(location, lac, cid, System.currentTimeMillis());
            LocationService2.notifyCallbacks(service, 0);
            service.gpsCache.addLocation(location);
        } else if(location.getProvider().equals("network")) {
            // A network fix is stored every time. Its time of -1 is never read, because it is
            // matched by cell only.
            service.networkFix = new LocationFix(location, lac, cid, -1);
            // Notification and caching happen only while there is no fallback fix or its provider
            // is "error".
            if (service.fallbackFix == null || service.fallbackFix.location.getProvider().equals("error")) {
            	LocationService2.notifyCallbacks(service, 1);
            	service.networkCache.addLocation(location);
            }
        }
    }

    @Override
    public final void onProviderDisabled(String s)
    {
    }
	    @Override
	    public final void onProviderEnabled(String s)
	    {
	    }
	
	    @Override
	    public final void onStatusChanged(String s, int i, Bundle bundle)
	    {
	    }
}
