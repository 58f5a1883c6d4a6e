/*
 * Kinds of bubble content: plain text, or an embedded Android view group.
 */
package com.a.render;

public enum BubbleType {
  TEXT,
  VIEWGROUP
}
