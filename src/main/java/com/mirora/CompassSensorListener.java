package com.mirora;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Rotates the compass indicator when the sensor angle changes by at least 3 degrees,
 * and the map too while the location layer is in mode 3.
 * @see Sphinx
 */
final class CompassSensorListener implements SensorEventListener {

    final Sphinx sphinx;

    CompassSensorListener(Sphinx sphinx1)
    {
        sphinx = sphinx1;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i1)
    {
    }

    @Override
    public void onSensorChanged(SensorEvent sensorevent)
    {
        // Readings are ignored until the map view and engine exist and the view is running.
        if (sphinx.mapView == null || sphinx.getMapEngine() == null || sphinx.mapView.isStopped())
            return;
        // The 3-degree threshold is measured against the last applied angle, not the last reading,
        // so slow drift still turns the compass.
        if (Math.abs(sphinx.lastAzimuth - sensorevent.values[0]) >= 3F)
        {
            sphinx.lastAzimuth = sensorevent.values[0];
            // Negated so the map turns against the heading: 90 degrees becomes -90.
            sphinx.mapView.setCompassRotation(-sphinx.lastAzimuth);
            if (sphinx.locationLayer.mode == 3)
                sphinx.mapView.setMapRotation(-sphinx.lastAzimuth);
        }
    }
}
