package com.app.map.units;

public enum DistanceUnit {
    /** metres */
    M
}
