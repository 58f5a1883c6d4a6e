/*
 * Two-valued enum whose constants, SCREEN and MAP, name a coordinate choice.
 */
package com.a.render;

public enum CoordinateMode {
    SCREEN,
    MAP
}
