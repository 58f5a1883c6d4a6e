/*
 * Draws a label along a polyline, with one texture per character, each rotated to the local path
 * direction. drawLabel walks the points from a saved cursor and advances one character width per
 * glyph. It restarts the run after an overlap with a rect already in the LabelCollider, after a
 * sharp turn, or, on a first placement, after leaving the collider area. Once every character fits
 * and one is on screen, it registers the hit rects, advances a fade-in and gets cached
 * per-character textures within a budget. It then draws each character as a rotated quad. state,
 * cursor and pointIndex carry placement and fade between frames.
 */
package com.mirora.map.label;

import android.graphics.Bitmap;
import android.opengl.GLES10;
import android.opengl.GLUtils;

import com.app.AppState;
import com.app.MapConfig;
import com.app.map.projection.MapViewport;
import com.app.map.projection.Projection;
import com.app.map.projection.ScreenPoint;
import com.a.render.TextureEntry;
import com.mirora.map.HitRect;
import com.mirora.map.LabelCollider;
import com.mirora.util.XYInteger;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.LinkedHashMap;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class MultiRectLabel extends Label{

	static {
		// Builds and discards one empty instance when the class loads; the constructor reads
		// AppState.displayMetrics, which must already be set by then.
		new MultiRectLabel("", 0, 0, 0, 0, 0, 0, null, 0, 0, 0);
	}
	
    /**
     * Per-character textures, indexed like text, filled only after placement succeeds.
     */
    private TextureEntry[] textures;
    /**
     * Path in path coordinates, turned into screen positions by adding baseX and baseY; only the
     * first maxPoints entries are read.
     */
    public XYInteger[] points;
    /**
     * Measured once from the first character and used as the cell size for every glyph.
     */
    public ScreenPoint firstCharSize;
    /**
     * One screen-pixel square per character; all of them are added to the collider when the label
     * is placed.
     */
    public HitRect[] hitRects;
    public ScreenPoint charCenters[];
    /**
     * Encoded direction per glyph: the unit x component, plus 3 when the segment points up the
     * screen.
     */
    public float angles[];
    
    public static float SQRT2 = (float)Math.sqrt(2.0D);
    /**
     * Together with cursor, the point index and position where the last placement run began.
     */
    public int pointIndex;
    public ScreenPoint cursor;
    public float halfCharWidth;
	    
	/**
	 * Scales font_size by density and adds one, keeping the larger of that and the raw size: 12 at
	 * density 2 gives 25, while at 0.75 it gives 10, so 12 stays. The label starts in state 0 with
	 * alpha 0, and the per-character arrays are sized to str.
	 */
	private MultiRectLabel(String str, int max_points, int color, int rect_bg_color, 
			int font_size, int padding_x, int padding_y, XYInteger[] pts, int anchor_x, int anchor_y, 
			int l) {
	    text = str; 
	    maxPoints = max_points; 
	    this.color = color; 
	    this.bgColor = rect_bg_color;
	    int i = (int)(font_size*AppState.displayMetrics.density) + 1;
	    this.fontSize = (i > font_size) ? i : font_size;
	    this.paddingX = padding_x; 
	    this.paddingY = padding_y; 
	    this.points = pts;  //用于计算位置。是points的引用
	    this.anchorX = anchor_x; 
	    this.anchorY = anchor_y; 
	    this.zoom = l; 
	    this.lastTime = 0.0D; 
	    this.alpha = 0.0F; 
	    this.state = 0;
	    
	    int strLen = str.length();
	    this.textures = new TextureEntry[strLen];
	    this.hitRects = new HitRect[strLen];
	    this.charCenters = new ScreenPoint[strLen];
	    for(int i1=0; i1<strLen; i1++){
	    	this.charCenters[i1] = new ScreenPoint(0, 0);
	    	this.hitRects[i1] = new HitRect(); 
	    }
	    this.angles = new float[strLen];		//每个文字的角度
	    this.cursor = new ScreenPoint(0, 0);
	    this.pointIndex = 0;
	    this.firstCharSize = null;
	    this.halfCharWidth = 0;
	}
	
	/**
	 * Like Label.createTexture but uses this label's font size and color, and on success stores
	 * the entry in cache under key; on failure nothing is cached and null is returned.
	 */
	private TextureEntry createCharTexture(String str, String key,
			LinkedHashMap cache) {
		IntBuffer intBuf = IntBuffer.allocate(1);
		GLES10.glGenTextures(1, intBuf);
		int id = intBuf.get(0);
		GLES10.glBindTexture(GL10.GL_TEXTURE_2D, id);
		TextureEntry textureEntry;
		try {

			Bitmap bitmap = renderBitmap(str, -1, this.fontSize,
					this.color);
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
			textureEntry.textureId = id;
			cache.put(key, textureEntry);
		} catch (Exception e) {
			intBuf.clear();
			intBuf.put(0, id);
			intBuf.position(0);
			GLES10.glDeleteTextures(1, intBuf);
			textureEntry = null;
		}

		return textureEntry;
	}
	  
	  /**
	   * Returns the state after this frame: normally 1 or 2 once drawn (faded in or fading), 4
	   * when not drawn at this zoom or not placed with a glyph on screen, and 6 when a texture is
	   * not yet available.
	   */
	  @Override
	  public final int drawLabel(XYInteger mapPixelXY, MapViewport mapViewport, ScreenPoint fractionalPart, float rotationAngle, float sin, float cos, float maxPointDensity, LabelCollider labelCollider, ByteBuffer indexBuffer, FloatBuffer vertexBuffer, boolean receivedAllTiles, LoadBudget textureLoadBudget, LinkedHashMap textureCache, LinkedHashMap cache){
		int tileSize = MapConfig.tileSize;
		int mapPixelLeft = mapPixelXY.x;
		int mapPixelTop = mapPixelXY.y;
		    
		//注意锚点的计算, 屏幕左上角为(0, 0). 往右为正,x轴, 往下为y轴正.
	    float baseX = mapPixelLeft + fractionalPart.x + (anchorX - mapViewport.x) * tileSize - (tileSize >> 1);
	    float baseY = mapPixelTop + fractionalPart.y + (mapViewport.y - anchorY) * tileSize - (tileSize >> 1);
	
		// Labels are placed only at their own zoom; otherwise state becomes 4, so a later matching
		// frame restarts from points[0].
		if (zoom == mapViewport.zoom) {
			if (firstCharSize == null) {
				firstCharSize = measureText(text.substring(0, 1), fontSize);
				halfCharWidth = firstCharSize.x / 2.0f;
			}		

			int len = text.length();
			ScreenPoint curPt = new ScreenPoint(points[0].x, points[0].y);

			ScreenPoint firstCharPt = new ScreenPoint(0, 0);
			ScreenPoint lastCharPt = new ScreenPoint(0, 0);
			float unitX = 0;
			float l1 = firstCharSize.x / maxPointDensity;	//每个字沿路线占用的长度
			float l2 = halfCharWidth * SQRT2;	//碰撞矩形的半边长
			boolean allOutside = true;	//是否所有已放置的字都在屏幕外
			int charIndex = 0;
			boolean findP2 = true;
			XYInteger p2 = null;
			float dist = 0;
			float unitY = 0;
			int rotateType = 0;
			float stepX = 0;
			float stepY = 0;
			int p1;
			//根据上一次的状态决定从哪个点开始
			if (state != 4 && state != 0) {
				// States other than 0 and 4 resume from the saved cursor so a shown label keeps
				// its spot; 0 and 4 start at points[0] aiming at points[1].
				curPt.x = this.cursor.x;
				curPt.y = this.cursor.y;
				p1 = pointIndex;
			} else {
				this.cursor.x = (int) curPt.x;
				this.cursor.y = (int) curPt.y;
				pointIndex = 1;
				p1 = 1;
			}
			charLoop: while (p1 < maxPoints && charIndex < len) {
				float newUnitX;
				float newUnitY;
				// findP2 means a new target must be read from points[p1]; while it is false, the
				// same segment and step are reused.
				if (findP2) {
					p2 = points[p1];
					float offx = p2.x - curPt.x;
					float offy = p2.y - curPt.y;
					dist = (float) Math.sqrt(offx * offx + offy * offy);
					//需要判断两个点之间的距离与文字大小的比较.
					if (dist < l1) {
						// Before the first glyph, the run's start slides forward to p2 so the
						// label begins on a segment long enough to hold a glyph.
						if (charIndex == 0) {
							curPt.x = p2.x;
							curPt.y = p2.y;
							this.cursor.x = (int) curPt.x;
							this.cursor.y = (int) curPt.y;
							pointIndex = p1 + 1;
						}
						p1++;
						continue;
					}
					float invDist = 1.f/dist;
					newUnitX = offx * invDist;
					newUnitY = invDist * offy;
					//与上一段方向相反时, 从这个点重新开始排字
					if (unitX * newUnitX + unitY * newUnitY < 0) {
						curPt.x = p2.x;
						curPt.y = p2.y;
						cursor.x = curPt.x;
						cursor.y = curPt.y;
						pointIndex = p1;
						charIndex = 0;
						unitY = newUnitY;
						findP2 = true;
						unitX = newUnitX;
						continue;
					}
					// Upward segments store unit x plus 3, which lies in (2, 4), while others
					// store unit x in [-1, 1], so the decoder can tell the two apart.
					rotateType = 0;
					if (offy < 0) {
						rotateType = 3;
					}
					// One glyph slot of length l1 along the segment.
					stepX = l1 * newUnitX;
					stepY = l1 * newUnitY;
					findP2 = false;
				}else{
					newUnitY = unitY;
					newUnitX = unitX;
				}
				// Too little of the segment is left for another glyph, so move to the next point
				// without moving curPt; the next glyph starts where this one ended.
				if(dist < l1){
					p1++;
					if (charIndex == 0) {
						pointIndex = p1;
					}
					findP2 = true;
					unitY = newUnitY;
					unitX = newUnitX;
					continue;
				}
				dist -= l1;

				HitRect hitRect = hitRects[charIndex];
				ScreenPoint charCentPt = charCenters[charIndex];
				// The glyph's center is half a slot ahead of curPt.
				charCentPt.x = curPt.x + stepX / 2.0F;
				charCentPt.y = curPt.y + stepY / 2.0F;
				float offx;
				// Converts path coordinates to pixels relative to mapPixelLeft and mapPixelTop,
				// scaling by maxPointDensity; the equality test only skips a multiply by 1.
				if(maxPointDensity == 1.0F) {
					offx = charCentPt.x + baseX - mapPixelLeft;
				}else {
					offx = (charCentPt.x + baseX - mapPixelLeft) * maxPointDensity;
				}
				float offy;
				if(maxPointDensity == 1.0F) {
					offy = charCentPt.y + baseY - mapPixelTop;
				}else {
					offy = (charCentPt.y + baseY - mapPixelTop) * maxPointDensity;
				}
				
				// Rotates the offset by the map rotation about (mapPixelLeft, mapPixelTop) using
				// the given sin and cos.
				float x;
				if (rotationAngle == 0.0F) {
					x = mapPixelLeft + offx;
				}else {
					x = cos * offx - offy * sin + mapPixelLeft;
				}
					
				float y;
				if (rotationAngle == 0.0F) {
					y = mapPixelTop + offy;
				}else {
					y = offx * sin + offy * cos + mapPixelTop;
				}
				
				// l2 is half the diagonal of a square one glyph wide, so this square holds the
				// glyph at any rotation: a 20 px glyph gives l2 ≈ 14.14 and a box about 28 px
				// wide.
				hitRect.left = Math.round(x - l2);
	            hitRect.right = Math.round(x + l2);
	            hitRect.top = Math.round(y - l2);
	            hitRect.bottom = Math.round(y + l2);
	            
                HitRect collidingRect = null;
    			// On a first placement (state 0) the square must lie wholly inside the collider
    			// area; after that, overlaps are tested even when the glyph is partly off screen.
    			if (state != 0 || (hitRect.left >= 0 && hitRect.right < labelCollider.width && hitRect.top >= 0 && hitRect.bottom < labelCollider.height)) {
    				// Clamps the cell range to the grid: negative edges map to cell 0 and far
    				// edges to the last column or row. With cellShift 5, a square from 40 to 68
    				// spans cells 1 and 2.
    				int sx = hitRect.left > 0 ? hitRect.left >> labelCollider.cellShift : 0;
    				int ex = hitRect.right >> labelCollider.cellShift;
    				if (ex >= labelCollider.columns){
    					ex = labelCollider.columns - 1;
    				}
    				int sy = hitRect.top > 0 ? hitRect.top >> labelCollider.cellShift : 0;
    				int ey = hitRect.bottom >> labelCollider.cellShift;
    				
    				if (ey >= labelCollider.rows){
    					ey = labelCollider.rows - 1;
    				}
    				
    				// Stops at the first overlapping rect; touching edges count as an overlap
    				// because the tests use <= and >=.
    				Loop0 : for (int row = sy; row <= ey; row++) {
    					int rowStart = row * labelCollider.columns;
    					for (int col = sx; col <= ex; col++) {
    						List list = (List)labelCollider.cells.get(rowStart + col);
    						int size = list.size();
    						for (int i = 0; i < size; i++) {
    							HitRect rect = (HitRect) list.get(i);
    							if (hitRect.left <= rect.right && hitRect.right >= rect.left && hitRect.top <= rect.bottom
    									&& hitRect.bottom >= rect.top) {
    								collidingRect = rect;
    								break Loop0;
    							}
    						}
    					}
    				}

    				//没有碰撞, 放置这个字
    				if (collidingRect == null) {
    					// The label counts as visible if any placed glyph is inside the collider
    					// area; allOutside is set again whenever a run restarts.
    					if (!labelCollider.isOutside(hitRect) && allOutside) {
    						allOutside = false;
    					}
		    			this.angles[charIndex] = rotateType + newUnitX;
			            if (charIndex == 0) {
			              // The first and last glyph positions later decide whether the text runs
			              // right to left.
			              firstCharPt.x = x;
			              firstCharPt.y = y;
			            }
			            if(charIndex == (len - 1)){
			              lastCharPt.x = x;
			              lastCharPt.y = y;
			            }
		
			            charIndex++;
			            if (charIndex < len) {
			              curPt.x += stepX;
			              curPt.y += stepY;
			              unitY = newUnitY;
			              unitX = newUnitX;
			              continue charLoop;
			            }
			            break charLoop;
    				}
    			}

    			//发生碰撞或在屏幕外: 越过这段区域后从头重新排字
    			curPt.x += stepX;
    			curPt.y += stepY;
    			// Keeps stepping one slot while curPt lies within the colliding rect's bounds or,
    			// on a first placement, outside the collider area. Once the segment's remaining
    			// length is used up, it jumps to p2 and takes the next point.
    			while ((collidingRect != null
    					&& !(curPt.x < collidingRect.left) && !(curPt.x > collidingRect.right) && !(curPt.y < collidingRect.top) && !(curPt.y > collidingRect.bottom)
    					|| state == 0 && !(!(curPt.x < 0.0F) && !(curPt.x >= labelCollider.width) && !(curPt.y < 0.0F) && !(curPt.y >= labelCollider.height)))
    					&& p1 < maxPoints) {
    				if (dist > l1) {
    					curPt.x += stepX;
    					curPt.y += stepY;
    					dist -= l1;
    					continue;
    				}
    				curPt.x = p2.x;
    				curPt.y = p2.y;
    				p1++;
    				findP2 = true;
    				break;
    			}
    			// Saves the restart position for this and later frames and discards the glyphs
    			// placed before the block.
    			cursor.x = curPt.x;
    			cursor.y = curPt.y;
    			pointIndex = p1;
    			unitY = newUnitY;
    			allOutside = true;
    			charIndex = 0;
    			unitX = newUnitX;
			}

            // The label is drawn only when the whole text was placed and at least one glyph is on
            // screen.
            if (charIndex >= len && !allOutside) {
            	// Registers every glyph's square so labels placed later in this frame avoid it.
            	for(HitRect hitRect : hitRects){
					labelCollider.addRect(hitRect);
            	}

    	        double curTime;
    	        // A fresh label starts at alpha 0.1 in state 2. In state 2, alpha rises by the
    	        // elapsed ms divided by 300, so going from 0.1 to 1 takes about 270 ms. State 1
    	        // then stops the fade.
    	        if (this.state == 0 || state == 4) {
    	          this.lastTime = System.currentTimeMillis();
    	          this.state = 2;
    	          this.alpha = 0.1F;
    	        }else if (this.state != 1){
    	          curTime = System.currentTimeMillis();
    	          if (this.state == 2)
    	            this.alpha += ((float)(curTime - this.lastTime) / 300.0F);
    	          this.lastTime = curTime;
    	          if (this.alpha > 1.0F) {
    	            this.alpha = 1.0F;
    	            this.state = 1;
    	          }
    	        }
    	          
    	        boolean createdTexture = false;
    	        for(int i=0; i<len; i++){
    	        	String tmp = text.substring(i, i+1);
    	        	String key = tmp + fontSize + color;
    	        	// Keys join character, font size and color: "A" with size 25 and color 0 gives
    	        	// "A250".
    	        	TextureEntry textureEntry = (TextureEntry)textureCache.get(key);
    	        	// A missing texture is created only after all tiles have arrived and while
    	        	// budget remains. Otherwise the label returns 6 with alpha 0 and draws
    	        	// nothing, while textures already created stay cached for the next try.
    	        	if(textureEntry == null && !receivedAllTiles){
    	        		state = 6;
    	        		alpha = 0.0F;
    	        		return state;
    	        	}else if(textureEntry == null){
    	        		if (textureLoadBudget.remaining <= 0){
                            state = 6;
                            alpha = 0.0F;
                            return state;
    	        		}
    	        		textures[i] = createCharTexture(tmp, key, textureCache);
    	        		if (textures[i] == null) {
    	        			state = 6;
    	        			alpha = 0.0F;
    	        			return state;
    	        		}
    	        		createdTexture = true;
    	        	}else {
    	        		textures[i] = textureEntry;
    	        	}
    	        }
    	            
    	        //每帧最多消耗一次字的加载额度
    	        if(createdTexture){
    	        	textureLoadBudget.remaining--;
    	        }
    	        
    	        // A label that returned 6 earlier restarts its fade from 0.1 now that every
    	        // texture is ready.
    	        if(state == 6){
    	        	alpha = 0.0F;
    	        	state = 2;
    	        	lastTime = System.currentTimeMillis();
    	        	alpha = 0.1F;
    	        }
    	        double angleSum = 0.0D;
    			// Decodes each angle in radians: values above 1 give -acos(value - 3), others
    			// acos(value), so 3.0 for a straight-up segment gives -π/2. A glyph whose code
    			// equals the previous glyph's reuses the earlier result.
    			for (charIndex = 0; charIndex < len; charIndex++) {
    				double d;
    				if(charIndex > 0 && angles[charIndex] == angles[charIndex-1]){
    					d = angleSum;
    				}else {
    					if (angles[charIndex] > 1.0F)
    						angleSum = -Math.acos(angles[charIndex] - 3.0F);
    					else {
    						angleSum = Math.acos(angles[charIndex]);
    					}
    					d = angleSum;
    				}
    				
    				int realCharIndex;//真的字的下标.
    				//如果是右往左, 字的顺序反过来并旋转180度
    				if(lastCharPt.x - firstCharPt.x < 0){
    	                // Positions stay in path order while textures are taken in reverse; the
    	                // extra π keeps glyphs upright and is undone through d at the end of the
    	                // loop.
    	                realCharIndex = len - 1 - charIndex;
    	                angleSum += Math.PI;
    	            } else {
    	            	realCharIndex = charIndex;
    	            }
    				
    				ScreenPoint center = charCenters[charIndex];
    				float charX = center.x + baseX;
    				float charY = center.y + baseY;
    				
    				float rotationAngleOri = (float) (180.0D * angleSum / Math.PI);
    				float floatW = firstCharSize.x;
    				float floatH = firstCharSize.y;
    				
    				TextureEntry textureEntry = textures[realCharIndex];
    				// Each glyph gets its own matrix: move to the rounded center, undo the density
    				// scale, then rotate by the path angle in degrees.
    				GLES10.glPushMatrix();

    				//以字的中心点为原点
    				GLES10.glTranslatef(Math.round(charX),	Math.round(charY), 0.0F);
    				if(maxPointDensity != 1)
    					GLES10.glScalef(1/maxPointDensity, 1/maxPointDensity, 1.0F);
    				GLES10.glRotatef(rotationAngleOri, 0.0F, 0.0F, 1.0F);
    				GLES10.glEnable(GL10.GL_BLEND);
    				GLES10.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
    				// With GL_ONE and ONE_MINUS_SRC_ALPHA and alpha on all four color channels,
    				// texture color and alpha are scaled together, fading the glyph as
    				// premultiplied color.
    				GLES10.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
    				GLES10.glColor4f(alpha, alpha, alpha, alpha);
    				int w = textureEntry.size.x;
    				int h = textureEntry.size.y;
    				GLES10.glBindTexture(GL10.GL_TEXTURE_2D, textureEntry.textureId);
    				float f1 = 0.0F;
    				float f2 = 0.0F;

    				// renderBitmap draws from the texture's top-left corner, so shifting by half
    				// the measured glyph size centers the glyph on the origin while the quad spans
    				// the full w by h texture.
    				f1 -= floatW/2;
    				f2 -= floatH/2;
    				vertexBuffer.clear();
    				// Four corners in triangle-strip order: top-left, bottom-left, top-right,
    				// bottom-right.
    				vertexBuffer.put(f1).put(f2);
    				vertexBuffer.put(f1).put(h + f2);
    				vertexBuffer.put(w + f1).put(f2);
    				vertexBuffer.put(w + f1).put(h + f2);
    					
    				indexBuffer.position(0);
    				vertexBuffer.position(0);
    				GLES10.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);		//int first = 0 int count = 4.
    				GLES10.glPopMatrix();	
    				angleSum = d;
    			}

    	      return state;
            } else {
            	state = 4;
                return 4; 
            }
        
		} else {
			state = 4;
            return state;
		}
	  }

	  /**
	   * Builds a new label in state 0 from the same inputs, sharing the points array. The
	   * constructor rescales the already scaled fontSize, so it is written back to keep the same
	   * glyph size and texture keys.
	   */
	  @Override
	  public Object clone(){
	    MultiRectLabel label = new MultiRectLabel(text, maxPoints, color, bgColor, fontSize, 
	    		paddingX, paddingY, points, anchorX, anchorY, zoom);
	    label.fontSize = fontSize;
	    return label;
	  }
}
