package com.app.map.units;

/**
 * A distance: a value in a unit.
 */
public final class Scale {
    private final double value;
    private final DistanceUnit unit;

    public Scale(double value, DistanceUnit unit) {
        this.value = value;
        this.unit = unit;
    }

    /**
     * The value in this scale's unit.
     */
    public final double getValue() {
        return value;
    }
}
