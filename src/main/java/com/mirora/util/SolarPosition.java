/*
 * Estimates the sun's azimuth in degrees for a Calendar moment, a longitude and a latitude. The
 * mean anomaly, worked out from the year and day of year, feeds a series for the declination. The
 * hour angle comes from the epoch time shifted by longitude and by a periodic correction in the
 * same anomaly. The sine of the altitude and the cosine of the azimuth follow from these. Values
 * outside [-1, 1] throw MapException.
 */
package com.mirora.util;

import com.app.map.exception.MapException;

import java.util.Calendar;

public final class SolarPosition {

    private static double solarDeclination(double meanAnomaly) {
        // The series gives the declination in degrees, and it is converted to radians on return.
        double declination = (0.3723 + 23.2567 * Math.sin(meanAnomaly) + 0.1149 * Math.sin(2 * meanAnomaly) - 0.1712 * Math.sin(3 * meanAnomaly) - 0.758 * Math.cos(meanAnomaly) + 0.3656 * Math.cos(2 * meanAnomaly) + 0.0201 * Math.cos(3 * meanAnomaly));
        return Math.PI * declination / 180;
    }

    private static double meanAnomaly(Calendar timeOfDay) {
        int year = timeOfDay.get(Calendar.YEAR);
        // (year - 1985) / 4 is integer division and truncates. Example: 1989 gives 79.6764 +
        // 0.9688 - 1 = 79.6452.
        double daysSinceEpoch = 79.6764 + 0.2422 * (year - 1985) - (year - 1985) / 4;
        // The day-of-year distance from that reference is scaled to a full circle in radians.
        return (Math.PI * 2 * (timeOfDay.get(Calendar.DAY_OF_YEAR) - daysSinceEpoch)) / 365.2422;
    }

    private static double hourAngle(Calendar timeOfDay, double longitude) {
        // Each degree of longitude shifts the time by 4 minutes; example: longitude 120 gives
        // 28,800,000 ms, which is 8 hours.
        long timeCorrection = (long) (4 * 60 * 1000 * longitude);
        double meanAnomaly = meanAnomaly(timeOfDay);
        double utcCorrection = 60 * 1000 * (0.0028 - 1.9857 * Math.sin(meanAnomaly) + 9.9059 * Math.sin(2 * meanAnomaly) - 7.0924 * Math.cos(meanAnomaly) - 0.6882 * Math.cos(2 * meanAnomaly));
        // The shifted epoch time is taken modulo one day, and dividing by 4 minutes turns it into
        // degrees. Subtracting 180 then puts the zero at mid-day. Example: a shifted time of 12:00
        // gives 720 minutes / 4 = 180, so the angle is 0.
        double timeSinceMidnight = ((timeOfDay.getTimeInMillis() + timeCorrection + ((long) utcCorrection)) % (24 * 60 * 60 * 1000)) * 1.0 / (4 * 60 * 1000);
        double angleDegrees = timeSinceMidnight - 180;
        return (Math.PI / 180) * angleDegrees;
    }

    // Returns the solar azimuth in degrees
    public static double solarAzimuth(Calendar timeOfDay, double longitude, double latitude) throws MapException {
        double meanAnomaly = meanAnomaly(timeOfDay);
        double hourAngle = hourAngle(timeOfDay, longitude);
        double declination = solarDeclination(meanAnomaly);
        double latitudeRadians = Math.PI * latitude / 180;
        // Sine of the solar altitude
        double h = Math.sin(latitudeRadians) * Math.sin(declination) + Math.cos(latitudeRadians) * Math.cos(declination) * Math.cos(hourAngle);
        double meanAnomaly2 = meanAnomaly(timeOfDay);
        double declination2 = solarDeclination(meanAnomaly2);
        // A sine above 1 in magnitude is rejected. A value of exactly 1 returns 0 before sqrt(1 -
        // h * h) would become a zero divisor.
        if (Math.abs(h) > 1.0) {
            throw new MapException("GaoDuJiaoZhengxian has invalid value: " + h);
        } else if (h == 1.0) {
            return 0.0;
        } else {
            // A is the cosine of the azimuth; like h, it must lie within [-1, 1] for acos, and
            // exactly 1 returns 0 directly.
            double A = ((Math.sin(declination2) - Math.sin(latitudeRadians) * h) / (Math.cos(latitudeRadians) * Math.sqrt(1 - h * h)));
            if (Math.abs(A) > 1.0) {
                throw new MapException("FangWeiJiaoYuXian has invalid value: " + A);
            } else if (A == 1.0) {
                return 0.0;
            } else {
                // A negative hour angle keeps acos in [0, π], and a non-negative one mirrors it to
                // 2π - acos. Example: A = 0 gives 90 degrees for a negative hour angle and 270
                // otherwise.
                double azimuthRadians = hourAngle(timeOfDay, longitude) < 0.0D ? Math.acos(A) : (2*Math.PI - Math.acos(A));
                return 180 * azimuthRadians / Math.PI;
            }
        }
    }

}
