/*
 * Interaction modes that decide how the long-press and point-select listeners treat a chosen
 * location.
 */
package com.mirora;

public enum MapMode {

    NORMAL,
    CHOOSE_ROUTING_START_POINT,
    CHOOSE_ROUTING_END_POINT,
    LONG_CLICK,
    MEASURE_DISTANCE;

}
