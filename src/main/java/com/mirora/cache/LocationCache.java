package com.mirora.cache;

import android.content.Context;
import android.location.Location;

import com.mirora.Preferences;
import com.mirora.model.CellInfo;
import com.mirora.model.LocationProvider;

import java.util.Date;

/**
 * 定位结果日志<br>
 * The gps fixes and the network fixes, each in its own BufferedLog, with the cell they were taken
 * in, uploaded with the other logs. One record: "_time,longitude,latitude,accuracy,lac,cid".
 */
public final class LocationCache extends BufferedLog {

    /**
     * Each is created on the first call only; later calls ignore the context argument.
     */
    private static LocationCache gpsCache;
    private static LocationCache networkCache;

    private LocationCache(Context context, String fileName, String tag) {
        super(context, fileName, tag);
    }

    public static synchronized LocationCache getGpsCache(Context context) {
        if (gpsCache == null) {
            gpsCache = new LocationCache(context, "gps.log", "gps");
        }
        return gpsCache;
    }

    public static synchronized LocationCache getNetworkCache(Context context) {
        if (networkCache == null) {
            networkCache = new LocationCache(context, "network.log", "nl");
        }
        return networkCache;
    }

    /**
     * Appends a fix with the current cell. Skipped when the log file is unusable (buffer null).
     */
    public final void addLocation(Location location) {
        synchronized (lock) {
            if (buffer == null || location == null) {
                return;
            }
            CellInfo cellInfo = Preferences.getCellInfo();
            buffer.append("_");
            buffer.append(LocationProvider.TIME_FORMAT.format(new Date(System.currentTimeMillis())));
            buffer.append(",").append(location.getLongitude());
            buffer.append(",").append(location.getLatitude());
            buffer.append(",").append(location.getAccuracy());
            buffer.append(",").append(cellInfo.lac);
            buffer.append(",").append(cellInfo.cid);
            flushIfNeeded();
        }
    }
}
