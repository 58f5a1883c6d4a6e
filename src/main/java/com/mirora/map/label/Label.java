/*
 * Base class for map text labels drawn with OpenGL ES 1.0. Subclasses implement drawLabel once per
 * frame, while static helpers render text into bitmaps and upload them as textures. All helpers
 * share one Paint, so initPaint must run before renderBitmap, measureText or createTexture.
 * renderBitmap splits text of eight or more characters into two lines and draws into a bitmap
 * reused from a size-keyed cache. createTexture uploads that bitmap at once, and clearBitmapCache
 * recycles every cached bitmap.
 */
package com.mirora.map.label;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;
import android.opengl.GLES10;
import android.opengl.GLUtils;

import com.app.AppState;
import com.app.map.projection.MapViewport;
import com.app.map.projection.Projection;
import com.app.map.projection.ScreenPoint;
import com.a.render.TextureEntry;
import com.mirora.map.LabelCollider;
import com.mirora.util.XYInteger;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.Iterator;
import java.util.LinkedHashMap;

import javax.microedition.khronos.opengles.GL10;

public abstract class Label {

	/**
	 * Drawing surfaces keyed by texture width and height; renderBitmap returns the cached bitmap
	 * itself, so its pixels hold only until the next render of the same size.
	 */
	private static LinkedHashMap bitmapCache = new BitmapLruCache();
	/**
	 * Shared by all labels; null until initPaint runs, and its size, color and style are
	 * overwritten on every render.
	 */
	protected static Paint paint;
	public static int basePadding = 8;
	/**
	 * Tile coordinates that MultiRectLabel offsets against the viewport's tile coordinates to
	 * place its path on screen.
	 */
	public int anchorX, anchorY;
	/**
	 * state is what drawLabel returns (MultiRectLabel uses 0, 1, 2, 4 and 6); maxPoints bounds how
	 * many path points are read.
	 */
	public int zoom, state, maxPoints;
	public float alpha;
	public String text;
	public int color, bgColor, fontSize, paddingX, paddingY;
	/**
	 * Millisecond timestamp of the last fade update.
	 */
	public double lastTime;
	  
	/**
	 * Places and draws the label for one frame, adding its hit rects to labelCollider when placed,
	 * and returns the new state; textureLoadBudget caps texture creation.
	 */
	public abstract int drawLabel(XYInteger origin, MapViewport viewport, ScreenPoint fractionalPart,  
			float rotationAngle, float sin, float cos, float maxPointDensity, 
			LabelCollider labelCollider, ByteBuffer indexBuffer, FloatBuffer vertexBuffer, 
			boolean receivedAllTiles, LoadBudget textureLoadBudget, LinkedHashMap textureCache, LinkedHashMap cache);
	  
