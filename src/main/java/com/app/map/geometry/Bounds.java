/*
 * Serializable rectangle of two corner positions, min and max, with a midpoint and a strict
 * containment test. The no-argument constructor leaves both corners null, so toString, getCenter
 * and contains need both set first.
 */
package com.app.map.geometry;

import com.mirora.android.location.Position;

import java.io.Serializable;

public final class Bounds implements Serializable {
    private Position max;
    private Position min;

    public Bounds() {
    }

    public Bounds(Position position, Position position2) {
        min = position;
        max = position2;
    }

    public final Position getMax() {
        return max;
    }

    public final void setMax(Position position) {
        max = position;
    }

    public final Position getMin() {
        return min;
    }

    public final void setMin(Position position) {
        min = position;
    }

    @Override
    public final String toString() {
        return " min: " + min.toString() + " max: " + max.toString();
    }

    /**
     * Averages each coordinate: min (10, 20) and max (20, 40) give (15, 30).
     */
    public final Position getCenter() {
        return new Position(((max.getLatitude() + min.getLatitude()) / 2.0d), (max.getLongitude() + min.getLongitude()) / 2.0d);
    }

    /**
     * Comparisons are strict, so a point on any edge or corner counts as outside.
     */
    public final boolean contains(Position position) {
        return position.getLatitude() > min.getLatitude() && position.getLongitude() > min.getLongitude() && position.getLatitude() < max.getLatitude() && position.getLongitude() < max.getLongitude();
    }
}
