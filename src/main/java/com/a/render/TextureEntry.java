/*
 * Pairs a GL texture id, where 0 means none, with its pixel size.
 */
package com.a.render;

import com.mirora.util.XYInteger;

public final class TextureEntry {
   public int textureId = 0;
   public XYInteger size = new XYInteger(0, 0);
}