	/**
	 * A negative rectBgColor means no background: a white outline is drawn, then the text at x 0.
	 * A nonnegative one draws the nine-patch background and insets the text by padding.
	 * Synchronized because the Paint and cached bitmaps are shared.
	 */
	public static synchronized Bitmap renderBitmap(String str, int rectBgColor, int fontSize, int textColor) {
	    paint.setTextSize(fontSize);
	    //arr代表文字的排列情况. 8个字及以上就分2行显示
	    String arr[] = new String[2];
	    arr[0] = str;
	    int strLen = str.length();
	    // The density is truncated before doubling, so a scaledDensity of 1.5 gives 2 and 3.0
	    // gives 6.
	    int padding = (int) AppState.displayMetrics.scaledDensity * 2;
	    float textWidth;
	    float textHeight;
	    float lineHeight;
	    int width;
	    int height;
	    int row;  //文字排列的行数
	    if (strLen >= 8) {
	    	// On odd lengths the first line takes the extra character: 9 characters split 5 and 4,
	    	// and 8 split 4 and 4.
	    	arr[0] = str.substring(0, (strLen + 1) >> 1);
	    	arr[1] = str.substring((strLen + 1) >> 1);
	    	//取两行中最长的一行的宽度
	    	textWidth = Math.max(paint.measureText(arr[0]), paint.measureText(arr[1])) + (rectBgColor >= 0 ? padding : 0) * 2;
	    	lineHeight = -paint.ascent() + paint.descent();
	    	textHeight = (rectBgColor >= 0 ? padding : 0) + 2.0F * lineHeight;
	    	width = (int) textWidth;
	    	height = (int) textHeight;
	    	row = 2;
	    } else {
	    	//当文字个数小于8个。只显示在一行
	    	textWidth = paint.measureText(str) + (rectBgColor >= 0 ? padding : 0) * 2;
	    	width = (int) textWidth;
	    	lineHeight = -paint.ascent() + paint.descent();
	    	textHeight = (rectBgColor >= 0 ? padding : 0) + lineHeight;
	    	height = (int) textHeight;
	    	row = 1;
	    }
	    float baseOffset = fontSize;  //基线距离顶边的偏移.
	    // The bitmap takes nextPowerOfTwo of the measured extents, while width and height,
	    // truncated from the same values, bound only the background drawable.
	    int texWidth = Projection.nextPowerOfTwo(textWidth);
	    int texHeight = Projection.nextPowerOfTwo(textHeight);
	    XYInteger key = new XYInteger(texWidth, texHeight);
	    Bitmap bitmap = (Bitmap)bitmapCache.get(key);
	    // A cached bitmap of the same size is cleared to fully transparent and reused instead of
	    // allocating a new one.
	    if (bitmap != null){
	      bitmap.eraseColor(0);
	    } else {
	        // ARGB_4444 keeps an alpha channel for the outline at half the memory of ARGB_8888.
	        bitmap = Bitmap.createBitmap(texWidth, texHeight, Bitmap.Config.ARGB_4444);
	        bitmapCache.put(key, bitmap); 
	    }
	    
	    Canvas canvas = new Canvas(bitmap);
	    float hStart;	//第一个字的起始位置x, 如果有背景框hStart后移padding个点
	    
	    if (rectBgColor >= 0)
	    { 
	      NinePatchDrawable drawable = SingleRectLabel.getNinePatch(rectBgColor);
	      // With no nine-patch for the color, the background is skipped but the text is still
	      // inset by padding.
	      if ((drawable != null)){
	    	  drawable.setBounds(0, 0, width, height);
	        drawable.draw(canvas);
	      }
	      
	      hStart = 0.0F + padding;
	    }
	    else{
	      //没有背景框时先画白色描边
	      paint.setColor(0xffffffff);
	      // The stroke width set by initPaint makes the outline extend past the glyphs, so the
	      // fill pass leaves a white edge around them.
	      paint.setStyle(Paint.Style.STROKE);
	      for(int i=0; i<row; i++){
		      canvas.drawText(arr[i], 0.0F, i * lineHeight + baseOffset, paint);
	      }
	      hStart = 0.0F;
	    }
	    
	    // OR-ing in 0xff000000 makes the text opaque whatever alpha textColor carries, so 0 yields
	    // black.
	    paint.setColor(0xff000000 | textColor);
	    paint.setStyle(Paint.Style.FILL);
	    for(int i=0; i<row; i++){
		    canvas.drawText(arr[i], hStart, i * lineHeight + baseOffset, paint);
	    }
	    
	    return bitmap;
	  }
	/**
	 * Returns the size renderBitmap would give str, without padding, splitting at the same index;
	 * x is the widest line and y is one or two line heights.
	 */
	public static ScreenPoint measureText(String str, int fontSize){

		ScreenPoint result = new ScreenPoint(0, 0);
		paint.setTextSize(fontSize);
		int strLen = str.length();
		int row = 1;
		float lineHeight = 0;  //行高
		//文字不少于8个的就分两行显示,
		if(strLen >= 8){
			row = 2;
			String arr[] = new String[row];
	    	arr[0] = str.substring(0, (strLen+1)>>1);
	    	arr[1] = str.substring((strLen+1)>>1);
	    	float w1 = paint.measureText(arr[0]);
	    	float w2 = paint.measureText(arr[1]);
	    	//第一行和第二行中长的那个.
	    	result.x = Math.max(w1, w2);
	    	lineHeight = -paint.ascent() + paint.descent();
	    	result.y = lineHeight * row;
		}else{
			result.x = paint.measureText(str);
			result.y = -paint.ascent() + paint.descent();
		}
		return result;
	}
	  
	/**
	 * Must run before the other helpers, once display metrics exist. basePadding becomes 16 when 8
	 * times density exceeds 8 and 8 otherwise: density 1.5 gives 12 and so 16, while 1.0 gives 8.
	 */
	public static void initPaint() {
	    float scale = AppState.displayMetrics.density;
	    basePadding = (int)(8f*scale);
	    if(basePadding > 8){
	    	basePadding  = 16;
	    }else{
	    	basePadding = 8;
	    }
	    paint = new Paint();
	    paint.setAntiAlias(true);
	    paint.setTypeface(Typeface.DEFAULT);
	    paint.setStrokeWidth(scale * 2.0F);
	  }

	/**
	 * Renders str with no background and black text, then uploads it to a new texture with linear
	 * filtering and edge clamping. It needs a current GL context on the calling thread. On any
	 * exception the generated texture name is deleted and null is returned.
	 */
	public static TextureEntry createTexture(String str, int fontSize){
		IntBuffer buffer = IntBuffer.allocate(1);
		GLES10.glGenTextures(1, buffer);
		int textureID = buffer.get(0);
		GLES10.glBindTexture(GL10.GL_TEXTURE_2D, textureID);
		TextureEntry textureEntry;
		try {
			Bitmap bitmap = renderBitmap(str, -1, fontSize, 0);
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			GLES10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			GLES10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			GLES10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
			GLES10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
			textureEntry = new TextureEntry();
			textureEntry.size.x = Projection.nextPowerOfTwo(width);
			textureEntry.size.y = Projection.nextPowerOfTwo(height);
			textureEntry.textureId = textureID;
		} catch (Exception e) {
			// Reuses the buffer to pass the single texture name to glDeleteTextures, reset to
			// position 0 first.
			buffer.clear();
			buffer.put(0, textureID);
			buffer.position(0);
			GLES10.glDeleteTextures(1, buffer);
			textureEntry = null;
		}
		return textureEntry;
	  }
	  
	  /**
	   * Recycles each cached bitmap not already recycled, then empties the cache, so bitmaps
	   * returned earlier become unusable and later renders allocate afresh.
	   */
	  public static synchronized void clearBitmapCache() {
	    Iterator iter = bitmapCache.values().iterator();
	    while (true) {
	    	Bitmap bitmap = null;
	      if (!iter.hasNext()) {
	        bitmapCache.clear();
	        return;
	      }
	      bitmap = (Bitmap)iter.next();
	      if ((bitmap != null) && (!bitmap.isRecycled())) {
	        bitmap.recycle();
	      }
	    }
	  }
}
