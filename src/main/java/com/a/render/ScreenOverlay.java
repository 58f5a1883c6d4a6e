/*
 * Screen-fixed icon overlay: it places itself from an anchor corner and a dp offset, draws a
 * Sprite bitmap as a textured GL quad, hit-tests taps with a margin, and forwards clicks to
 * registered OverlayListeners. The GL texture is built on the first draw and kept in textureId
 * until releaseTexture deletes it, after which the next draw builds it again. One static vertex
 * buffer and one static texture-coordinate buffer are shared by every instance, and draw refills
 * the vertex buffer on each call. computeScreenPosition feeds hitTest, while draw places the quad
 * from the offset alone.
 */
package com.a.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES10;
import android.opengl.GLUtils;

import com.app.AppState;
import com.app.map.exception.MapException;
import com.app.map.event.EventListener;
import com.app.map.event.EventSource;
import com.app.map.event.EventType;
import com.app.map.projection.Projection;
import com.app.map.projection.ScreenPoint;
import com.mirora.util.XYInteger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public final class ScreenOverlay implements EventSource {
   public static XYInteger defaultSize = new XYInteger(25, 25);
   public static XYInteger defaultOffset = new XYInteger(10, 40);
   public static OverlayAnchor defaultAnchor;
   private int fillColor;
   private int strokeColor;
   private XYInteger size;
   private XYInteger offset;
   private OverlayAnchor anchor;
   private boolean visible;
   private Sprite source;
   private int textureId;
   private FloatBuffer boxVertices;
   private FloatBuffer labelVertices;
   /**
    * Maps an event type, boxed as Integer, to its listeners in registration order; addListener
    * only ever stores CLICK.
    */
   private Map listeners;
   private static FloatBuffer vertexBuffer;
   private static ByteBuffer texCoordBuffer;

   private ScreenOverlay() {
      this(defaultOffset, defaultSize, defaultAnchor);
   }

   private ScreenOverlay(XYInteger size, XYInteger offset, OverlayAnchor anchor) {
      this(size, offset, anchor, (Sprite)null);
   }

   public ScreenOverlay(XYInteger size, XYInteger offset, OverlayAnchor anchor, Sprite source) {
      this.fillColor = -65536;
      this.strokeColor = -16776961;
      this.size = new XYInteger(0, 0);
      this.offset = new XYInteger(0, 0);
      this.anchor = null;
      this.visible = true;
      this.textureId = 0;
      this.listeners = new HashMap();
      this.size.x = size.x;
      this.size.y = size.y;
      this.offset.x = offset.x;
      this.offset.y = offset.y;
      this.anchor = anchor;
      this.source = source;
      // boxVertices and labelVertices each hold three 2D points (6 floats in 24 direct bytes,
      // native order for GL); half sizes use integer division, so a size of 25 gives ±12.
      ByteBuffer boxBytes = ByteBuffer.allocateDirect(24);
      boxBytes.order(ByteOrder.nativeOrder());
      this.boxVertices = boxBytes.asFloatBuffer();
      this.boxVertices.put(-this.size.x / 2);
      this.boxVertices.put(0.0F);
      this.boxVertices.put(this.size.x / 2);
      this.boxVertices.put(0.0F);
      this.boxVertices.put(0.0F);
      this.boxVertices.put(-this.size.y / 2);
      ByteBuffer labelBytes = ByteBuffer.allocateDirect(24);
      labelBytes.order(ByteOrder.nativeOrder());
      this.labelVertices = labelBytes.asFloatBuffer();
      this.labelVertices.put(-this.size.x / 2);
      this.labelVertices.put(0.0F);
      this.labelVertices.put(0.0F);
      this.labelVertices.put(this.size.y / 2);
      this.labelVertices.put(this.size.x / 2);
      this.labelVertices.put(0.0F);
   }

   public final OverlayAnchor getAnchor() {
      return this.anchor;
   }

   /**
    * The dp offset is scaled by display density and measured from the anchored corner: with
    * density 2, offset (10, 40) and a 1080×1920 screen, TOP_LEFT (or any unlisted anchor) gives
    * (20, 80), TOP_RIGHT (1060, 80) and BOTTOM_RIGHT (1060, 1840). CENTER ignores the offset, and
    * a null anchor makes equals throw.
    */
   public final XYInteger computeScreenPosition(XYInteger screenSize) {
      float density = AppState.displayMetrics.density;
      float left = (float)this.offset.x * density;
      float top = (float)this.offset.y * density;
      if(this.anchor.equals(OverlayAnchor.TOP_RIGHT)) {
         left = (float)screenSize.x - density * (float)this.offset.x;
      } else if(this.anchor.equals(OverlayAnchor.BOTTOM_LEFT)) {
         top = (float)screenSize.y - density * (float)this.offset.y;
      } else if(this.anchor.equals(OverlayAnchor.BOTTOM_RIGHT)) {
         left = (float)screenSize.x - (float)this.offset.x * density;
         top = (float)screenSize.y - density * (float)this.offset.y;
      } else if(this.anchor.equals(OverlayAnchor.CENTER)) {
         left = (float)(screenSize.x / 2);
         top = (float)(screenSize.y / 2);
      }

      return new XYInteger((int)left, (int)top);
   }

   @Override
   public final void addListener(int type, EventListener listener) throws MapException {
      // Only a CLICK type paired with an OverlayListener is accepted, and any other pair throws
      // MapException. Adding the same listener twice makes it run twice.
      boolean valid = type == EventType.CLICK && listener instanceof OverlayListener;
      if(valid) {
         if(!this.listeners.containsKey(Integer.valueOf(type))) {
            this.listeners.put(Integer.valueOf(type), new ArrayList());
         }

         ArrayList typeListeners = (ArrayList)this.listeners.get(Integer.valueOf(type));
         typeListeners.add(listener);
      } else {
         throw new MapException("not valid event type/listener pair.");
      }
   }

   public final void setAnchor(OverlayAnchor anchor) {
      this.anchor = anchor;
   }

   public final void draw(GL10 gl) {
      // Texture coordinates are bytes of 0 or 1, one pair for each corner of the strip.
      gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
      gl.glTexCoordPointer(2, GL10.GL_BYTE, 0, texCoordBuffer);
      gl.glEnable(GL10.GL_BLEND);
      // A source factor of GL_ONE treats the texture's colours as already multiplied by their
      // alpha.
      gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
      // The texture is sized up with Projection.nextPowerOfTwo. The sprite fills only its size.x
      // by size.y top-left corner, and eraseColor(0) leaves the rest transparent.
      int textureWidth = Projection.nextPowerOfTwo(this.size.x);
      int textureHeight = Projection.nextPowerOfTwo(this.size.y);
      // the texture is created lazily on the first draw
      if(this.textureId == 0) {
         IntBuffer ids = IntBuffer.allocate(1);
         gl.glGenTextures(1, ids);
         this.textureId = ids.get(0);
         gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureId);

         try {
            Bitmap bitmap = Bitmap.createBitmap(textureWidth, textureHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            bitmap.eraseColor(0);
            canvas.drawBitmap(this.source.getBitmap(), (Rect)null, new RectF(0.0F, 0.0F, (float)this.size.x, (float)this.size.y), (Paint)null);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
         } catch (Exception exception) {
            // Any failure, including a null source making getBitmap throw, deletes the half-built
            // texture and resets textureId to 0, so the next draw tries again.
            this.releaseTexture();
         }
      }

      gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureId);
      // The quad starts at minus the offset, relative to whatever transform the caller has set,
      // and spans the whole power-of-two texture, so the transparent padding is drawn as well.
      XYInteger origin = new XYInteger(0, 0);
      origin.x -= this.offset.x;
      origin.y -= this.offset.y;
      vertexBuffer.clear();
      vertexBuffer.put((float)origin.x);
      vertexBuffer.put((float)origin.y);
      vertexBuffer.put((float)origin.x);
      vertexBuffer.put((float)(origin.y + textureHeight));
      vertexBuffer.put((float)(origin.x + textureWidth));
      vertexBuffer.put((float)origin.y);
      vertexBuffer.put((float)(textureWidth + origin.x));
      vertexBuffer.put((float)(textureHeight + origin.y));
      // Both buffers are rewound so GL reads the four vertices and four coordinate pairs from
      // their start.
      vertexBuffer.position(0);
      texCoordBuffer.position(0);
      gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
      gl.glDisable(GL10.GL_BLEND);
   }

   public final void setVisible(boolean visible) {
      this.visible = visible;
   }

   // the hit area is the overlay's box grown by a 10dp margin on every side
   public final boolean hitTest(ScreenPoint point, XYInteger screenSize, Rect bounds) {
      float density = AppState.displayMetrics.density;
      float margin = 10.0F * density;
      // position is treated as the overlay's centre. With density 2, size 25 and TOP_LEFT offset
      // (10, 40), position is (20, 80), the half size is 12 × 2 = 24 and the margin is 20. A hit
      // then needs -24 < x < 64 and 36 + bounds.top < y < 124 + bounds.top, and points on an edge
      // miss.
      XYInteger position = this.computeScreenPosition(screenSize);
      if(position.x - this.size.x / 2 * density - margin < point.x && position.x + this.size.x / 2 * density + margin > point.x
            && position.y - this.size.y / 2 * density - margin + bounds.top < point.y) {
         float centerY = position.y;
         if(density * (this.size.y / 2) + centerY + margin + bounds.top > point.y) {
            return true;
         }
      }

      return false;
   }

   public final boolean isVisible() {
      return this.visible;
   }

   /**
    * Calls each CLICK listener in registration order with this overlay; with none registered
    * nothing happens.
    */
   public final void dispatchEvent() {
      if(this.listeners.containsKey(Integer.valueOf(EventType.CLICK))) {
         ArrayList clickListeners = (ArrayList)this.listeners.get(Integer.valueOf(EventType.CLICK));

         for(int index = 0; index < clickListeners.size(); ++index) {
            ((OverlayListener)clickListeners.get(index)).onEvent(this);
         }

      }
   }

   /**
    * Works through the static GLES10 binding on the calling thread's context. Resetting the id to
    * 0 makes repeated calls do nothing and lets draw rebuild the texture.
    */
   public final void releaseTexture() {
      if(this.textureId != 0) {
         IntBuffer ids = IntBuffer.allocate(1);
         ids.clear();
         ids.put(0, this.textureId);
         ids.position(0);
         GLES10.glDeleteTextures(1, ids);
         this.textureId = 0;
      }

   }

   static {
      // TOP_LEFT is the anchor the no-argument constructor passes on.
      defaultAnchor = OverlayAnchor.TOP_LEFT;
      // 32 bytes hold four vertices of two floats. The 8 texture-coordinate bytes hold (0,0),
      // (0,1), (1,0), (1,1), matching the corner order that draw writes.
      ByteBuffer vertexBytes = ByteBuffer.allocateDirect(32);
      vertexBytes.order(ByteOrder.nativeOrder());
      vertexBuffer = vertexBytes.asFloatBuffer();
      ByteBuffer texCoordBytes = ByteBuffer.allocateDirect(8);
      texCoordBytes.order(ByteOrder.nativeOrder());
      texCoordBuffer = texCoordBytes;
      texCoordBuffer.put((byte)0);
      texCoordBuffer.put((byte)0);
      texCoordBuffer.put((byte)0);
      texCoordBuffer.put((byte)1);
      texCoordBuffer.put((byte)1);
      texCoordBuffer.put((byte)0);
      texCoordBuffer.put((byte)1);
      texCoordBuffer.put((byte)1);
      texCoordBuffer.position(0);
   }
}
