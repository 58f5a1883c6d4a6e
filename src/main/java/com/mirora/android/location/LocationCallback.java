package com.mirora.android.location;

import android.location.Location;

public interface LocationCallback {
    /**
     * Receives the chosen location, or null when no source qualifies, while the service lock is
     * held.
     */
    public void onLocationUpdate(Location location);
}
