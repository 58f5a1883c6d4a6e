/*
 * Draws each frame of a tiled map with OpenGL ES 1.0 for a GLSurfaceView, reading view state from
 * mapView and changing some of it under mapView.lock. onDrawFrame builds a perspective modelview
 * with scale, tilt and rotation, then draws a grid, the tiles of each visible layer (with the
 * previous zoom level's tiles underneath while the current level is incomplete or fading in), lays
 * out labels, and then draws shapes, markers with count bubbles, the user overlay, the overlay
 * layer and a screen-anchored widget. Tile keys with no texture are gathered into a queue, sorted
 * and handed to loader threads through mapView.tileRequests. One vertex buffer and one
 * texture-coordinate buffer serve every quad, so each draw refills the vertex buffer just before
 * glDrawArrays. onSurfaceCreated creates the pools and caches, empties them through
 * releaseResources and starts tile threads, and onSurfaceChanged sets the projection.
 */
package com.a.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.opengl.GLES10;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import com.app.AppState;
import com.app.MapConfig;
import com.app.map.projection.GeoCoordinate;
import com.app.map.projection.MapViewport;
import com.app.map.projection.Projection;
import com.app.map.projection.ScreenPoint;
import com.mirora.android.location.Position;
import com.mirora.map.ZoomCallback;
import com.mirora.map.LabelCollider;
import com.mirora.map.MapEngine;
import com.mirora.map.ReadyCallback;
import com.mirora.map.TexturePool;
import com.mirora.map.TileTexture;
import com.mirora.map.label.Label;
import com.mirora.map.label.LoadBudget;
import com.mirora.map.label.SingleRectLabel;
import com.mirora.util.XYInteger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class MapRenderer implements GLSurfaceView.Renderer {
  final MapGLView mapView;
  /**
   * Read only by the field initializers below, which run in declaration order, so changing these
   * values after construction does not resize the caches already built.
   */
  int tileCacheSize = 20;
  int labelCacheSize = 30;
  /**
   * Holds marker sprite textures (see drawMarker), keyed by sprite and mapped to Integer GL ids;
   * it is built with 40, twice tileCacheSize.
   */
  private LinkedHashMap tileTextures = new TextureLruCache(this, this.tileCacheSize * 2);
  /**
   * Holds count-bubble textures keyed by text plus colours (see drawTextBubble); it is built with
   * 60, twice labelCacheSize.
   */
  private LinkedHashMap labelTextures = new TextureLruCacheAlt(this, this.labelCacheSize * 2);
  /**
   * Both stay null until onSurfaceCreated creates them; they are passed to Label.drawLabel and
   * null-checked in releaseResources.
   */
  private LinkedHashMap iconTextures = null;
  private LinkedHashMap pinTextures = null;
  /**
   * One more than the highest label layer reported by MapEngine, so layer indices run from 0 to
   * layerCount - 1.
   */
  private int layerCount = 0;
  /**
   * Eight bytes holding four (s, t) pairs, read by GL as GL_BYTE through the pointer set in
   * onDrawFrame.
   */
  private ByteBuffer texCoordBuffer;
  /**
   * Eight floats, four 2D vertices; every quad, grid line and label draw overwrites it, so its
   * contents are only valid until the next draw.
   */
  private FloatBuffer vertexBuffer;
  /**
   * Three per-layer label arrays indexed by layer; placeLabels swaps placedLabels and
   * labelsByLayer at the end of every call, so the list objects change roles between frames.
   */
  ArrayList[] placedLabels;
  ArrayList[] deferredLabels;
  ArrayList[] labelsByLayer;

  public MapRenderer(MapGLView mapView) {
    this.mapView = mapView;

    // Texture coordinates of a unit quad drawn as a triangle strip
    ByteBuffer tempBuffer = ByteBuffer.allocateDirect(8);
    tempBuffer.order(ByteOrder.nativeOrder());
    this.texCoordBuffer = tempBuffer;
    // Pairs (0,0), (0,1), (1,0), (1,1) match the vertex order every quad in this class writes:
    // top-left, bottom-left, top-right, bottom-right, which a triangle strip turns into two
    // triangles covering the quad.
    this.texCoordBuffer.put((byte)0);
    this.texCoordBuffer.put((byte)0);
    this.texCoordBuffer.put((byte)0);
    this.texCoordBuffer.put((byte)1);
    this.texCoordBuffer.put((byte)1);
    this.texCoordBuffer.put((byte)0);
    this.texCoordBuffer.put((byte)1);
    this.texCoordBuffer.put((byte)1);
    // Rewound so GL reads the pairs from the first byte.
    this.texCoordBuffer.position(0);
    ByteBuffer tempBuffer2 = ByteBuffer.allocateDirect(32);
    tempBuffer2.order(ByteOrder.nativeOrder());
    // asFloatBuffer keeps the native byte order set on the byte buffer, which GL needs for float
    // vertex data.
    this.vertexBuffer = tempBuffer2.asFloatBuffer();
    // init is called before getMaxLabelLayer is queried; onSurfaceCreated calls it again when the
    // surface is created.
    MapEngine.init();
    // For example, a maximum label layer of 5 gives six lists in each of the three arrays.
    this.layerCount = MapEngine.getMaxLabelLayer() + 1;

    placedLabels = new ArrayList[layerCount];
    deferredLabels = new ArrayList[layerCount];
    labelsByLayer = new ArrayList[layerCount];
    for (int i = 0; i < layerCount; i++)
    {
      placedLabels[i] = new ArrayList();
      labelsByLayer[i] = new ArrayList();
      deferredLabels[i] = new ArrayList();
    }

    // The collider is sized from viewSize as it is at construction; its third argument is twice
    // the scaled density, truncated, plus 4, so a scaledDensity of 2.0 gives 8.
    mapView.labelCollider = new LabelCollider(mapView.viewSize.x, mapView.viewSize.y, (int)(2.0F * AppState.displayMetrics.scaledDensity) + 4);

  }

  /**
   * Only reserves a texture name with glGenTextures and returns it; the caller binds it and
   * uploads pixels.
   */
  private static int createTexture(GL10 gl) {
    IntBuffer texture = IntBuffer.allocate(1);
    texture.clear();
    texture.position(0);
    gl.glGenTextures(1, texture);
    return texture.get(0);
  }

  /**
   * Uses the static GLES10 binding so it can run without a GL10 handle, which still requires the
   * GL context to be current on the calling thread; id 0, the value this class uses for no
   * texture, is skipped.
   */
  private static void deleteTexture(int texture) {
    if (texture != 0) {
      IntBuffer texture_ = IntBuffer.allocate(1);
      texture_.clear();
      texture_.put(0, texture);
      texture_.position(0);
      GLES10.glDeleteTextures(1, texture_);
    }
  }

  /**
   * Same as the GLES10 variant but through the GL10 passed in by the render callbacks.
   */
  private static void deleteTexture(GL10 gl, int texture) {
    if (texture != 0) {
      IntBuffer texture_ = IntBuffer.allocate(1);
      texture_.clear();
      texture_.put(0, texture);
      texture_.position(0);
      gl.glDeleteTextures(1, texture_);
    }
  }

  /**
   * Picks the sprite to draw, uploads it to a cached texture on first use, and draws it as a quad
   * whose anchor point sits at the current modelview origin, so callers translate to the marker's
   * screen position first. An AnimatedItem in mode 3 uses its alternate sprites (selected or not);
   * any other AnimatedItem uses selectedSprite when selected; every other marker keeps getLayer().
   */
  private void drawMarker(GL10 gl, Overlay marker) {
    int textureId;
    Sprite layer = marker.getLayer();
    if ((marker instanceof AnimatedItem)) {
      AnimatedItem animatedMarker = (AnimatedItem)marker;
      if (animatedMarker.mode == 3)
      {
        if (marker.selected)
          layer = animatedMarker.alternateSelectedSprite;
        else
          layer = animatedMarker.alternateSprite;
      }
      else if (marker.selected)
        layer = animatedMarker.selectedSprite;
    }
    XYInteger size = layer.getSize();
    XYInteger anchor = layer.getAnchor();
    // Texture dimensions come from Projection.nextPowerOfTwo; the quad below uses these padded
    // sizes, not the sprite size, so texture coordinates 0 to 1 map one texel to one unit and the
    // sprite keeps its pixel size.
    int width = Projection.nextPowerOfTwo(size.x);
    int height = Projection.nextPowerOfTwo(size.y);

    // Lookup uses the live sprite while the entry is stored under layer.copy(), so hits depend on
    // Sprite's equals and hashCode matching the copy.
    if (this.tileTextures.containsKey(layer)) {
      textureId = ((Integer)this.tileTextures.get(layer)).intValue();
    } else {
      // The new name is bound before upload so that the glTexParameterf and texImage2D calls below
      // apply to it.
      textureId = createTexture(gl);
      gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
      try {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas bmpC = new Canvas(bitmap);
        // Cleared to fully transparent so the power-of-two padding right of and below the sprite
        // stays invisible.
        bitmap.eraseColor(0);
        // The sprite is scaled into the top-left size.x by size.y area of the larger bitmap.
        bmpC.drawBitmap(layer.getBitmap(), null, new RectF(0.0f, 0.0f, size.x, size.y), null);
        // Nearest filtering and clamp-to-edge wrapping are stored per texture, so each new texture
        // needs them set while it is bound.
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        // Cached only after a successful upload; on failure nothing is stored, so a later frame
        // tries again.
        tileTextures.put(layer.copy(), textureId);
        // texImage2D has already copied the pixels into GL, so the bitmap is no longer needed.
        bitmap.recycle();
      } catch (Exception ex) {
        deleteTexture(gl, textureId);
        textureId = 0;
      }
    }
    // Binds whichever id was found or created; with 0 the default texture is bound.
    gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);

    // Vertices start at minus the anchor, putting the anchor at the origin; for example anchor
    // (16, 32) with a 32 by 32 texture gives a quad from (-16, -32) to (16, 0), so the anchor at
    // the bottom centre lands on the marker point.
    float top1 = 0.0F - anchor.x;
    float top2 = 0.0F - anchor.y;
    this.vertexBuffer.clear();
    this.vertexBuffer.put(top1);
    this.vertexBuffer.put(top2);
    this.vertexBuffer.put(top1);
    this.vertexBuffer.put(height + top2);
    this.vertexBuffer.put(width + top1);
    this.vertexBuffer.put(top2);
    this.vertexBuffer.put(top1 + width);
    this.vertexBuffer.put(top2 + height);
    this.vertexBuffer.position(0);
    this.texCoordBuffer.position(0);
    // Relies on the vertex and texture coordinate pointers that onDrawFrame set to these two
    // buffers.
    gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
  }

  /**
   * Draws a rounded, outlined box containing text next to a marker, using the marker's ContentType
   * for colours, offset and anchor; nothing is drawn for null or empty text or a marker without a
   * ContentType. The texture is built once per text and colour combination and reused from
   * labelTextures.
   */
  private void drawTextBubble(GL10 gl, Overlay marker, String text) {
    int textureId;
    if ((text == null) || (text.equals("")) || (marker.getListener() == null)) {
      return;
    }
    ContentType listener = marker.getListener();
    XYInteger anchor = marker.getLayer().getAnchor();
    XYInteger o = listener.getBubbleOffset();
    // Stroke, corner, font and padding sizes are ContentType's static settings in
    // density-independent units multiplied by display density.
    float strokeWidth = ContentType.bubbleStrokeWidth * AppState.displayMetrics.density;
    float cornerRadius = ContentType.bubbleCornerRadius * AppState.displayMetrics.density;
    float fontSize = ContentType.bubbleTextSize * AppState.displayMetrics.density;

    Paint fontPaint = new Paint();
    fontPaint.setColor(listener.getBubbleTextColor());
    fontPaint.setTextAlign(Paint.Align.CENTER);
    fontPaint.setTextSize(fontSize);
    fontPaint.setAntiAlias(ContentType.bubbleTextAntiAlias);
    float paddingX = ContentType.bubblePaddingX * AppState.displayMetrics.density;
    float paddingY = ContentType.bubblePaddingY * AppState.displayMetrics.density;

    // Ascent is negative, so negating it and adding descent gives the full line height; for
    // example ascent -15 and descent 4 give 19.
    float textHeight = (float)(-fontPaint.ascent() + fontPaint.descent());
    float textWidth = (float)fontPaint.measureText(text);

    // For example, text 30 px wide with paddingX 6 gives a box 42 px wide; the texture size comes
    // from Projection.nextPowerOfTwo(42).
    float boxHeight = paddingY * 2.0F + textHeight;
    float boxWidth = textWidth + paddingX * 2.0F;

    // Texture size is padded like a marker sprite; the bubble occupies only its top-left boxWidth
    // by boxHeight area.
    int width = Projection.nextPowerOfTwo(boxWidth);
    int height = Projection.nextPowerOfTwo(boxHeight);
    // Font size, padding and stroke width are not part of the key, so a texture cached under a key
    // keeps the look it was first drawn with.
    String key = "" + text + "|" + listener.getBubbleFillColor() + "|" + listener.getBubbleStrokeColor() + "|" + listener.getBubbleTextColor();

    if (this.labelTextures.containsKey(key)) {
      textureId = ((Integer)this.labelTextures.get(key));
    } else {
      textureId = createTexture(gl);
      gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
      try {
        Paint fillPaint = new Paint();
        fillPaint.setColor(listener.getBubbleFillColor());
        fillPaint.setAntiAlias(ContentType.bubbleFillAntiAlias);
        Paint strokePaint = new Paint();
        strokePaint.setColor(listener.getBubbleStrokeColor());
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setAntiAlias(ContentType.bubbleStrokeAntiAlias);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas bmpC = new Canvas(bitmap);
        bitmap.eraseColor(0);
        RectF rect = new RectF(0.0F, 0.0F, boxWidth, boxHeight);
        // Fill is drawn first and the stroke over it on the same rectangle, so the outline stays
        // visible on top of the fill.
        bmpC.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint);
        bmpC.drawRoundRect(rect, cornerRadius, cornerRadius, strokePaint);
        // With Align.CENTER the x value is the box's middle; the baseline sits at paddingY plus
        // 0.8 of the text height, e.g. paddingY 4 and textHeight 20 put it at y 20.
        bmpC.drawText(text, (rect.left + rect.right) / 2.0F, rect.top + paddingY + textHeight * 0.8F, fontPaint);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        labelTextures.put(key, textureId);
      } catch (Exception ex) {
        deleteTexture(gl, textureId);
        textureId = 0;
      }
    }
    gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);

    // Start is minus the marker anchor plus the bubble offset; the bubble anchor then moves the
    // box so that point becomes a chosen corner.
    float top1 = 0.0F - anchor.x;
    float top2 = 0.0F - anchor.y;
    float l = top1 + o.x;
    float t = top2 + o.y;
    OverlayAnchor anchor_ = listener.getBubbleAnchor();
    // BOTTOM_RIGHT shifts left and up by the box size, BOTTOM_LEFT only up, TOP_RIGHT only left,
    // and any other anchor keeps the point at the top-left; for example anchor (16, 32), offset
    // (20, 0) and a 42 by 27 box with BOTTOM_RIGHT give l = -38 and t = -59. Shifts use the box
    // size, not the padded texture size, because the bubble sits in the texture's top-left corner.
    if (anchor_.equals(OverlayAnchor.BOTTOM_RIGHT)) {
      l -= boxWidth;
      t -= boxHeight;
    } else if (anchor_.equals(OverlayAnchor.BOTTOM_LEFT))
      t -= boxHeight;
    else if (anchor_.equals(OverlayAnchor.TOP_RIGHT)) {
      l -= boxWidth;
    }
    this.vertexBuffer.clear();
    this.vertexBuffer.put(l);
    this.vertexBuffer.put(t);
    this.vertexBuffer.put(l);
    this.vertexBuffer.put(height + t);
    this.vertexBuffer.put(width + l);
    this.vertexBuffer.put(t);
    this.vertexBuffer.put(l + width);
    this.vertexBuffer.put(t + height);
    this.vertexBuffer.position(0);
    this.texCoordBuffer.position(0);

    gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
  }

  /**
   * Appends each label to the deferred list of the layer given by its paddingY, skipping labels
   * whose paddingY is not below layerCount; placeLabels draws these lists in its second pass.
   */
  private void collectLabels(Label[] labels) {
    int lastLayer = labels.length;
    for (int i = 0; i < lastLayer; i++)
    {
      if (labels[i].paddingY < this.layerCount)
        this.deferredLabels[labels[i].paddingY].add(labels[i]);
    }
  }

  /**
   * Redraws the labels kept from the previous call, then, when placeLabels is true, tries each
   * layer's deferred labels, and returns true if any label drawn or checked ends in state 2, 3 or
   * 6. collectLabels is forwarded to every drawLabel call. The array swap at the end makes this
   * call's results the input of the next call.
   */
  private boolean placeLabels(float scale, boolean placeLabels, boolean collectLabels)
  {
    boolean processed = false;

    // Used as the layer loop bound; set to 0 below when placeLabels is false so the deferred pass
    // runs no iterations.
    int defaultPriority = this.layerCount;
    LoadBudget budget = new LoadBudget();
    LabelCollider labelCollider = this.mapView.labelCollider;
    // Every collider cell list is emptied before any label is drawn, so the collider starts each
    // call with no entries from the previous call.
    for (int i = 0; i < labelCollider.cellCount; i++)
      ((List)labelCollider.cells.get(i)).clear();
    for (int i = 0; i < defaultPriority; i++)
    {
      ArrayList labels = this.labelsByLayer[i];
      int count = labels.size();
      // The output list for this layer; after the swap in the previous call it holds the lists
      // from two calls ago, so it is cleared before use.
      ArrayList laid = this.placedLabels[i];
      laid.clear();
      for (int z = 0; z < count; z++)
      {
        Label label = (Label)labels.get(z);
        // Each label is drawn with the view centre, the current tile, pixel offset, rotation with
        // its sine and cosine, the scale and the shared collider and buffers.
        label.drawLabel(new XYInteger(this.mapView.viewSize.x / 2, this.mapView.viewSize.y / 2), this.mapView.mapTile, this.mapView.pixelOffset, this.mapView.rotationAnimator.getRotation(), this.mapView.rotationAnimator.sinRotation(), this.mapView.rotationAnimator.cosRotation(), scale, this.mapView.labelCollider, this.texCoordBuffer, this.vertexBuffer, collectLabels, budget, this.pinTextures, this.iconTextures);
        // A label that ends in state 4 is reset to 0 and dropped from the kept set; any other
        // state keeps it for the next call.
        if (label.state != 4)
          laid.add(label);
        else if (label.state == 4) {
          label.state = 0;
        }
        // The result latches true at the first label found in state 2, 3 or 6.
        if (!processed && ((label.state == 2) || (label.state == 3) || (label.state == 6))) {
          processed = true;
        }
      }
    }
    if (!placeLabels)
      defaultPriority = 0;
    for (int i = 0; i < defaultPriority; i++)
    {
      ArrayList labels = this.deferredLabels[i];
      int count = labels.size();
      // Deferred labels that get drawn join the same output list as the labels kept by the first
      // pass.
      ArrayList laid = this.placedLabels[i];
      for (int z = 0; z < count; z++)
      {
        Label label = (Label)labels.get(z);
        boolean inhibited = false;

        // A state 4 label is only reset to 0; it is neither drawn nor counted toward the result.
        if (label.state == 4) {
          label.state = 0;
        }
        else
        {
          // Only labels in state 0 are drawn here; labels in other states skip drawing but still
          // reach the result check below.
          if (label.state == 0) {
            ArrayList neighbors = this.placedLabels[label.paddingY];
            // The duplicate check runs only when labels already sit in the list indexed by this
            // label's paddingY, and only for labels whose maxPoints is not 1 or whose paddingX is
            // 0, 1 or 2; for example maxPoints 1 with paddingX 3 skips it.
            if ((neighbors != null) && (neighbors.size() != 0) && ((label.maxPoints != 1) || (label.paddingX == 0) || (label.paddingX == 1) || (label.paddingX == 2)))
            {
              int neighborCount = neighbors.size();
              for (int i2 = 0; 
                (i2 < neighborCount) && 
                (!inhibited); i2++) {
                Label other = (Label)neighbors.get(i2);
                // A placed label with the same paddingX and equal text suppresses this one; the
                // scan stops at the first match.
                if ((other.paddingX == label.paddingX) && (other.text.equals(label.text))) {
                  inhibited = true;
                }
              }
            }
            if (inhibited)
            {
              // A suppressed label is not drawn, not kept and not counted toward the result.
              continue;
            }
            label.drawLabel(new XYInteger(this.mapView.viewSize.x / 2, this.mapView.viewSize.y / 2), this.mapView.mapTile, this.mapView.pixelOffset, this.mapView.rotationAnimator.getRotation(), this.mapView.rotationAnimator.sinRotation(), this.mapView.rotationAnimator.cosRotation(), scale, this.mapView.labelCollider, this.texCoordBuffer, this.vertexBuffer, collectLabels, budget, this.pinTextures, this.iconTextures);
            if (label.state != 4)
              laid.add(label);
            else if (label.state == 4) {
              label.state = 0;
            }

          }

          // Same latch as in the first pass: set once, never cleared.
          if ((processed) || ((label.state != 2) && (label.state != 3) && (label.state != 6)))
            continue;
          processed = true;
        }
      }
    }

    // labelsByLayer now holds this call's output, which the next call redraws first; the old lists
    // become placedLabels and are cleared layer by layer at the start of that call.
    ArrayList[] swapLabels = this.labelsByLayer;
    this.labelsByLayer = this.placedLabels;
    this.placedLabels = swapLabels;

    return processed;
  }

  /**
   * Empties each layer's deferred list; onDrawFrame calls this at the start of every frame under
   * mapView.lock.
   */
  private void clearDeferredLabels() {
    for (int i = 0; i < this.layerCount; i++)
    {
      ArrayList labels = this.deferredLabels[i];
      if (labels.size() > 0)
        labels.clear();
    }
  }

  /**
   * Deletes this renderer's GL textures and empties every cache and label list while holding
   * mapView.lock. Deletion goes through the static GLES10 call, so the GL context must be current
   * on the calling thread; onSurfaceCreated calls this after the caches exist.
   */
  protected final void releaseResources() {
    synchronized (this.mapView.lock) {
      if (this.mapView.extras != null) {
        Iterator releaseEnums = this.mapView.extras.values().iterator();
        while (true) {
          if (!releaseEnums.hasNext()) {
            this.mapView.extras.clear();
            break;
          }
          TileTexture tile = (TileTexture)releaseEnums.next();
          // A tile with a texture has it deleted only when the pool does not report the id in use;
          // a tile without one but with a pending bitmap has the bitmap recycled and its reference
          // cleared.
          if (tile.textureId != 0)
          {
            // Pooled textures are released by the pool itself
            if (!mapView.mapListener.isTextureInUse(tile.textureId)) {
              deleteTexture(tile.textureId);
            }
          } else if (tile.bitmap != null) {
            tile.bitmap.recycle();
            tile.bitmap = null;
          }

        }

      }

      // The pool is cleared only after the loop above, which queries it for each tile.
      if (this.mapView.mapListener != null) this.mapView.mapListener.clear();

      // All three per-layer label arrays are emptied as well, so no label survives into the next
      // frame.
      for (int i = 0; i < this.layerCount; i++)
      {
        this.deferredLabels[i].clear();
        this.labelsByLayer[i].clear();
        this.placedLabels[i].clear();
      }

      if (this.pinTextures != null) {
        Iterator releaseEnums = this.pinTextures.values().iterator();
        while (true) {
          if (!releaseEnums.hasNext()) {
            this.pinTextures.clear();
            break;
          }
          TextureEntry texture = (TextureEntry)releaseEnums.next();
          // Null entries and entries with id 0 are skipped; the map itself is cleared once
          // iteration ends.
          if ((texture == null) || (texture.textureId == 0)) {
            continue;
          }
          deleteTexture(texture.textureId);
        }
      }
      if (this.iconTextures != null) {
        Iterator releaseEnums = this.iconTextures.values().iterator();
        while (true) {
          if (!releaseEnums.hasNext()) {
            this.iconTextures.clear();
            break;
          }
          TextureEntry texture = (TextureEntry)releaseEnums.next();
          if ((texture == null) || (texture.textureId == 0)) {
            continue;
          }
          deleteTexture(texture.textureId);
        }
      }

      this.mapView.overlayLayer.release();

      // Marker and bubble caches store plain Integer ids, which are unboxed into deleteTexture.
      if (this.tileTextures != null) {
        Iterator releaseEnums = this.tileTextures.values().iterator();
        while (true) {
          if (!releaseEnums.hasNext()) {
            this.tileTextures.clear();
            break;
          }
          Integer texture = (Integer)releaseEnums.next();
          deleteTexture(texture);
        }
      }
      if (this.labelTextures != null) {
        Iterator releaseEnums = this.labelTextures.values().iterator();
        while (true) {
          if (!releaseEnums.hasNext()) {
            this.labelTextures.clear();
            break;
          }
          Integer texture = (Integer)releaseEnums.next();
          deleteTexture(texture);
        }
      }
      this.mapView.userOverlay.releaseTexture();
      if (this.mapView.listener != null) {
        this.mapView.listener.releaseTexture();
      }
      // Label bitmap caches are static, so clearing them affects every label instance.
      Label.clearBitmapCache();
      SingleRectLabel.recycleBitmaps();
    }
  }

  /**
   * Draws one frame. The early return leaves the frame undrawn until a map point is set; otherwise
   * event flags are collected, the scene is drawn inside a try block, frame time is recorded and
   * change callbacks are invoked, all under mapView.lock.
   */
  @Override
  public final void onDrawFrame(GL10 gl)
  {
    if (this.mapView.mapPoint == null) {
      return;
    }

    // Callbacks are read before taking the lock and invoked after drawing.
    ReadyCallback onReadyCallback = this.mapView.flingState.readyCallback;
    ZoomCallback onZoomChangedCallback = this.mapView.zoomAnimator.callback;
    // Both flags are cleared each frame before the lock; drawing below may set them again.
    this.mapView.rotationReady = false;
    this.mapView.labelRefreshDue = false;

    synchronized (this.mapView.lock) {
      // Event flags filled in by the view
      // A zoom step taken since the last frame (MapGLView.animating) counts as animating once.
      boolean[] events = { false, false, this.mapView.animating, false, false, false, false, false };
      this.mapView.animating = false;
      // stepAnimations fills the array in place; the indices read below must match the order it
      // writes.
      this.mapView.stepAnimations(events);
      boolean interactionEvent = events[0];
      boolean centerChanged = events[1];
      boolean animating = events[2];
      boolean zoomChanged = events[3];
      boolean redrawRequested = events[4];
      boolean rotationChanged = events[5];
      boolean renderRequested = events[6];
      boolean tiltChanged = events[7];

      // Used for frame statistics and, against lastFrameNanos, for the tile fade and the
      // previous-level window.
      long startFrameTime = System.nanoTime();

      // Deferred label lists start empty every frame.
      clearDeferredLabels();
      // An exception anywhere in the drawing ends the drawing and is caught below; frame timing
      // and the change callbacks after the catch still run.
      try {
        gl.glViewport(0, 0, this.mapView.viewSize.x, this.mapView.viewSize.y);

        // The sequence below flips y downward, applies scale, tilt and rotation
        // about the view centre, and leaves coordinates in screen pixels from the top-left.
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        gl.glTranslatef(-this.mapView.viewSize.x / 2.0F, this.mapView.viewSize.y / 2.0F, -this.mapView.rotationAnimator.eyeDistance);
        gl.glRotatef(180.0F, 1.0F, 0.0F, 0.0F);
        gl.glTranslatef(this.mapView.viewSize.x / 2.0F, this.mapView.viewSize.y / 2.0F, 0.0F);
        // Transforms apply to vertices in reverse order: the last translate moves the view centre
        // to the origin, rotation and tilt act about it, and the scale, translates and 180 degree
        // flip before them map the result back to screen pixels in front of the eye.
        gl.glScalef(this.mapView.rotationAnimator.scale, this.mapView.rotationAnimator.scale, this.mapView.rotationAnimator.scale);
        float contentAngle = this.mapView.rotationAnimator.getTilt();
        float surfaceRotation = this.mapView.rotationAnimator.getRotation();
        gl.glRotatef(contentAngle, 1.0F, 0.0F, 0.0F);
        gl.glRotatef(surfaceRotation, 0.0F, 0.0F, 1.0F);
        gl.glTranslatef(-this.mapView.viewSize.x / 2.0F, -this.mapView.viewSize.y / 2.0F, 0.0F);
        // glClear runs before glClearColor, so each clear uses the colour set in the previous
        // frame; the first frame after onSurfaceCreated clears to white.
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        // colorGrid is unpacked as 0xRRGGBB; for example 0x336699 gives red 0.2, green 0.4 and
        // blue 0.6.
        gl.glClearColor(((MapConfig.colorGrid & 0xFF0000) >> 16) / 255.0F, ((MapConfig.colorGrid & 0xFF00) >> 8) / 255.0F, (MapConfig.colorGrid & 0xFF) / 255.0F, 1.0F);

        // The scene is drawn only while the view is not destroyed and tilesLoaded is false.
        if ((!this.mapView.destroyed) && (!this.mapView.tilesLoaded)) {
          gl.glEnable(GL10.GL_TEXTURE_2D);
          gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
          gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
          // Pointers are set once to the shared buffers; the vertex pointer is set again later
          // after other draw code has run.
          gl.glVertexPointer(2, GL10.GL_FLOAT, 0, this.vertexBuffer);
          gl.glTexCoordPointer(2, GL10.GL_BYTE, 0, this.texCoordBuffer);
          // GL_REPLACE takes fragment colour from the texture; glColor still colours the
          // untextured grid lines drawn next.
          gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
          gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
          gl.glDisable(GL10.GL_BLEND);

          // A unit at the near plane is one pixel, the map plane is eyeDistance away and the
          // modelview scales by scale, so multiplying by eyeDistance / (nearPlane * scale) gives
          // markers roughly one pixel per unit; for example 1000 / (500 * 2) = 1.
          float fov = this.mapView.rotationAnimator.eyeDistance / (this.mapView.rotationAnimator.nearPlane * this.mapView.rotationAnimator.scale);

          // Extents, measured in screen pixels from the view centre, bound the visible tile ranges
          // below.
          float extentRight = this.mapView.rotationAnimator.extentRight;
          float extentLeft = this.mapView.rotationAnimator.extentLeft;
          float extentBottom = this.mapView.rotationAnimator.extentBottom;
          float extentTop = this.mapView.rotationAnimator.extentTop;

          // Set to 1 when any drawn tile is still fading in, which requests another frame at the
          // end.
          int fadingTile = 0;

          int tileLimitRight = this.mapView.rotationAnimator.tileLimitRight;
          int tileLimitLeft = this.mapView.rotationAnimator.tileLimitLeft;
          int tileLimitBottom = this.mapView.rotationAnimator.tileLimitBottom;
          int tileLimitTop = this.mapView.rotationAnimator.tileLimitTop;

          // Screen position of the centre of tile offset (0, 0): view centre plus pixel offset.
          float buffer = this.mapView.viewSize.x / 2.0F + this.mapView.pixelOffset.x;
          float buffer_ = this.mapView.viewSize.y / 2.0F + this.mapView.pixelOffset.y;

          if (this.mapView.mapPoint != null) {
            gl.glDisable(GL10.GL_TEXTURE_2D);
            gl.glColor4f(((MapConfig.colorLabel & 0xFF0000) >> 16) / 255.0F, ((MapConfig.colorLabel & 0xFF00) >> 8) / 255.0F, (MapConfig.colorLabel & 0xFF) / 255.0F, 1.0F);

            // Java's % keeps the dividend's sign, so this lands in (-tileSize, 0]; with tileSize
            // 256, offset 100 gives -156, offset -100 gives -100 and offset 0 gives 0.
            float pushX = ((int)this.mapView.pixelOffset.x % MapConfig.tileSize - MapConfig.tileSize) % MapConfig.tileSize;
            float pushY = ((int)this.mapView.pixelOffset.y % MapConfig.tileSize - MapConfig.tileSize) % MapConfig.tileSize;

            // The grid is twice the larger extent on each axis and centred on the view through
            // gridLeft and gridTop.
            float gridWidth = 2.0F * Math.max(extentRight, extentLeft);
            float gridHeight = 2.0F * Math.max(extentBottom, extentTop);

            // Number of line positions; lines are drawn for t from 1 to h - 1. For example
            // gridWidth 1024, pushX -156 and tileSize 256 give ceil(4.61) = 5, so four vertical
            // lines.
            int h = (int)Math.ceil((-pushX + gridWidth) / MapConfig.tileSize);
            int k = (int)Math.ceil((-pushY + gridHeight) / MapConfig.tileSize);

            float gridLeft = (this.mapView.viewSize.x - gridWidth) / 2.0F;
            float gridTop = (this.mapView.viewSize.y - gridHeight) / 2.0F;

            // Each line is a two-vertex line strip written into the shared vertex buffer.
            for (int t = 1; t < k; t++)
            {
              this.vertexBuffer.clear();
              this.vertexBuffer.put(gridLeft);
              this.vertexBuffer.put(t * MapConfig.tileSize + gridTop + pushY);
              this.vertexBuffer.put(gridLeft + gridWidth);
              this.vertexBuffer.put(t * MapConfig.tileSize + gridTop + pushY);
              this.vertexBuffer.position(0);
              gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, 2);
            }
            for (int t = 1; t < h; t++)
            {
              this.vertexBuffer.clear();
              this.vertexBuffer.put(t * MapConfig.tileSize + gridLeft + pushX);
              this.vertexBuffer.put(gridTop);
              this.vertexBuffer.put(t * MapConfig.tileSize + gridLeft + pushX);
              this.vertexBuffer.put(gridTop + gridHeight);
              this.vertexBuffer.position(0);
              gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, 2);
            }
            // Texturing and white colour are restored for the tile passes.
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
          }
          // Gathers keys of tiles that have no texture, from every layer and both zoom levels, for
          // the loader threads at the end of the frame.
          LinkedList tileQueue = new LinkedList();

          // Refilled with the first visible layer's keys, including the margin; polylines and
          // overlay grouping read it later in this frame.
          this.mapView.listeners.clear();

          boolean labelsRequested = false;
          // Stays 0 until the first visible layer finishes, so only that layer's keys enter
          // listeners.
          int firstLayerDone = 0;

          // Ratio of the fractional zoom to the tile level; zoom 13.5 over tile zoom 13 gives
          // about 1.414.
          double centX = Math.pow(2.0D, this.mapView.zoom - this.mapView.mapTile.zoom);

          // Screen-origin offsets at that ratio; shapes and markers subtract them from their
          // scaled pixel points.
          double widtDiv2 = this.mapView.mapPoint.x * centX - this.mapView.viewSize.x / 2;
          double heigDiv2 = centX * this.mapView.mapPoint.y + this.mapView.viewSize.y / 2;

          // Standard alpha blending for the tile passes.
          gl.glEnable(GL10.GL_BLEND);
          gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
          for (int mapLayerNum = 0; mapLayerNum < this.mapView.layers.size(); mapLayerNum++)
          {
            LayerState layer = (LayerState)this.mapView.layers.get(mapLayerNum);
            if (!layer.visible) {
              continue;
            }
            // Coordinates of this layer's current-level tiles that are drawn; isCovered uses them
            // to skip previous-level tiles they cover.
            HashSet nonemptyParents = new HashSet();

            ArrayList tilesToDraw = new ArrayList();
            ArrayList offsetList = new ArrayList();

            double zoomScale = Math.pow(2.0D, this.mapView.zoom - this.mapView.mapTile.zoom);
            // Column range relative to the centre tile, from pixel offset and extents in tile
            // units; with offset 0, scale 1, extents 600 and tileSize 256, floor(-1.84) = -2 and
            // ceil(1.84) = 2 give columns -2 to 2. Rows below use the same formula with top and
            // bottom extents.
            int front = (int)Math.floor((-this.mapView.pixelOffset.x * zoomScale - extentLeft) / (MapConfig.tileSize * zoomScale) + 0.5D);
            int back = (int)Math.ceil((-this.mapView.pixelOffset.x * zoomScale + extentRight) / (MapConfig.tileSize * zoomScale) - 0.5D);
            int leftProjectedUncertainty = (int)Math.floor((-this.mapView.pixelOffset.y * zoomScale - extentTop) / (MapConfig.tileSize * zoomScale) + 0.5D);
            int rightProjectedUncertainty = (int)Math.ceil((-this.mapView.pixelOffset.y * zoomScale + extentBottom) / (MapConfig.tileSize * zoomScale) - 0.5D);

            // An empty range draws and queues nothing for this level and sets coverage to 0.
            if ((rightProjectedUncertainty >= leftProjectedUncertainty) && (back >= front))
            {
              // Visible tiles plus a one-tile margin that is only prefetched
              for (int m = leftProjectedUncertainty - 1; m <= rightProjectedUncertainty + 1; m++)
              {
                // Row offset m is subtracted from the tile y while column offset n is added to x.
                int y = this.mapView.mapTile.y - m;
                for (int n = front - 1; n <= back + 1; n++)
                {
                  int x = this.mapView.mapTile.x + n;
                  // A fresh key is built per cell and its x wrapped by Projection.wrapTileX at the
                  // key's zoom.
                  TileKey key = layer.createKey();
                  key.coord.x = x;
                  key.coord.y = y;
                  key.coord.zoom = this.mapView.mapTile.zoom;
                  key.coord.x = Projection.wrapTileX(key.coord.x, key.coord.zoom);
                  if (firstLayerDone == 0) {
                    this.mapView.listeners.add(key);
                  }
                  // extras is the tile cache created in onSurfaceCreated.
                  TileTexture tile = (TileTexture)this.mapView.extras.get(key);

                  // The one-cell margin is never drawn; margin cells are queued only when they
                  // have no cache entry.
                  boolean inViewport = (m >= leftProjectedUncertainty) && (m <= rightProjectedUncertainty) && (n >= front) && (n <= back);

                  if (inViewport) {
                    int texture;
                    if (tile != null) {
                      // Any stale texture on a visible tile is deleted and cleared before the tile
                      // is used.
                      deleteTexture(tile.staleTextureId);
                      tile.staleTextureId = 0;
                      if (tile.textureId != 0)
                      {
                        texture = tile.textureId;
                      }
                      else {
                        // A non-zero pool key loads into a pooled texture and is released if
                        // loading throws; without one the tile creates its own texture, which is
                        // then registered with the pool.
                        int nativeMapKey = this.mapView.mapListener.acquire();
                        if (nativeMapKey != 0)
                        {
                          try {
                            texture = tile.loadIntoTexture(nativeMapKey);
                          } catch (Exception ex) {
                            this.mapView.mapListener.release(nativeMapKey);
                            texture = 0;
                          }
                        } else {
                          texture = tile.loadTexture();
                          if (texture != 0) {
                            this.mapView.mapListener.register(texture);
                          }
                        }

                        // A failed load removes the cache entry, so the key is queued below and
                        // requested again.
                        if (texture == 0) {
                          this.mapView.extras.remove(key);
                        }
                      }
                    }
                    else
                    {
                      texture = 0;
                    }
                    if (texture == 0)
                    {
                      // Priority is the Manhattan distance from the centre tile; m = -2 and n = 1
                      // give 3.
                      key.priority = (Math.abs(m) + Math.abs(n));
                      // Cells not ahead of panDirection on either axis go to the front, others to
                      // the back; with panDirection (1, 0), n = -1 goes first. Collections.sort is
                      // stable, so this order survives among keys that compare equal.
                      if ((this.mapView.panDirection.y * m <= 0) && (this.mapView.panDirection.x * n <= 0)){
                        tileQueue.addFirst(key);
                      }
                      else
                        tileQueue.add(key);
                    } else {
                      // Drawn tiles are recorded with their grid offsets for the draw pass after
                      // the previous-level pass.
                      nonemptyParents.add(key.coord);
                      tilesToDraw.add(key);
                      offsetList.add(new XYInteger(n, m));
                    }
                  }
                  else if (tile == null)
                  {
                    // Same priority and ordering as for visible cells; a margin cell that already
                    // has a cache entry is left alone.
                    key.priority = (Math.abs(m) + Math.abs(n));
                    if ((this.mapView.panDirection.y * m <= 0) && (this.mapView.panDirection.x * n <= 0))
                      tileQueue.addFirst(key);
                    else
                      tileQueue.add(key);
                  }
                }
              }
              // Fraction of visible cells with a texture; 18 of 5 by 4 cells gives 0.9.
              layer.coverage = ((float)tilesToDraw.size() / ((rightProjectedUncertainty - leftProjectedUncertainty + 1) * (back - front + 1)));
            }
            else
            {
              layer.coverage = 0.0F;
            }

            // Keep drawing the previous zoom level while the current one is incomplete or fading in
            if ((layer.previousCenter != null) && (
              (layer.coverage < 1.0F) || (startFrameTime - this.mapView.lastFrameNanos < MapConfig.pollInterval * 1000000.0D)))
            {
              // Entered while coverage is below 1 or less than pollInterval milliseconds have
              // passed since lastFrameNanos (pollInterval times 1,000,000 nanoseconds). These are
              // the visible bounds in current tile coordinates, used by isCovered.
              int parentLeft = this.mapView.mapTile.x + front;
              int parentRight = this.mapView.mapTile.x + back;
              int parentTop = this.mapView.mapTile.y - rightProjectedUncertainty;
              int parentBottom = this.mapView.mapTile.y - leftProjectedUncertainty;
              // Scale from the current tile level to the previous one; previous 12 and current 13
              // give 0.5.
              double previousScale = Math.pow(2.0D, layer.previousTile.zoom - this.mapView.mapTile.zoom);

              // Offset between the previous centre and the current map point in previous-level
              // pixels; y is negated for the flipped screen axis.
              double x_ = layer.previousCenter.x - this.mapView.mapPoint.x * previousScale;
              double y_ = -(layer.previousCenter.y - previousScale * this.mapView.mapPoint.y);

              float screenLeft = this.mapView.viewSize.x / 2.0F + layer.previousOffset.x;
              float screenTop = this.mapView.viewSize.y / 2.0F + layer.previousOffset.y;

              // Draw scale for previous-level tiles; zoom 13.2 over previous zoom 12 gives about
              // 2.30.
              double fadeScale = Math.pow(2.0D, this.mapView.zoom - layer.previousTile.zoom);

              // Ranges use the current-level formula with the previous offsets and are clamped to
              // the rotation animator's tile limits, first values at or above minus the lower
              // limits, last values at or below the upper limits.
              int colStart = (int)Math.floor((-(layer.previousOffset.x + x_) * fadeScale - extentLeft) / (MapConfig.tileSize * fadeScale) + 0.5D);
              int firstCol;
              if (colStart < -tileLimitLeft)
              {
                firstCol = -tileLimitLeft;
              }
              else
              {
                firstCol = colStart;
              }
              int colEnd = (int)Math.ceil((-(layer.previousOffset.x + x_) * fadeScale + extentRight) / (MapConfig.tileSize * fadeScale) - 0.5D);
              int lastCol;
              if (colEnd > tileLimitRight)
              {
                lastCol = tileLimitRight;
              }
              else
              {
                lastCol = colEnd;
              }
              int rowStart = (int)Math.floor((-(layer.previousOffset.y + y_) * fadeScale - extentTop) / (MapConfig.tileSize * fadeScale) + 0.5D);
              int firstRow;
              if (rowStart < -tileLimitTop)
              {
                firstRow = -tileLimitTop;
              }
              else
              {
                firstRow = rowStart;
              }
              int rowEnd = (int)Math.ceil((-(layer.previousOffset.y + y_) * fadeScale + extentBottom) / (MapConfig.tileSize * fadeScale) - 0.5D);
              int lastRow;
              if (rowEnd > tileLimitBottom)
              {
                lastRow = tileLimitBottom;
              }
              else
              {
                lastRow = rowEnd;
              }

              if ((lastRow >= firstRow) && (lastCol >= firstCol))
              {
                // Scales about the view centre by fadeScale and shifts by the offset to the
                // previous centre.
                gl.glPushMatrix();
                gl.glTranslatef(this.mapView.viewSize.x / 2.0F, this.mapView.viewSize.y / 2.0F, 0.0F);
                gl.glScalef((float)fadeScale, (float)fadeScale, 1.0F);
                gl.glTranslatef(-this.mapView.viewSize.x / 2.0F + (float)x_, -this.mapView.viewSize.y / 2.0F + (float)y_, 0.0F);

                int tilesDrawn = 0;
                for (int m = firstRow; m <= lastRow; m++)
                {
                  int y = layer.previousTile.y - m;
                  for (int n = firstCol; n <= lastCol; n++)
                  {
                    int x = layer.previousTile.x + n;
                    TileKey key = layer.createKey();
                    key.coord.x = x;
                    key.coord.y = y;
                    key.coord.zoom = layer.previousTile.zoom;
                    key.coord.x = Projection.wrapTileX(key.coord.x, key.coord.zoom);

                    TileTexture tile = (TileTexture)this.mapView.extras.get(key);

                    int texture;
                    if (tile != null) {
                      if (tile.textureId != 0)
                      {
                        texture = tile.textureId;
                      }
                      else {
                        int nativeMapKey = this.mapView.mapListener.acquire();
                        if (nativeMapKey != 0)
                        {
                          try {
                            texture = tile.loadIntoTexture(gl, nativeMapKey);
                          } catch (Exception ex) {
                            this.mapView.mapListener.release(nativeMapKey);
                            texture = 0;
                          }
                        } else {
                          texture = tile.loadTexture(gl);
                          if (texture != 0) {
                            this.mapView.mapListener.register(texture);
                          }
                        }

                        if (texture == 0) {
                          this.mapView.extras.remove(key);
                        }
                      }
                    }
                    else
                    {
                      texture = 0;
                    }
                    if (texture == 0)
                    {
                      key.priority = (Math.abs(m) + Math.abs(n));
                      if ((this.mapView.panDirection.y * m <= 0) && (this.mapView.panDirection.x * n <= 0))
                        tileQueue.addFirst(key);
                      else
                        tileQueue.add(key);
                    }
                    else
                    {
                      // A previous-level tile is drawn during the fade window or when the
                      // current-level tiles do not cover it; it counts as drawn either way.
                      if ((startFrameTime - this.mapView.lastFrameNanos < MapConfig.pollInterval * 1000000.0D) || (!Projection.isCovered(new MapViewport(x, y, layer.previousTile.zoom), parentLeft, parentTop, parentRight, parentBottom, this.mapView.mapTile.zoom, nonemptyParents)))
                      {
                        gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
                        float screenX = MapConfig.tileSize * n + screenLeft;
                        float screenY = MapConfig.tileSize * m + screenTop;
                        this.vertexBuffer.clear();
                        // Each edge moves defaultMode / 2 toward the centre, so the quad side is
                        // tileSize - defaultMode; 256 and 2 give 254. The current-level pass uses
                        // the same geometry.
                        this.vertexBuffer.put(screenX - MapConfig.tileSize / 2.0F + MapConfig.defaultMode / 2.0F);
                        this.vertexBuffer.put(screenY - MapConfig.tileSize / 2.0F + MapConfig.defaultMode / 2.0F);
                        this.vertexBuffer.put(screenX - MapConfig.tileSize / 2.0F + MapConfig.defaultMode / 2.0F);
                        this.vertexBuffer.put(MapConfig.tileSize / 2.0F + screenY - MapConfig.defaultMode / 2.0F);
                        this.vertexBuffer.put(MapConfig.tileSize / 2.0F + screenX - MapConfig.defaultMode / 2.0F);
                        this.vertexBuffer.put(screenY - MapConfig.tileSize / 2.0F + MapConfig.defaultMode / 2.0F);
                        this.vertexBuffer.put(screenX + MapConfig.tileSize / 2.0F - MapConfig.defaultMode / 2.0F);
                        this.vertexBuffer.put(screenY + MapConfig.tileSize / 2.0F - MapConfig.defaultMode / 2.0F);
                        this.vertexBuffer.position(0);
                        this.texCoordBuffer.position(0);
                        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
                      }
                      tilesDrawn++;
                    }
                  }
                }
                // Denominator uses the unclamped row and column ranges.
                layer.previousCoverage = (float)tilesDrawn / ((rowEnd - rowStart + 1) * (colEnd - colStart + 1));
                gl.glPopMatrix();
              }
              else {
                layer.previousCoverage = 0.0F; }
            }
            else
            {
              layer.previousCoverage = 0.0F;
            }
            // Current-level tiles are scaled about the view centre by zoomScale.
            gl.glPushMatrix();
            gl.glTranslatef(this.mapView.viewSize.x / 2.0F, this.mapView.viewSize.y / 2.0F, 0.0F);
            gl.glScalef((float)zoomScale, (float)zoomScale, 1.0F);
            gl.glTranslatef(-this.mapView.viewSize.x / 2.0F, -this.mapView.viewSize.y / 2.0F, 0.0F);
            for (int m = 0; m < tilesToDraw.size(); m++)
            {
              TileKey key = (TileKey)tilesToDraw.get(m);
              TileTexture tile = (TileTexture)this.mapView.extras.get(key);
              int texture = tile.textureId;

              if (texture != 0)
              {
                gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
                // Tile centre is the offset-zero centre plus the grid offset times tileSize.
                float screenX = buffer + ((XYInteger)offsetList.get(m)).x * MapConfig.tileSize;
                float screenY = ((XYInteger)offsetList.get(m)).y * MapConfig.tileSize + buffer_;
                this.vertexBuffer.clear();
                this.vertexBuffer.put(screenX - MapConfig.tileSize / 2.0F + MapConfig.defaultMode / 2.0F);
                this.vertexBuffer.put(screenY - MapConfig.tileSize / 2.0F + MapConfig.defaultMode / 2.0F);
                this.vertexBuffer.put(screenX - MapConfig.tileSize / 2.0F + MapConfig.defaultMode / 2.0F);
                this.vertexBuffer.put(MapConfig.tileSize / 2.0F + screenY - MapConfig.defaultMode / 2.0F);
                this.vertexBuffer.put(MapConfig.tileSize / 2.0F + screenX - MapConfig.defaultMode / 2.0F);
                this.vertexBuffer.put(screenY - MapConfig.tileSize / 2.0F + MapConfig.defaultMode / 2.0F);
                this.vertexBuffer.put(screenX + MapConfig.tileSize / 2.0F - MapConfig.defaultMode / 2.0F);
                this.vertexBuffer.put(screenY + MapConfig.tileSize / 2.0F - MapConfig.defaultMode / 2.0F);
                this.vertexBuffer.position(0);
                this.texCoordBuffer.position(0);
                // Fade freshly loaded tiles in
                if (MapConfig.pollInterval > 0)
                {
                  // Elapsed time since lastFrameNanos over pollInterval in nanoseconds, capped at
                  // 1; alpha then runs from 30/255 to 1, and a ratio of 0.5 gives about 0.56.
                  float timePassedRatio = (float)((startFrameTime - this.mapView.lastFrameNanos) / (MapConfig.pollInterval * 1000000.0D));
                  if (timePassedRatio > 1.0F) {
                    timePassedRatio = 1.0F;
                  }
                  if (timePassedRatio < 1.0F) {
                    fadingTile = 1;
                  }
                  gl.glColor4f(1.0F, 1.0F, 1.0F, (timePassedRatio * 225.0F + 30.0F) / 255.0F);
                }
                gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
              }
            }
            boolean collectLabels;
            // Labels are collected only when more than 30 ms have passed since the last
            // interaction.
            if (System.currentTimeMillis() - this.mapView.lastInteractionTime > 30L)
              collectLabels = true;
            else {
              collectLabels = false;
            }
            this.mapView.labelRefreshDue = (this.mapView.userInteracting && collectLabels);
            // Keeps the previous frame's result before placeLabels overwrites labelsChanging; both
            // feed the re-render and snapshot decisions.
            this.mapView.labelsWereChanging = this.mapView.labelsChanging;
            // Layout is requested when fully idle, when zoom, rotation or tilt changed, when
            // forced, when a refresh is due and neither held, tap-animating nor in an interaction
            // event, or when not interacting and no interaction event occurred.
            if ((!animating) && (this.mapView.flingState.startTime == 0L) && (this.mapView.zoomAnimator.endTime == 0L) && (!this.mapView.userInteracting)
              || (zoomChanged) || (this.mapView.forceLabelLayout) || (rotationChanged) || (tiltChanged)
              || ((this.mapView.labelRefreshDue) && (!this.mapView.holdLabels) && (!this.mapView.tapAnimating) && (!interactionEvent))
              || ((!this.mapView.userInteracting) && (!interactionEvent))) {
              labelsRequested = true;
            } else {
              labelsRequested = false;
            }
            // Runs once per visible layer, with that layer's zoomScale; the same flag is passed
            // for both placing and collecting.
            this.mapView.labelsChanging = placeLabels((float)zoomScale, labelsRequested, labelsRequested);

            if ((labelsRequested) || (zoomChanged)) {
              this.mapView.animate();
            }
            gl.glPopMatrix();
            gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
            // Marks that the first visible layer is done so later layers do not add keys to
            // listeners.
            firstLayerDone = 1;
          }
          gl.glDisable(GL10.GL_BLEND);
          // tapFrame advances once per frame; at 4 the animation finishes and stops, and a value
          // outside 0 to 4 stops it first.
          if (this.mapView.tapAnimating) {
            if ((this.mapView.tapFrame < 0) || (this.mapView.tapFrame > 4))
              this.mapView.stopTapAnimation();
            if (this.mapView.tapFrame == 4)
            {
              this.mapView.finishTapAnimation();
              this.mapView.stopTapAnimation();
            }
            else
            {
              this.mapView.tapFrame += 1;
            }
          }
          gl.glEnable(GL10.GL_BLEND);
          gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
          // Shapes are drawn untextured with alpha blending; only polylines receive the visible
          // tile keys.
          gl.glDisable(GL10.GL_TEXTURE_2D);
          for (int z = 0; z < this.mapView.markers.size(); z++) {
            Shape shape = (Shape)this.mapView.markers.get(z);
            if (shape.isVisible()) {
              if ((shape instanceof Polyline)) {
                Polyline polyline = (Polyline)shape;
                if (polyline.getPositions() == null) {
                  continue;
                }
                polyline.draw(gl, new GeoCoordinate(widtDiv2, heigDiv2), this.mapView.zoom, this.mapView.mapTile.zoom, this.mapView.listeners);
              } else if ((shape instanceof CircleShape)) {
                CircleShape circle = (CircleShape)shape;
                if (circle.getPosition() == null) {
                  continue;
                }
                circle.draw(gl, new GeoCoordinate(widtDiv2, heigDiv2), this.mapView.zoom);
              } else if ((shape instanceof LineOverlay)) {
                LineOverlay line = (LineOverlay)shape;
                if (line.getPoints() != null) {
                  line.draw(gl, new GeoCoordinate(widtDiv2, heigDiv2), this.mapView.zoom);
                }
              }
            }
          }
          gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
          gl.glDisable(GL10.GL_BLEND);
          gl.glEnable(GL10.GL_TEXTURE_2D);
          gl.glVertexPointer(2, GL10.GL_FLOAT, 0, this.vertexBuffer);

          // From here centX uses a base of 13, while widtDiv2 and heigDiv2 keep the tile-level
          // scale from above.
          centX = Math.pow(2.0D, this.mapView.zoom - 13.0F);
          gl.glEnable(GL10.GL_BLEND);
          // GL_ONE source blending expects premultiplied colour, which is how Android bitmaps are
          // stored when uploaded through GLUtils.texImage2D.
          gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

          for (int z = 0; z < this.mapView.labels.size(); z++)
          {
            ContentType listener = (ContentType)this.mapView.labels.get(z);

            // Groups are walked from last to first, so group 0 is drawn last and ends on top.
            ArrayList overlaysList = listener.getOverlayGroups(this.mapView.mapTile.zoom, this.mapView.listeners);
            Overlay selectedMarker = null;
            for (int tilePriority = overlaysList.size() - 1; tilePriority >= 0; tilePriority--)
            {
              ArrayList overlays = (ArrayList)overlaysList.get(tilePriority);
              ArrayList validOverlays = new ArrayList();
              for (int m = 0; m < overlays.size(); m++) {
                Overlay overlay = (Overlay)overlays.get(m);
                // Only overlays with a bitmap, a pixel point and visibility qualify; the first
                // qualifying one represents the group.
                if ((overlay.getLayer().getBitmap() != null) && (overlay.getPixelPoint() != null) && (overlay.isVisible()))
                {
                  validOverlays.add(overlay);
                }
              }
              if (validOverlays.size() == 0) {
                continue;
              }
              Overlay overlay = (Overlay)validOverlays.get(0);
              // Pixel point times centX minus the origin offset; y is negated before adding
              // heigDiv2.
              float markerX = (float)(overlay.getPixelPoint().x * centX - widtDiv2);
              float markerY = (float)(-overlay.getPixelPoint().y * centX + heigDiv2);

              Style style = overlay.getStyle();
              float yaw = style.getOffsetX();
              // Yaw is the style's x offset plus the map rotation in MAP mode.
              if (style.getHorizontal().equals(AnchorMode.MAP)) {
                yaw += this.mapView.rotationAnimator.getRotation();
              }
              // rotationReady is set just before the toggle test, so only the elapsed time decides
              // the toggle; mapView.alpha is subtracted from yaw.
              if ((overlay instanceof AnimatedItem)) {
                this.mapView.rotationReady = true;
                yaw -= this.mapView.alpha;
                AnimatedItem animatedMarker = (AnimatedItem)overlay;
                long tcur = System.nanoTime();
                // Toggle the animated marker every 1.5 seconds
                if ((this.mapView.rotationReady) && (tcur - animatedMarker.lastToggleTime > 1500000000.0D)) {
                  animatedMarker.lastToggleTime = tcur;
                  overlay.selected = (!overlay.selected);
                }
              }
              else if (overlay.selected) {
                // A selected non-animated overlay is drawn here as well; the last one found is
                // drawn again after the loop.
                selectedMarker = overlay;
              }
              float pitch = style.getOffsetY();
              // Pitch is the style's y offset minus the tilt in SCREEN mode.
              if (style.getVertical().equals(CoordinateMode.SCREEN)) {
                pitch -= this.mapView.rotationAnimator.getTilt();
              }
              gl.glPushMatrix();
              // Rotating by minus the map rotation after the translate cancels the frame's surface
              // rotation, so the net tilt is map tilt plus pitch; in SCREEN mode with offset 0 and
              // tilt 40 that nets 0, facing the viewer.
              gl.glTranslatef(markerX, markerY, 0.0F);
              gl.glRotatef(-this.mapView.rotationAnimator.getRotation(), 0.0F, 0.0F, 1.0F);
              gl.glRotatef(pitch, 1.0F, 0.0F, 0.0F);
              gl.glRotatef(yaw, 0.0F, 0.0F, 1.0F);
              gl.glScalef(fov, fov, 1.0F);
              drawMarker(gl, overlay);
              // The bubble shows the group's full size, counting overlays that did not qualify.
              if ((listener.isCountShown()) && (overlays.size() > 1)) {
                drawTextBubble(gl, overlay, "" + overlays.size());
              }
              gl.glPopMatrix();
            }
            // The selected marker is drawn last so that it stays on top
            if (selectedMarker != null) {
              float markerX = (float)(selectedMarker.getPixelPoint().x * centX - widtDiv2);
              float markerY = (float)(-selectedMarker.getPixelPoint().y * centX + heigDiv2);
              Style style = selectedMarker.getStyle();
              float yaw = style.getOffsetX();
              AnchorMode rotationMode = style.getHorizontal();
              if (rotationMode.equals(AnchorMode.MAP)) {
                yaw += this.mapView.rotationAnimator.getRotation();
              }
              float pitch = style.getOffsetY();
              CoordinateMode tiltMode = style.getVertical();
              if (tiltMode.equals(CoordinateMode.SCREEN)) {
                pitch -= this.mapView.rotationAnimator.getTilt();
              }
              gl.glPushMatrix();
              gl.glTranslatef(markerX, markerY, 0.0F);
              gl.glRotatef(-this.mapView.rotationAnimator.getRotation(), 0.0F, 0.0F, 1.0F);
              gl.glRotatef(pitch, 1.0F, 0.0F, 0.0F);
              gl.glRotatef(yaw, 0.0F, 0.0F, 1.0F);
              gl.glScalef(fov, fov, 1.0F);
              drawMarker(gl, selectedMarker);
              gl.glPopMatrix();
            }
          }

          gl.glDisable(GL10.GL_BLEND);
          gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

          if ((this.mapView.userOverlay.isVisible()) && (this.mapView.userOverlay.getCoordinate() != null))
          {
            float pixelDensity = (float)Math.pow(2.0D, this.mapView.zoom - 13.0F);
            float adjustedXx = (float)(this.mapView.userOverlay.getCoordinate().x * pixelDensity - widtDiv2);
            float adjustedYy = (float)(pixelDensity * -this.mapView.userOverlay.getCoordinate().y + heigDiv2);
            Style style = this.mapView.userOverlay.getSettings();
            // Alpha and beta follow the same MAP and SCREEN rules as markers.
            float alpha = style.getOffsetX();
            if (style.getHorizontal().equals(AnchorMode.MAP)) {
              alpha += this.mapView.rotationAnimator.getRotation();
            }
            float beta = style.getOffsetY();
            if (style.getVertical().equals(CoordinateMode.SCREEN)) {
              beta -= this.mapView.rotationAnimator.getTilt();
            }
            gl.glPushMatrix();
            gl.glTranslatef(adjustedXx, adjustedYy, 0.0F);
            gl.glRotatef(-this.mapView.rotationAnimator.getRotation(), 0.0F, 0.0F, 1.0F);
            gl.glRotatef(beta, 1.0F, 0.0F, 0.0F);
            gl.glRotatef(alpha, 0.0F, 0.0F, 1.0F);
            // The anchor shift is taken in the rotated frame, then the yaw and both x rotations
            // are undone, leaving net x rotation tilt + beta - tilt - beta = 0 so the overlay is
            // drawn parallel to the screen.
            gl.glTranslatef(-this.mapView.userOverlay.getAnchor().x * fov, -this.mapView.userOverlay.getAnchor().y * fov, 0.0F);
            gl.glRotatef(-alpha, 0.0F, 0.0F, 1.0F);
            gl.glRotatef(-this.mapView.rotationAnimator.getTilt() - beta, 1.0F, 0.0F, 0.0F);
            gl.glScalef(fov, fov, 1.0F);
            this.mapView.userOverlay.drawGl(gl, new ScreenPoint(0.0F, 0.0F));
            gl.glPopMatrix();
          }

          // Rotates by minus tilt and minus rotation about the view centre before drawing the
          // overlay layer.
          gl.glPushMatrix();
          gl.glTranslatef(this.mapView.viewSize.x / 2.0F, this.mapView.viewSize.y / 2.0F, 0.0F);
          gl.glRotatef(-this.mapView.rotationAnimator.getTilt(), 1.0F, 0.0F, 0.0F);
          gl.glRotatef(-this.mapView.rotationAnimator.getRotation(), 0.0F, 0.0F, 1.0F);
          gl.glTranslatef(-this.mapView.viewSize.x / 2.0F, -this.mapView.viewSize.y / 2.0F, 0.0F);
          gl.glVertexPointer(2, GL10.GL_FLOAT, 0, this.vertexBuffer);
          float density = AppState.displayMetrics.density;
          Position p = this.mapView.getCenterPosition();
          // 10 dp from the left and 50 dp above the bottom; density 2 gives (20, height - 100).
          ScreenPoint copyrightPad = new ScreenPoint(10.0F * density, this.mapView.viewSize.y - density * 50.0F);
          this.mapView.overlayLayer.draw(copyrightPad, this.mapView.zoom, (float)p.getLatitude(), this.mapView.mapTile.zoom, this.texCoordBuffer);
          gl.glPopMatrix();
          gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);

          gl.glDisable(GL10.GL_BLEND);
          gl.glEnable(GL10.GL_TEXTURE_2D);

          // The modelview is rebuilt like at the frame start but scaled by eyeDistance / nearPlane
          // only, with a y shift of visibleRect.top unless the widget is anchored at CENTER.
          if ((this.mapView.listener != null) && (this.mapView.listener.isVisible())) {
            XYInteger pos = this.mapView.listener.computeScreenPosition(this.mapView.viewSize);

            int y11 = 0;
            if (!this.mapView.listener.getAnchor().equals(OverlayAnchor.CENTER)) {
              y11 = this.mapView.visibleRect.top;
            }
            gl.glLoadIdentity();
            gl.glTranslatef(-this.mapView.viewSize.x / 2.0F, this.mapView.viewSize.y / 2.0F + y11, -this.mapView.rotationAnimator.eyeDistance);
            gl.glRotatef(180.0F, 1.0F, 0.0F, 0.0F);
            gl.glTranslatef(this.mapView.viewSize.x / 2.0F, this.mapView.viewSize.y / 2.0F + y11, 0.0F);
            // Cancels the perspective shrink at the map plane so widget units are screen pixels;
            // 1000 / 500 gives 2.
            float scale = this.mapView.rotationAnimator.eyeDistance / this.mapView.rotationAnimator.nearPlane;
            gl.glScalef(scale, scale, scale);
            gl.glTranslatef(pos.x - this.mapView.viewSize.x / 2.0F, y11 + (pos.y - this.mapView.viewSize.y / 2.0F), 0.0F);
            gl.glRotatef(this.mapView.rotationAnimator.getTilt(), 1.0F, 0.0F, 0.0F);
            gl.glRotatef(this.mapView.alpha, 0.0F, 0.0F, 1.0F);
            this.mapView.listener.draw(gl);
          }

          // Hand the missing tiles to the loader threads
          if (tileQueue.size() > 0) {
            // Sorted by TileKey's ordering; the stable sort keeps the front and back insertion
            // order among equal keys.
            Collections.sort(tileQueue);
            synchronized (this.mapView.tileRequests) {
              // Pending requests are replaced, not extended, and waiting threads are woken; when
              // the queue is empty the previous requests are left untouched.
              this.mapView.tileRequests.clear();
              this.mapView.tileRequests.addAll(0, tileQueue);
              this.mapView.tileRequests.notifyAll();
            }
          }

          // Take the requested snapshot once the map is settled on the target, or after 10 seconds
          if (this.mapView.snapshotRequest != null) {
            long waited = System.currentTimeMillis() - this.mapView.snapshotRequestTime;
            // A snapshot waits for a settled frame: nothing queued, animating, changing, fading or
            // requested, unless 10 seconds have passed; it is never taken while paused.
            if (((tileQueue.size() == 0) && (!animating) && (!this.mapView.labelsWereChanging) && ((!this.mapView.userInteracting) || (labelsRequested))
                && (!this.mapView.labelsChanging) && (fadingTile == 0) && (!interactionEvent) && (!renderRequested) && (!redrawRequested)
                || (waited > 10000L)) && (!this.mapView.paused)) {
              ScreenPoint target = this.mapView.mapToPixel(Projection.positionToPixel(this.mapView.snapshotRequest, this.mapView.getZoomLevel()), this.mapView.getZoomLevel());
              // The target must be within 32 pixels of the view centre on both axes, unless 10
              // seconds have passed.
              if ((Math.abs(target.x - this.mapView.viewSize.x / 2) < 32.0F) && (Math.abs(target.y - this.mapView.viewSize.y / 2) < 32.0F)
                  || (waited > 10000L)) {
                // Threads waiting on the request object are woken after the frame is captured,
                // then the request is cleared.
                this.mapView.snapshot = MapGLView.captureFrame(this.mapView.getContext(), this.mapView.viewSize.x, this.mapView.viewSize.y, gl);
                synchronized (this.mapView.snapshotRequest) {
                  this.mapView.snapshotRequest.notifyAll();
                }
                this.mapView.snapshotRequest = null;
              } else {
                this.mapView.requestRender();
              }
            } else {
              this.mapView.requestRender();
            }
          }
          // Another frame is requested while anything is still moving, fading or changing.
          if ((animating) || (this.mapView.labelsWereChanging) || ((this.mapView.userInteracting) && (!labelsRequested)) || (this.mapView.labelsChanging)
              || (fadingTile != 0) || (interactionEvent) || (renderRequested) || (redrawRequested)) {
            this.mapView.requestRender();
          }
        }
      }
      catch (Exception ex)
      {
      }
      // Recorded even when drawing threw.
      FrameStats.addFrameTime(System.nanoTime() - startFrameTime);

      // Callbacks run while mapView.lock is still held.
      if (centerChanged) {
        try {
          this.mapView.getCenterPosition();
          if (onReadyCallback != null) {
            onReadyCallback.onReady();
          }
          this.mapView.mapView.onCenterChanged();
        }
        catch (Exception ignored)
        {
        }

      }

      // Zoom is rounded for the callbacks; 13.6 reports 14.
      if (zoomChanged) {
        if (onZoomChangedCallback != null) {
          onZoomChangedCallback.onZoomChanged(Math.round(this.mapView.zoom));
        }
        this.mapView.mapView.onZoomChanged(Math.round(this.mapView.zoom));
      }
      if ((rotationChanged) && 
        (this.mapView.startTilt != this.mapView.rotationAnimator.getRotation())) {
        this.mapView.rotationAnimator.getRotation();
        this.mapView.mapView.onRotationChanged();
      }

      if ((tiltChanged) && 
        (this.mapView.startRotation != this.mapView.rotationAnimator.getTilt())) {
        this.mapView.rotationAnimator.getTilt();
        this.mapView.mapView.onTiltChanged();
      }

    }

  }

  @Override
  public final void onSurfaceChanged(GL10 gl, int width, int height)
  {
    // The frustum uses viewSize rather than width and height, so viewSize must
    // already hold the new size. At the near plane one unit is one pixel. onDrawFrame switches
    // back to modelview each frame.
    gl.glMatrixMode(GL10.GL_PROJECTION);
    gl.glLoadIdentity();
    gl.glFrustumf(-this.mapView.viewSize.x / 2.0F, this.mapView.viewSize.x / 2.0F, -this.mapView.viewSize.y / 2.0F, this.mapView.viewSize.y / 2.0F, this.mapView.rotationAnimator.nearPlane, this.mapView.rotationAnimator.farPlane + 1);
  }

  @Override
  public final void onSurfaceCreated(GL10 gl, EGLConfig config)
  {
    // First clear colour is white; onDrawFrame sets the grid colour after its first clear.
    gl.glClearColor(1.0F, 1.0F, 1.0F, 1.0F);
    // Dithering is disabled and perspective and point hints set to fastest once per surface.
    gl.glDisable(GL10.GL_DITHER);
    gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
    gl.glHint(GL10.GL_POINT_SMOOTH_HINT, GL10.GL_FASTEST);

    // Projection and the map engine are initialised and given the tile size before tiles are
    // requested.
    Projection.init();
    MapEngine.init();
    MapEngine.setTileSize(MapConfig.tileSize);

    // Tiles across and down plus one, times four, plus one; a 1080 by 1920 view with tileSize 256
    // gives 6 * 9 * 4 + 1 = 217.
    double horizRenderTiles = (float)mapView.viewSize.x / MapConfig.tileSize;
    double vertRenderTiles = (float)mapView.viewSize.y / MapConfig.tileSize;
    horizRenderTiles = Math.ceil(horizRenderTiles) + 1.0D;
    vertRenderTiles = Math.ceil(vertRenderTiles) + 1.0D;
    mapView.zoomStep = (int)(horizRenderTiles * vertRenderTiles * 4.0D) + 1;
    // Pool and caches are created only when null, so they survive surface recreation; the pool
    // gets zoomStep plus the thread count and the tile cache twice zoomStep.
    if (mapView.mapListener == null) {
      mapView.mapListener = new TexturePool(mapView.zoomStep + MapConfig.threadCount);
    }
    if (mapView.extras == null) {
      mapView.extras = new LargeTileCache(this, mapView.zoomStep * 2);
    }
    if (iconTextures == null) {
      iconTextures = new SmallTextureCache(this, MapGLView.tileGridSize * 2);
    }
    if (pinTextures == null) {
      pinTextures = new TextureCache(this);
    }
    // Runs after the caches exist and empties them, deleting the ids they held.
    releaseResources();

    // Reset before any tile thread is started.
    TileRenderThread.reset();

    // Only threads that are not alive are started, so running threads are left as they are.
    for (int i = 0; i < mapView.tileThreads.length; i++) {
      if (!mapView.tileThreads[i].isAlive()) {
        mapView.tileThreads[i].start();
      }
    }
    // Texturing is enabled before the view is notified that the surface exists.
    gl.glEnable(GL10.GL_TEXTURE_2D);
    mapView.mapView.onSurfaceCreated();
  }
}
