/*
 * Horizontal placement of each text line inside a text bubble.
 */
package com.a.render;

public enum TextAlignment {
  LEFT,
  CENTER
}
