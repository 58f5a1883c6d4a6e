/*
 * Draws a map callout, either trimmed multi-line text in a bordered box with a downward arrow, or
 * a caller-supplied ViewGroup, and shows it through OpenGL as a textured quad whose bottom centre
 * sits at a screen anchor. Setters mark the bubble dirty; drawGl then recomputes bounds through
 * computeBounds, rasterizes the bubble with drawBubble into a bitmap and uploads it, and otherwise
 * reuses the existing texture. Bounds are kept relative to an origin at the arrow tip, so drawing
 * code offsets them by the anchor. The static paints and quad buffers are shared by every
 * instance, and the vertex buffer is rewritten on each drawGl call.
 */
package com.a.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.opengl.GLES10;
import android.opengl.GLUtils;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.app.AppState;
import com.app.map.exception.MapException;
import com.app.map.event.EventListener;
import com.app.map.event.EventSource;
import com.app.map.event.EventType;
import com.app.map.projection.GeoCoordinate;
import com.app.map.projection.Projection;
import com.app.map.projection.ScreenPoint;
import com.mirora.android.location.Position;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public final class TextBubble implements EventSource {
  /**
   * Longest line, in characters, drawn before truncation; recomputed from the screen width by
   * calcMaxLineLength whenever a bubble is constructed.
   */
  public static int maxLineLength;
  /**
   * Background colour that selects the first of the two view-group background resources.
   */
  public static int defaultBackgroundColor;
  public static int whiteColor;
  public static int arrowHeight;
  public static int arrowWidth;
  public static int paddingY;
  public static int paddingX;
  public static int cornerRadius;
  public static int strokeWidth;
  public static int strokeColor;
  public static boolean antiAlias;
  public static boolean textAntiAlias;
  public static int textColor;
  public static int textSize;
  /**
   * Created on first use and recoloured on each call by getFillPaint, so one Paint serves every
   * bubble.
   */
  private static Paint sharedFillPaint;
  private static Paint strokePaint;
  /**
   * Four (s, t) byte pairs, one for each quad corner that drawGl writes into vertices.
   */
  private static ByteBuffer texCoords;
  /**
   * Room for four (x, y) floats; refilled on every drawGl call.
   */
  private static FloatBuffer vertices;
  private Overlay style;
  private GeoCoordinate coordinate;
  private Position position;
  private boolean visible;
  private BubbleType type;
  private String text;
  /**
   * Set together with settings by setAnchorAndSettings; drawing does not read it and takes its
   * anchor as a parameter instead.
   */
  private ScreenPoint anchor;
  private Style settings;
  private int backgroundColor;
  /**
   * GL texture name; 0 means there is none yet, so drawGl generates one.
   */
  private int textureId;
  /**
   * Set by setters when the picture must be measured and rasterized again; cleared once drawBubble
   * or drawGl has redrawn it.
   */
  private boolean dirty;
  /**
   * True inside drawGl after it has recomputed bounds, so drawBubble does not measure a second
   * time.
   */
  private boolean rendering;
  /**
   * Bubble rectangle relative to an origin at the arrow tip; empty until first computed.
   */
  private RectF bounds;
  /**
   * Maps an event type to an ArrayList of listeners; filled by addListener.
   */
  private Map listeners;
  private ViewGroup viewGroup;
  private TextAlignment alignment;

  static
  {
    TextBubble.maxLineLength = 30;
    TextBubble.defaultBackgroundColor = Color.rgb(245, 245, 220);
    TextBubble.whiteColor = Color.rgb(255, 255, 255);
    TextBubble.arrowHeight = 15;
    TextBubble.arrowWidth = 16;
    TextBubble.paddingY = 5;
    TextBubble.paddingX = 5;
    TextBubble.cornerRadius = 0;
    TextBubble.strokeWidth = 2;
    TextBubble.strokeColor = 0xFF000000 | 13158600;
    TextBubble.antiAlias = false;
    TextBubble.textAntiAlias = true;
    TextBubble.textColor = -16777216;
    TextBubble.textSize = 15;
    TextBubble.sharedFillPaint = null;
    TextBubble.strokePaint = new Paint();
    TextBubble.strokePaint.setColor(TextBubble.strokeColor);
    TextBubble.strokePaint.setStyle(Paint.Style.STROKE);
    TextBubble.strokePaint.setStrokeWidth(TextBubble.strokeWidth);
    TextBubble.strokePaint.setAntiAlias(TextBubble.antiAlias);
    // Direct, native-order buffers are used because GL reads vertex and texture-coordinate data
    // outside the Java heap.
    ByteBuffer localByteBuffer = ByteBuffer.allocateDirect(8);
    localByteBuffer.order(ByteOrder.nativeOrder());
    texCoords = localByteBuffer;
    // Corners in strip order (0,0), (0,1), (1,0), (1,1).
    texCoords.put((byte) 0);
    texCoords.put((byte) 0);
    texCoords.put((byte) 0);
    texCoords.put((byte) 1);
    texCoords.put((byte) 1);
    texCoords.put((byte) 0);
    texCoords.put((byte) 1);
    texCoords.put((byte) 1);
    // Rewound so that GL reads from the first pair.
    texCoords.position(0);
    localByteBuffer = ByteBuffer.allocateDirect(32);
    localByteBuffer.order(ByteOrder.nativeOrder());
    // Eight floats, two for each corner of the quad.
    vertices = localByteBuffer.asFloatBuffer();
  }

  public TextBubble() {
    visible = false;
    type = BubbleType.TEXT;
    anchor = new ScreenPoint(0.0F, 0.0F);
    settings = new Style();
    backgroundColor = Color.rgb(230, 230, 230);
    textureId = 0;
    dirty = false;
    rendering = false;
    bounds = new RectF();
    listeners = new HashMap();
    alignment = TextAlignment.CENTER;
    // Needs AppState.displayMetrics to be set already, because the calculation measures against
    // the screen width and density.
    calcMaxLineLength();
  }

  /**
   * Paints the bubble into canvas with its bounds shifted by anchor, the point where the arrow tip
   * or the view group's bottom centre lands. It recomputes bounds only when dirty and not called
   * from drawGl, which has already done so, and it clears dirty at the end.
   */
  private void drawBubble(Canvas canvas, ScreenPoint anchor)
  {
    if ((this.dirty) && (!this.rendering))
      this.bounds = computeBounds();
    RectF bounds = new RectF(this.bounds);
    bounds.offset(anchor.x, anchor.y);
    float radius = TextBubble.cornerRadius * AppState.displayMetrics.density;
    if ((this.type.equals(BubbleType.VIEWGROUP)) && (this.viewGroup != null))
    {
      Bitmap.Config config = Bitmap.Config.ARGB_8888;
      // Bounds include one stroke width on each side, so the bitmap gets back the view's measured
      // size: measured 100x40 with stroke 2 gives bounds 104x44 and a 100x40 bitmap drawn at
      // left+2, top+2.
      int w = (int)(bounds.width() - TextBubble.strokeWidth * 2);
      int h = (int)(bounds.height() - TextBubble.strokeWidth * 2);
      Bitmap bitmap = Bitmap.createBitmap(w, h, config);
      Canvas canvas2 = new Canvas(bitmap);
      ViewGroup viewGroup = this.viewGroup;
      // Background and layout are redone only after a change; otherwise the view is drawn with its
      // last layout.
      if (this.dirty)
      {
        // background drawable chosen by the bubble colour
        if (this.backgroundColor == TextBubble.defaultBackgroundColor)
          viewGroup.setBackgroundResource(2130837615);
        else
          viewGroup.setBackgroundResource(2130837616);
        viewGroup.layout(0, 0, w, h);
      }
      viewGroup.draw(canvas2);
      Paint paint2 = new Paint();
      paint2.setAntiAlias(true);
      canvas.drawBitmap(bitmap, bounds.left + TextBubble.strokeWidth, bounds.top + TextBubble.strokeWidth, paint2);
    }
    else if ((this.type.equals(BubbleType.TEXT)) && (this.text != null))
    {
      // Fill first and then outline, so the stroke stays on top of the box.
      canvas.drawRoundRect(bounds, radius, radius, getFillPaint());
      canvas.drawRoundRect(bounds, radius, radius, strokePaint);
      float py = TextBubble.paddingY * AppState.displayMetrics.density;
      float px = TextBubble.paddingX * AppState.displayMetrics.density;
      Paint paint = createTextPaint(this.alignment);
      // Ascent is negative, so negating it and adding descent gives the full height of one line.
      float lineHeight = -paint.ascent() + paint.descent();
      String[] lines = this.text.trim().split("\n");
      for (int i = 0; i < lines.length; i++)
      {
        String line = lines[i];
        if (line.length() > TextBubble.maxLineLength)
          line = line.substring(0, TextBubble.maxLineLength - 3) + "...";
        if (this.alignment == TextAlignment.LEFT)
          canvas.drawText(line, bounds.left + px, bounds.top + py + (i + 0.8F) * lineHeight, paint);
        else if (this.alignment == TextAlignment.CENTER)
          canvas.drawText(line, (bounds.left + bounds.right) / 2.0F, bounds.top + py + (i + 0.8F) * lineHeight, paint);
      }
      // The arrow base starts one pixel above the box bottom, so its fill covers the box's lower
      // stroke there, and the tip lands exactly arrowHeight below the box, which is the anchor for
      // text bounds.
      int x = (int)bounds.left + (int)((bounds.right - bounds.left) / 2.0F);
      int y = (int)bounds.bottom - 1;
      Point p1 = new Point(x - TextBubble.arrowWidth / 2, y);
      Point p2 = new Point(TextBubble.arrowWidth / 2 + x, y);
      Point p3 = new Point(x, y + TextBubble.arrowHeight + 1);
      Path p = new Path();
      p.setFillType(Path.FillType.EVEN_ODD);
      p.moveTo(p1.x, p1.y);
      p.lineTo(p2.x, p2.y);
      p.lineTo(p3.x, p3.y);
      p.lineTo(p1.x, p1.y);
      p.close();
      canvas.drawPath(p, getFillPaint());
      // Only the two slanted sides are stroked, leaving the base open so that the arrow joins the
      // box without a line across it.
      Path outline = new Path();
      outline.setFillType(Path.FillType.EVEN_ODD);
      outline.moveTo(p1.x, p1.y + 1);
      outline.lineTo(p3.x, p3.y);
      outline.lineTo(p2.x, p2.y + 1);
      canvas.drawPath(outline, strokePaint);
    }
    // Reached for either type, even when nothing was drawn.
    dirty = false;
  }

  /**
   * Builds a new Paint on each call; the text size is scaled by display density.
   */
  private static Paint createTextPaint(TextAlignment align) {
    Paint paint = new Paint();
    paint.setColor(TextBubble.textColor);
    if (align == TextAlignment.LEFT)
      paint.setTextAlign(Paint.Align.LEFT);
    else
      paint.setTextAlign(Paint.Align.CENTER);
    paint.setTextSize(TextBubble.textSize * AppState.displayMetrics.density);
    paint.setAntiAlias(TextBubble.textAntiAlias);
    return paint;
  }

  /**
   * Returns the shared static paint set to this bubble's colour; that colour holds only until
   * another bubble calls this method.
   */
  private Paint getFillPaint() {
    if (sharedFillPaint == null) {
      sharedFillPaint = new Paint();
    }
    sharedFillPaint.setColor(this.backgroundColor);
    return sharedFillPaint;
  }

  /**
   * Counts loop passes, each appending two characters, until the text is as wide as the screen
   * minus twice paddingX, and stores the count in the static maxLineLength shared by every bubble.
   */
  private static void calcMaxLineLength()
  {
    StringBuilder stringBuilder = new StringBuilder();
    int maxLineLength = 0;
    Paint paint = new Paint();
    paint.setTextSize(TextBubble.textSize * AppState.displayMetrics.density);
    float textWidth;
    do {
      maxLineLength++;
      stringBuilder.append("a0");
      textWidth = paint.measureText(stringBuilder.toString());
    } while (textWidth < AppState.displayMetrics.widthPixels - 2 * TextBubble.paddingX);
    TextBubble.maxLineLength = maxLineLength;
  }

  public final ScreenPoint getAnchor() {
    return this.anchor;
  }

  public final void setBackgroundColor(int backgroundColor) {
    this.backgroundColor = backgroundColor;
    this.dirty = true;
  }

  /**
   * Accepts only the CLICK type paired with a ClickListener and throws MapException for anything
   * else; a listener added twice is stored twice and is called twice.
   */
  @Override
  public final void addListener(int eventType, EventListener listener)
    throws MapException
  {
    boolean isValid = (eventType == EventType.CLICK) && (listener instanceof ClickListener);
    if (!isValid) {
      throw new MapException("not valid event type/listener pair.");
    }
    if (!this.listeners.containsKey(eventType)) {
      this.listeners.put(eventType, new ArrayList());
    }
    ((ArrayList)this.listeners.get(eventType)).add(listener);
  }

  /**
   * Text bubbles ignore the event and call every click listener in the order added; view-group
   * bubbles forward the event to the view.
   */
  public final void handleTouch(MotionEvent event)
  {
    if ((this.type.equals(BubbleType.TEXT)) && (this.listeners.containsKey(EventType.CLICK)))
    {
      ArrayList listeners = (ArrayList)this.listeners.get(EventType.CLICK);
      for (int i = 0; i < listeners.size(); i++)
        ((ClickListener)listeners.get(i)).onClick();
    }
    else if (this.type.equals(BubbleType.VIEWGROUP))
    {
      this.viewGroup.dispatchTouchEvent(event);
    }
  }

  /**
   * Switches the bubble to view-group mode and sets the white background colour, which selects the
   * second background resource.
   */
  public final void setViewGroup(ViewGroup viewGroup)
  {
    this.viewGroup = viewGroup;
    this.dirty = true;
    this.type = BubbleType.VIEWGROUP;
    setBackgroundColor(whiteColor);
  }

  public final void setAlignment(TextAlignment alignment) {
    this.alignment = alignment;
    this.dirty = true;
  }

  public final void setOverlay(Overlay style) {
    this.style = style;
  }

  public final void setAnchorAndSettings(ScreenPoint anchor, Style style) {
    this.anchor = anchor;
    this.settings = style;
  }

  /**
   * Projects the position to a map pixel coordinate; on MapException it clears both fields before
   * rethrowing, so computeBounds then returns an empty rectangle.
   */
  public final void setPosition(Position position)
    throws MapException
  {
    try {
      this.coordinate = Projection.positionToPixel(position, 13.0F);
      this.position = position;
    } catch (MapException e) {
      this.coordinate = null;
      this.position = null;
      throw e;
    }
  }

  /**
   * Draws the bubble as a blended, textured quad whose bottom centre is at anchor. It generates a
   * texture on the first call or after releaseTexture, and it rasterizes and uploads only while
   * dirty; otherwise the existing texture is reused.
   */
  public final void drawGl(GL10 gl, ScreenPoint anchor)
  {
    gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
    gl.glTexCoordPointer(2, GL10.GL_BYTE, 0, texCoords);
    gl.glEnable(GL10.GL_BLEND);
    gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    if (this.textureId == 0)
    {
      IntBuffer buffer = IntBuffer.allocate(1);
      gl.glGenTextures(1, buffer);
      this.textureId = buffer.get(0);
    }
    gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureId);
    if (this.dirty)
    {
      this.bounds = computeBounds();
      // Signals to drawBubble that bounds are already fresh.
      this.rendering = true;
    }
    // Texture sides are the values Projection.nextPowerOfTwo returns for the bubble width and for
    // its height plus arrowHeight.
    int w = Projection.nextPowerOfTwo(this.bounds.width());
    int h = Projection.nextPowerOfTwo(this.bounds.height() + TextBubble.arrowHeight);
    // The quad is centred on anchor.x and ends at anchor.y.
    float x1 = anchor.x - w / 2.0F;
    float y1 = anchor.y - h;
    if (this.dirty) {
      Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      // Cleared to transparent, so the area outside the bubble blends away.
      bitmap.eraseColor(0);
      // Placing the origin at the bitmap's bottom centre puts the bubble's bottom centre there,
      // matching the quad's placement at the anchor.
      ScreenPoint p = new ScreenPoint(w / 2.0F, h);
      drawBubble(canvas, p);
      gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
      gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
      gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
      gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
      // Linear filtering and edge clamping are set before the upload; clamping keeps edge texels
      // from wrapping to the opposite side.
      GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
      this.dirty = false;
    }
    ((Buffer) TextBubble.vertices).clear();
    TextBubble.vertices.put(x1);
    TextBubble.vertices.put(y1);
    TextBubble.vertices.put(x1);
    TextBubble.vertices.put(y1 + h);
    TextBubble.vertices.put(x1 + w);
    TextBubble.vertices.put(y1);
    TextBubble.vertices.put(x1 + w);
    TextBubble.vertices.put(y1 + h);
    ((Buffer) TextBubble.vertices).position(0);
    ((Buffer) TextBubble.texCoords).position(0);
    gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    gl.glDisable(GL10.GL_BLEND);
    this.rendering = false;
  }

  public final void setVisible(boolean visible) {
    this.visible = visible;
  }

  /**
   * Deletes the GL texture and marks the bubble dirty, so the next drawGl generates a new name and
   * uploads the picture again.
   */
  public final void releaseTexture() {
    if (this.textureId != 0) {
      IntBuffer buffer = IntBuffer.allocate(1);
      ((Buffer) buffer).clear();
      buffer.put(0, this.textureId);
      ((Buffer) buffer).position(0);
      GLES10.glDeleteTextures(1, buffer);
      this.textureId = 0;
      this.dirty = true;
    }
  }

  /**
   * Unlike handleTouch, this never calls the click listeners.
   */
  public final void dispatchTouch(MotionEvent event) {
    if (this.type.equals(BubbleType.VIEWGROUP))
      this.viewGroup.dispatchTouchEvent(event);
  }

  public final boolean isVisible()
  {
    return this.visible;
  }

  public final int getBackgroundColor()
  {
    return this.backgroundColor;
  }

  public final Overlay getOverlay() {
    return this.style;
  }

  public final Style getSettings() {
    return this.settings;
  }

  public final RectF getBounds() {
    return this.bounds;
  }

  public final GeoCoordinate getCoordinate() {
    return this.coordinate;
  }

  /**
   * Returns bounds relative to the arrow tip at (0,0); the result is empty when coordinate is null
   * or when the type has no view group or text to show. Holds the lock on coordinate while
   * measuring.
   */
  public final RectF computeBounds()
  {
    RectF bounds;
    if (this.coordinate == null)
      bounds = new RectF();
    else {
      synchronized (this.coordinate) {
        ScreenPoint position = new ScreenPoint(0.0F, 0.0F);
        if (this.type.equals(BubbleType.VIEWGROUP))
          if (this.viewGroup == null) {
            bounds = new RectF();
          } else {
            ViewGroup viewGroup = this.viewGroup;
            // background drawable chosen by the bubble colour
            if (this.backgroundColor == defaultBackgroundColor)
              viewGroup.setBackgroundResource(2130837615);
            else
              viewGroup.setBackgroundResource(2130837616);
            // measure(0, 0) passes unspecified specs, so the view reports the size it wants.
            viewGroup.measure(0, 0);
            int w = viewGroup.getMeasuredWidth() + (strokeWidth << 1);
            int h = viewGroup.getMeasuredHeight();
            h += (strokeWidth << 1);
            // View-group bounds end at the origin with no space left for an arrow, since none is
            // drawn for them.
            bounds = new RectF(position.x - (w >> 1), position.y - h, (w >> 1) + position.x, position.y);
          }
        else if (this.text == null) {
          bounds = new RectF();
        } else {
          Paint localPaint = createTextPaint(this.alignment);
          float textW = 0.0F;
          float px = TextBubble.paddingX * AppState.displayMetrics.density;
          float py = TextBubble.paddingY * AppState.displayMetrics.density;
          String[] lines = this.text.trim().split("\n");
          for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            if (line.length() > TextBubble.maxLineLength)
              line = line.substring(0, TextBubble.maxLineLength - 3) + "...";
            float lineW = localPaint.measureText(line);
            if (lineW > textW)
              textW = lineW;
          }
          float lineHeight = -localPaint.ascent() + localPaint.descent();
          // With py 5, lineHeight 20 and two lines, textH = 10 + 40 = 50, so with arrowHeight 15
          // the box runs from y -65 to -15 and the arrow fills -15 to 0.
          float textH = 2.0F * py + lineHeight * lines.length;
          textW += 2.0F * px;
          bounds = new RectF(position.x - textW / 2.0F, position.y - textH - TextBubble.arrowHeight, textW / 2.0F + position.x, position.y - TextBubble.arrowHeight);
        }
      }
    }
    return bounds;
  }
}
