/*
 * Two-valued enum whose constants, SCREEN and MAP, name an anchoring choice.
 */
package com.a.render;

public enum AnchorMode {
    SCREEN,
    MAP
}
