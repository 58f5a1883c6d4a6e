/*
 * Holds a bitmap with its pixel size and an anchor point inside it, built by load from a resource.
 * copy and clone share the bitmap but create new size and anchor objects. equals compares bitmaps
 * by identity and size and anchor by value, so a copy equals its source.
 */
package com.a.render;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mirora.util.XYInteger;

public final class Sprite {
   private Bitmap bitmap;
   private XYInteger size;
   private XYInteger anchor;

   private Sprite(Bitmap bitmap, XYInteger size, XYInteger anchor) {
      this.bitmap = bitmap;
      this.size = size;
      this.anchor = anchor;
   }

   // anchorType: 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left, 4 center, 5 bottom-center
   public static Sprite load(Resources resources, int resourceId, int anchorType) {
      BitmapFactory.Options options = new BitmapFactory.Options();
      // inScaled false keeps the image's own pixel dimensions instead of scaling them to screen
      // density, so size matches the file.
      options.inScaled = false;
      // decodeResource returns null when the resource cannot be decoded, and getWidth then throws
      // NullPointerException.
      Bitmap bitmap = BitmapFactory.decodeResource(resources, resourceId, options);
      int width = bitmap.getWidth();
      int height = bitmap.getHeight();
      XYInteger anchor = null;
      // For a 40×60 image, type 4 gives anchor (20, 30) and type 5 gives (20, 60); any type
      // outside 0 to 5 leaves the anchor null.
      switch(anchorType) {
      case 0:
         anchor = new XYInteger(0, 0);
         break;
      case 1:
         anchor = new XYInteger(width, 0);
         break;
      case 2:
         anchor = new XYInteger(width, height);
         break;
      case 3:
         anchor = new XYInteger(0, height);
         break;
      case 4:
         anchor = new XYInteger(width / 2, height / 2);
         break;
      case 5:
         anchor = new XYInteger(width / 2, height);
      }

      return new Sprite(bitmap, new XYInteger(width, height), anchor);
   }

   public final Sprite copy() {
      return new Sprite(this.bitmap, new XYInteger(this.size.x, this.size.y), this.anchor == null ? null : new XYInteger(this.anchor.x, this.anchor.y));
   }

   public final Bitmap getBitmap() {
      return this.bitmap;
   }

   public final XYInteger getAnchor() {
      return this.anchor;
   }

   @Override
   public final Object clone() {
      return this.copy();
   }

   public final XYInteger getSize() {
      return this.size;
   }

   @Override
   public final boolean equals(Object other) {
      boolean equal = false;
      if(other != null && other instanceof Sprite) {
         Sprite sprite = (Sprite)other;
         if(this.bitmap == sprite.bitmap && this.size.equals(sprite.size) && (this.anchor == null ? sprite.anchor == null : this.anchor.equals(sprite.anchor))) {
            equal = true;
         }
      }

      return equal;
   }

   @Override
   public final int hashCode() {
      // Mixes the hashes as ((size + 265) × 53 + anchor) × 53 + bitmap, with a null field counting
      // as 0.
      int sizeHash;
      if(this.size != null) {
         sizeHash = this.size.hashCode();
      } else {
         sizeHash = 0;
      }

      int result = (sizeHash + 265) * 53;
      int anchorHash;
      if(this.anchor != null) {
         anchorHash = this.anchor.hashCode();
      } else {
         anchorHash = 0;
      }

      result = (anchorHash + result) * 53;
      int bitmapHash;
      if(this.bitmap != null) {
         bitmapHash = this.bitmap.hashCode();
      } else {
         bitmapHash = 0;
      }

      return result + bitmapHash;
   }
}
