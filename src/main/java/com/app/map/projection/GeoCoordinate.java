package com.app.map.projection;

/**
 * A point in map pixels at some zoom level (see Projection): x grows east, y grows north.
 */
public final class GeoCoordinate {
    public double x;
    public double y;

    public GeoCoordinate(double x, double y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof GeoCoordinate)) {
            return false;
        }
        GeoCoordinate other = (GeoCoordinate) obj;
        return x == other.x && y == other.y;
    }

    @Override
    public final int hashCode() {
        return Double.hashCode(x) * 31 + Double.hashCode(y);
    }
}
