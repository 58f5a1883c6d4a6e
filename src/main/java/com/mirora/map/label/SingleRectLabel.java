/*
 * Places one map label, an icon with text beside it or text alone, on screen each frame and draws
 * it with OpenGL ES 1.0. drawLabel projects the anchor to screen space, builds a hit rectangle and
 * tests it against the collider. It then moves a fade state machine forward by elapsed time. The
 * icon modes share that step through drawWithState and retry with the icon on the other side when
 * the first layout collides. Text and icon textures are created lazily into caller-owned maps, and
 * text loads are limited by a shared LoadBudget. Decoded icon bitmaps are static and shared, so
 * loadResources must run before icon labels are built, and recycleBitmaps empties them so they are
 * decoded again on demand.
 */
package com.mirora.map.label;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.NinePatchDrawable;
import android.opengl.GLES10;
import android.opengl.GLUtils;

import com.app.AppState;
import com.app.MapConfig;
import com.app.map.projection.MapViewport;
import com.app.map.projection.Projection;
import com.app.map.projection.ScreenPoint;
import com.a.render.TextureEntry;
import com.mirora.R;
import com.mirora.android.app.TKApplication;
import com.mirora.map.HitRect;
import com.mirora.map.LabelCollider;
import com.mirora.util.XYInteger;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.LinkedHashMap;

import javax.microedition.khronos.opengles.GL10;

public class SingleRectLabel extends Label {
	/**
	 * Index into resourceIds and bitmaps, and also the key under which this label's icon texture
	 * is cached in iconTextures.
	 */
	public int iconIndex;

	/**
	 * Modes 0 and 1 are swapped at draw time when the current side collides, and the swap persists
	 * into later frames.
	 */
	public int drawMode; // 0：图在左，文字在右；1：图在右，文字在左；2：文字，无背景；3：文字，无图

	/**
	 * Icon size in pixels; null in the text-only modes unless loadIconTexture or ensureSize fills
	 * it.
	 */
	public XYInteger size;

	public HitRect rect;

	/**
	 * Pixel offset added to the projected anchor to give the label center.
	 */
	public XYInteger offset;

	/**
	 * Decoded icons shared by all labels, indexed like resourceIds; placeholder slots stay null.
	 */
	private static Bitmap[] bitmaps = null;
	private static NinePatchDrawable[] ninePatches;

	// R.drawable.icon 表示该位置没有图标
	public static final int[] resourceIds = { R.drawable.icon, R.drawable.ic_map_train_station, R.drawable.ic_map_bus_station, R.drawable.ic_map_subway, R.drawable.ic_map_airport2,
		R.drawable.ic_map_hospital, R.drawable.ic_map_port, R.drawable.ic_map_hotel, R.drawable.ic_map_government1, R.drawable.ic_map_government2, R.drawable.ic_map_market, R.drawable.ic_map_building, R.drawable.ic_map_school,
		R.drawable.ic_map_stadium, R.drawable.ic_map_park, R.drawable.ic_map_museum, R.drawable.ic_map_park_2, R.drawable.ic_map_theater, R.drawable.ic_map_culture, R.drawable.ic_map_library, R.drawable.ic_map_bank,
		R.drawable.ic_map_tv_tower, R.drawable.ic_map_residential, R.drawable.ic_map_research, R.drawable.ic_map_hi_tech_park, R.drawable.ic_map_golf, R.drawable.ic_map_other, R.drawable.ic_map_tv, R.drawable.ic_map_capital,
		R.drawable.icon, R.drawable.ic_map_provincial_capital, R.drawable.ic_map_other_cities, R.drawable.icon, R.drawable.icon, R.drawable.ic_map_area, R.drawable.icon };

	static {
		// Builds one throwaway label when the class loads; slot 0 holds the placeholder, so the
		// text-only branch runs and no bitmap is read, though AppState.displayMetrics is read for
		// font scaling.
		new SingleRectLabel("", 0, 0, 0, 0, 0, 0, null, 0, 0, 0);
	}

	/**
	 * Reads bitmaps[iconIndex], so that slot must already be decoded.
	 */
	private void ensureSize() {
		if (size == null) {
			final Bitmap b = bitmaps[iconIndex];
			size = new XYInteger(b.getWidth(), b.getHeight());
		}
	}
	
	// 状态：1 完全显示，2 淡入，3 淡出，4 隐藏，6 等待纹理，7 静态图标
	@Override
	public final int drawLabel(XYInteger mapTileTopLeft,
			MapViewport mapViewport,final ScreenPoint sizeForActualZoom, float rotateDegree, float sin,
			float cos, float zoomFactor, LabelCollider collide,
			ByteBuffer mIndexBuffer, FloatBuffer mVertexBuffer,
			boolean allowLoad, LoadBudget budget, LinkedHashMap textures, LinkedHashMap iconTextures) {
		final int tileSize = MapConfig.tileSize;
		// Turns the anchor's tile distance from the viewport into pixels relative to
		// mapTileTopLeft, then steps back half a tile; y uses viewport minus anchor, flipping that
		// axis. With tileSize 256 and the anchor two tiles right of the viewport, x gains 512 -
		// 128 = 384.
		float mapPointX = mapTileTopLeft.x
				+ sizeForActualZoom.x
				+ (anchorX - mapViewport.x) * tileSize
				- (tileSize >> 1);
		float mapPointY = mapTileTopLeft.y
				+ sizeForActualZoom.y
				+ (mapViewport.y - anchorY) * tileSize
				- (tileSize >> 1);

		// A label built for another zoom level is hidden before any collision work.
		if (zoom != mapViewport.zoom) {
			state = 4;
			return state;
		}

		HitRect hitRect = new HitRect();

		final float labelCenterX = mapPointX + offset.x;
		final float labelCenterY = mapPointY + offset.y;
		
		// Scales the label's distance from mapTileTopLeft by zoomFactor; a factor of 1.0 skips the
		// multiply.
		float offsetX = zoomFactor != 1.0f ? (labelCenterX - mapTileTopLeft.x) * zoomFactor : labelCenterX - mapTileTopLeft.x;
		float offsetY = zoomFactor != 1.0f ? (labelCenterY - mapTileTopLeft.y) * zoomFactor : labelCenterY - mapTileTopLeft.y;

		// Rotates that scaled offset about mapTileTopLeft using the passed sin and cos to get the
		// hit-test center; an angle of zero skips the math.
		final float rotateX = rotateDegree == 0.0f ? mapTileTopLeft.x + offsetX : cos * offsetX - sin * offsetY + mapTileTopLeft.x;
		final float rotateY = rotateDegree == 0.0f ? mapTileTopLeft.y + offsetY : sin * offsetX + cos * offsetY + mapTileTopLeft.y;

		final ScreenPoint textarea = measureText(text, fontSize);
		

		int textWidth = (int) textarea.x, textHeight = (int) textarea.y;
		if (drawMode == 3 || drawMode == 2) {
			// Example: rotateX 100, textWidth 40, basePadding 4 gives left 76 and right 76 + 40 +
			// 4 = 120.
			hitRect.left = (int) (rotateX - (textWidth >> 1) - basePadding);
			hitRect.right = hitRect.left + textWidth + basePadding;
			hitRect.top = (int) (rotateY - (textHeight >> 1) - basePadding);
			hitRect.bottom = hitRect.top + textHeight + basePadding;
			/*
			 * 判断与静态碰撞区域是否碰撞
			 */
			if (collide.collidesStatic(hitRect)) {
				state = 4;
				return state;
			}
			
			if (collide.collides(hitRect)) {
				// A label never shown, or still waiting for its texture, goes straight to hidden.
				if (state == 0 || state == 6) {
					state = 4;
					return state;
				}
				// An interrupted fade-in becomes a fade-out from its current alpha with the clock
				// reset. It is drawn once more if its text texture is cached; otherwise control
				// falls through to the static-icon check.
				if (state == 2) {
					state = 3;
					lastTime = System.currentTimeMillis();
					if (alpha <= 0.0f) {
						alpha = 0.0f;
						state = 4;
						return state;
					}
					String key = text + fontSize + color;
					TextureEntry ste = loadIconTexture(iconTextures);
					if (textures.containsKey(key)) {
						TextureEntry se = (TextureEntry) textures.get(key);
						drawTextures(labelCenterX, labelCenterY, rotateDegree, zoomFactor, textWidth, textHeight, ste, se, mIndexBuffer, mVertexBuffer);
						return state;
					}
				} else {
					// Alpha drops by elapsed milliseconds / 300, so a full fade takes about 300
					// ms; a fully shown label resets the clock first, so its first fade-out frame
					// subtracts nothing. Example: 150 ms later, alpha 0.8 falls to 0.3. A
					// surviving fade-out is not drawn here.
					double currentTime = System.currentTimeMillis();
					if (state == 1)
						lastTime = currentTime;
					state = 3;
					alpha -= (float) ((float) (currentTime - lastTime) / 300.0f);
					lastTime = currentTime;
					if (alpha <= 0.0f) {
						alpha = 0.0f;
						state = 4;
						return state;
					}
				}
			} else {
				// The rectangle is handed to the collider before drawing, so labels tested after
				// this one in the same pass are checked against it.
				collide.addRect(hitRect);
				// A new or hidden label starts fading in from 0.1.
				if (state == 0 || state == 4) {
					state = 2;
					lastTime = System.currentTimeMillis();
					alpha = 0.1f;
				} else if (state != 1) {
					// Only state 2 advances alpha. A fade-out (3) that no longer collides turns back
					// into a fade-in; the clock moves to now either way.
					double currentTime = System.currentTimeMillis();
					if (state == 2) {
						alpha += (float) ((float) (currentTime - lastTime) / 300.0f);
					} else if (state == 3) {
						state = 2;
					}

					lastTime = currentTime;

					// Clamps at full opacity and marks the label fully shown.
					if (alpha > 1.0f) {
						alpha = 1.0f;
						state = 1;
					}
				}

				// Text, font size and color together name the texture, so the same text in another
				// size or color gets its own entry.
				String key = text + fontSize + color;

				TextureEntry se = (TextureEntry) textures.get(key);

				// With loading off, the label waits in state 6 at zero alpha and is tried again on
				// a later call.
				if (se == null && !allowLoad) {
					state = 6;
					alpha = 0.0f;
					return state;
				}
				
				if (se == null) {
					// The budget object is shared by every label given it, so once it reaches zero
					// the remaining labels wait.
					if (budget.remaining <= 0) {
						state = 6;
						alpha = 0.0f;

						return state;
					}
					se = loadTexture(key, textures);
					// Decremented even when the load fails, so failed attempts also use up the
					// budget.
					--budget.remaining; 
					if (se == null) {
						state = 6;
						alpha = 0.0f;
						return state;
					}
				}

				// A label that waited for its texture restarts its fade-in now that one exists.
				if (state == 6) {
					state = 2;
					lastTime = System.currentTimeMillis();
					alpha = 0.1f;
				}
				drawTextures(labelCenterX, labelCenterY, rotateDegree, zoomFactor, textWidth, textHeight, null, se, mIndexBuffer, mVertexBuffer);
				return state;
			}
		} else if (drawMode == 0) {
			if (size == null) {
				ensureSize();
			}
			// Icon-left box: starts half an icon plus basePadding left of center, spans icon plus
			// text, and is as tall as the larger of icon and text.
			hitRect.left = (int) (rotateX - (size.x >> 1) - basePadding);
			hitRect.right = hitRect.left + textWidth + size.x + basePadding;
			hitRect.top = (int) (rotateY - (Math.max(size.y, textHeight) >> 1) - basePadding);
			hitRect.bottom = hitRect.top + Math.max(size.y, textHeight) + basePadding;
			if (collide.collidesStatic(hitRect)) {
				state = 4;
				return state;
			}
			// Hidden (4) here means the icon-left layout collided; the mirrored layout is tried in
			// the same call, and drawMode keeps whichever works so the next frame starts from it.
			if (drawWithState(hitRect, labelCenterX, labelCenterY, textWidth, textHeight,
					rotateDegree, zoomFactor, collide, allowLoad, budget, mIndexBuffer, mVertexBuffer, textures, iconTextures) == 4) {
				hitRect.left = (int) (rotateX - (size.x >> 1) - textWidth - basePadding);
				hitRect.right = hitRect.left + textWidth + size.x + basePadding;
				hitRect.top = (int) (rotateY - (Math.max(size.y, textHeight) >> 1) - basePadding);
				hitRect.bottom = hitRect.top + Math.max(size.y, textHeight) + basePadding;
				if (collide.collidesStatic(hitRect)) {
					state = 4;
					return state;
				}
				drawMode = 1;// 图在右，字在左
				if (drawWithState(hitRect, labelCenterX, labelCenterY, textWidth, textHeight,
						rotateDegree, zoomFactor, collide, allowLoad, budget, mIndexBuffer, mVertexBuffer, textures, iconTextures) == 4) {
					// Both sides collided, so the starting layout is restored for the next
					// attempt.
					drawMode = 0;
				}
			}
		} else if (drawMode == 1) {
			if (size == null) {
				ensureSize();
			}
			// Mirrored box: the text sits left of the icon, so the left edge moves a further
			// textWidth.
			hitRect.left = (int) (rotateX - (size.x >> 1) - textWidth - basePadding);
			hitRect.right = hitRect.left + textWidth + size.x + basePadding;
			hitRect.top = (int) (rotateY - (Math.max(size.y, textHeight) >> 1) - basePadding);
			hitRect.bottom = hitRect.top + Math.max(size.y, textHeight) + basePadding;
			if (collide.collidesStatic(hitRect)) {
				state = 4;
				return state;
			}
			if (drawWithState(hitRect, labelCenterX, labelCenterY, textWidth, textHeight,
					rotateDegree, zoomFactor, collide, allowLoad, budget, mIndexBuffer, mVertexBuffer, textures, iconTextures) == 4) {
				hitRect.left = (int) (rotateX - (size.x >> 1) - basePadding);
				hitRect.right = hitRect.left + textWidth + size.x + basePadding;
				hitRect.top = (int) (rotateY - (Math.max(size.y, textHeight) >> 1) - basePadding);
				hitRect.bottom = hitRect.top + Math.max(size.y, textHeight) + basePadding;
				if (collide.collidesStatic(hitRect)) {
					state = 4;
					return state;
				}
				drawMode = 0;// 图在左，字在右
				if (drawWithState(hitRect, labelCenterX, labelCenterY, textWidth, textHeight,
						rotateDegree, zoomFactor, collide, allowLoad, budget, mIndexBuffer, mVertexBuffer, textures, iconTextures) == 4) {
					drawMode = 1;
				}
			}
		}

		// A hidden or fading label with paddingX equal to 30 tries its icon alone, in a box of the
		// icon size plus a quarter of basePadding; with basePadding 8 that adds 2 pixels.
		if ((state == 4 || state == 3)
				&& paddingX == 30) {
			HitRect rellRect = new HitRect();
			rellRect.left = (int) (rotateX - (size.x >> 1) - (basePadding >> 2));
			rellRect.right = rellRect.left + size.x + (basePadding >> 2);
			rellRect.top = (int) (rotateY - (size.y >> 1) - (basePadding >> 2));
			rellRect.bottom = rellRect.top + size.y + (basePadding >> 2);
			drawStatic(labelCenterX, labelCenterY, rellRect, rotateDegree, zoomFactor,
					collide, mIndexBuffer, mVertexBuffer, iconTextures);
		}

		return state;
	}

	/**
	 * The collide-and-fade step shared by the icon modes. As on the text-only path, a fade-out that
	 * no longer collides resumes its fade-in; a missing texture with loading off is handled here.
	 */
	private int drawWithState(HitRect hitRect, float labelCenterX,
			float labelCenterY, int textWidth, int textHeight,
			float rotateDegree, float zoomFactor, LabelCollider collide,
			boolean allowLoad, LoadBudget budget, ByteBuffer mIndexBuffer, FloatBuffer mVertexBuffer,
			LinkedHashMap textures, LinkedHashMap iconTextures) {
		if (collide.collides(hitRect)) {
			// A label that never showed, or still waits for a texture, hides at once.
			if (state == 0 || state == 6) {
				state = 4;
				return state;
			}
			// An interrupted fade-in keeps its alpha and restarts the clock; the draw below shows
			// it at that alpha if its text texture is cached.
			if (state == 2) {
				state = 3;
				lastTime = System.currentTimeMillis();
			} else {
				double currentTime = System.currentTimeMillis();
				if (state == 1)
					lastTime = currentTime;
				state = 3;
				alpha -= (float) ((float) (currentTime - lastTime) / 300.0f);
				lastTime = currentTime;
				if (alpha <= 0.0f) {
					alpha = 0.0f;
					state = 4;
					return state;
				}
			}
			// While colliding, no text texture is loaded; the label is drawn only when one is
			// already cached.
			String key = text + fontSize + color;
			TextureEntry ste = loadIconTexture(iconTextures);
			if (textures.containsKey(key)) {
				TextureEntry se = (TextureEntry) textures.get(key);
				drawTextures(labelCenterX, labelCenterY, rotateDegree, zoomFactor, textWidth, textHeight, ste, se, mIndexBuffer, mVertexBuffer);
			}
		} else {
			collide.addRect(hitRect);
			if (state == 0 || state == 4) {
				state = 2;
				lastTime = System.currentTimeMillis();
				alpha = 0.1f;
			} else if (state != 1) {
				// A fade-in advances by elapsed / 300; any other state apart from 1 (fade-out,
				// waiting, static) restarts the clock and becomes a fade-in.
				double currentTime = System.currentTimeMillis();
				if (state == 2) {
					alpha += (float) ((float) (currentTime - lastTime) / 300.0f);
					lastTime = currentTime;
				} else {
					lastTime = currentTime;
					state = 2;
				}

				if (alpha > 1.0f) {
					alpha = 1.0f;
					state = 1;
				}
			}

			String key = text + fontSize + color;
			TextureEntry ste = loadIconTexture(iconTextures);
			TextureEntry se = (TextureEntry) textures.get(key);

			// Loads only when allowed and within budget; the budget drops even if the load fails,
			// and a null result leaves the label waiting in state 6.
			if (se == null && allowLoad) {
				if (budget.remaining <= 0) {
					state = 6;
					alpha = 0.0f;

					return state;
				}
				se = loadTexture(key, textures);
				--budget.remaining; 
			}

			if (se != null) {
				// A label that waited for its texture restarts its fade-in from 0.1.
				if (state == 6) {
					state = 2;
					lastTime = System.currentTimeMillis();
					alpha = 0.1f;
				}
				drawTextures(labelCenterX, labelCenterY, rotateDegree, zoomFactor, textWidth, textHeight, ste, se, mIndexBuffer, mVertexBuffer);
			} else {
				state = 6;
				alpha = 0.0f;
			}
		}
		return state;
	}

	/**
	 * Returns null for an index outside the array; the array is created by loadResources, which
	 * must run first.
	 */
	public static NinePatchDrawable getNinePatch(int index) {
		if (index < 0 || index >= ninePatches.length) {
			return null;
		}
		return ninePatches[index];
	}

	private SingleRectLabel(String text, int color, int drawMode, int resId, int fontSize,
			int paddingX, int paddingY, XYInteger offset, int anchorX,
			int anchorY, int zoom) {
		this.text = text;
		this.color = color;
		// The drawMode argument is stored in bgColor; the drawMode field is chosen below from
		// resId.
		this.bgColor = drawMode;
		this.iconIndex = resId;
		// Scales by screen density plus one and keeps the larger value: 12 at density 1.5 gives
		// 19, while at 0.75 it gives 10, so 12 is kept.
		int scaledFontSize = (int) (fontSize * AppState.displayMetrics.density) + 1;
		this.fontSize = (scaledFontSize > fontSize) ? scaledFontSize : fontSize;
		this.paddingX = paddingX;
		this.paddingY = paddingY;
		this.offset = offset;
		this.anchorX = anchorX;
		this.anchorY = anchorY;
		this.zoom = zoom;
		this.lastTime = 0;
		this.alpha = 0;
		this.maxPoints = 1;
		this.state = 0;
		this.rect = new HitRect();

		// Index 35 means text with no background. Any other slot not holding the placeholder gets
		// icon-left mode and its bitmap decoded if missing. Placeholder slots become plain text.
		if (resId == 35) {
			this.drawMode = 2;
			this.size = null;
		} else if ((resourceIds[resId] != R.drawable.icon) && (resId < resourceIds.length) && (resId >= 0)) {
			this.drawMode = 0;
			if (bitmaps[resId] == null) {
				bitmaps[resId] = BitmapFactory.decodeResource(TKApplication.getInstance().getApplicationContext().getResources(), resourceIds[resId]);
			}
			this.size = new XYInteger(bitmaps[resId].getWidth(), bitmaps[resId].getHeight());
		} else {
			this.drawMode = 3;
			this.size = null;
		}
	}

	/**
	 * Draws only the centered icon, if its box is free of static and dynamic collisions, then
	 * claims the box and sets state 7. GL_REPLACE takes the texture colors as they are, so the
	 * current alpha does not fade it.
	 */
	private void drawStatic(float labelCenterX, float labelCenterY,
			HitRect hitRect, float rotateDegree, float zoomFactor, LabelCollider collide,
			ByteBuffer mIndexBuffer, FloatBuffer mVertexBuffer, LinkedHashMap iconTextures) {
		if ((collide.collidesStatic(hitRect)) || (collide.collides(hitRect))) {
			return;
		}
		collide.addRect(hitRect);
		TextureEntry static_tex = loadIconTexture(iconTextures);
		GLES10.glPushMatrix();
		GLES10.glTranslatef(Math.round(labelCenterX), Math.round(labelCenterY), 0.0f);
		if (zoomFactor != 1.0f) {
			GLES10.glScalef(1.0f / zoomFactor, 1.0f / zoomFactor, 1.0f);
		}
		GLES10.glRotatef(-rotateDegree, 0.0f, 0.0f, 1.0f);
		
		GLES10.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
		
		// The quad starts half the icon size up and left of center but spans the padded texture
		// size, so the icon pixels in the texture's top-left corner land centered.
		final float leftTopX = -(size.x >> 1);
		final float leftTopY = -(size.y >> 1);
		GLES10.glBindTexture(GL10.GL_TEXTURE_2D, static_tex.textureId);
		mVertexBuffer.clear();
		mVertexBuffer.put(leftTopX);
		mVertexBuffer.put(leftTopY);
		mVertexBuffer.put(leftTopX);
		mVertexBuffer.put(leftTopY + static_tex.size.y);
		mVertexBuffer.put(leftTopX + static_tex.size.x);
		mVertexBuffer.put(leftTopY);
		mVertexBuffer.put(leftTopX + static_tex.size.x);
		mVertexBuffer.put(leftTopY + static_tex.size.y);

		mIndexBuffer.position(0);
		mVertexBuffer.position(0);
		GLES10.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		GLES10.glPopMatrix();
		state = 7;
	}

	/**
	 * Runs once: a non-null bitmaps array makes later calls do nothing, even after recycleBitmaps
	 * has emptied its slots.
	 */
	public static void loadResources(Context resources) {
		if (bitmaps == null) {
			Resources res = resources.getResources();

			bitmaps = new Bitmap[resourceIds.length];
			for (int i = 0; i < resourceIds.length; i++) {
				if (resourceIds[i] != R.drawable.icon) {
					bitmaps[i] = BitmapFactory.decodeResource(res, resourceIds[i]);
				}
			}

			ninePatches = new NinePatchDrawable[1];
			ninePatches[0] = (NinePatchDrawable) res.getDrawable(R.drawable.ic_map_area);
		}
	}

	/**
	 * Recycles and clears every decoded icon but keeps the array, so the constructor and
	 * loadIconTexture decode slots again on demand. Must follow loadResources, which creates the
	 * array.
	 */
	public static synchronized void recycleBitmaps() {
		for (int index = 0, n = bitmaps.length; index < n; index++) {
			if (bitmaps[index] != null) {
				bitmaps[index].recycle();
				bitmaps[index] = null;
			}
		}
	}

	/**
	 * Returns the cached icon texture or builds one: the icon is copied to the top-left of a
	 * transparent ARGB_8888 bitmap sized by Projection.nextPowerOfTwo, uploaded with linear
	 * filtering and edge clamping, and recorded with that padded size. On any exception the new
	 * texture name is deleted, null is returned and nothing is cached, so the next call tries
	 * again.
	 */
	private TextureEntry loadIconTexture(LinkedHashMap iconTextures) {
		TextureEntry e = (TextureEntry) iconTextures.get(iconIndex);
		if (e == null) {
			IntBuffer textures = IntBuffer.allocate(1);
			GLES10.glGenTextures(1, textures);
			final int textureId = textures.get(0);
			GLES10.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
			try {
				if (bitmaps[iconIndex] == null) {
					final Resources resourcesManager = TKApplication.getInstance().getApplicationContext().getResources();
					bitmaps[iconIndex] = BitmapFactory.decodeResource(resourcesManager, resourceIds[iconIndex]);
				}

				Bitmap bmp = bitmaps[iconIndex];

				int bmpow = Projection.nextPowerOfTwo(bmp.getWidth());
				int bmpoh = Projection.nextPowerOfTwo(bmp.getHeight());

				Bitmap bmp2 = Bitmap.createBitmap(bmpow, bmpoh, Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(bmp2);
				c.drawBitmap(bmp, 0, 0, paint);

				GLES10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
				GLES10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
				GLES10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
				GLES10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
				GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp2, 0);

				e = new TextureEntry();
				e.textureId = textureId;
				e.size.x = bmpow;
				e.size.y = bmpoh;

				// Also fills size for a label that never had one.
				if (size == null) {
					size = new XYInteger(bmp.getWidth(), bmp.getHeight());
				}

				iconTextures.put(iconIndex, e);
			} catch (Exception exception) {
				IntBuffer tex = IntBuffer.allocate(1);
				tex.clear();
				tex.put(0, textureId);
				tex.position(0);
				GLES10.glDeleteTextures(1, tex);
				e = null;
			}
		}
		return e;
	}

	/**
	 * Renders this label's text on a transparent background in mode 2 and white otherwise, uploads
	 * the bitmap as is and stores it under the given key; the parameter only names the cache
	 * entry. The recorded size, rounded by Projection.nextPowerOfTwo, sets the quad extent in
	 * drawTextures. On failure the texture name is deleted and null returned.
	 */
	private TextureEntry loadTexture(String text, LinkedHashMap textures) {
		IntBuffer ibt = IntBuffer.allocate(1);

		GLES10.glGenTextures(1, ibt);
		final int textureName = ibt.get(0);
		GLES10.glBindTexture(GL10.GL_TEXTURE_2D, textureName);

		TextureEntry te = null;
		try {
			Bitmap bmp = renderBitmap(this.text,
					this.drawMode == 2 ? Color.TRANSPARENT : Color.WHITE,
							this.fontSize,
							this.color);

			int bmpw = bmp.getWidth();
			int bmph = bmp.getHeight();

			GLES10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			GLES10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			GLES10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
			GLES10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);

			te = new TextureEntry();
			te.size.x = Projection.nextPowerOfTwo(bmpw);
			te.size.y = Projection.nextPowerOfTwo(bmph);
			te.textureId = textureName;

			textures.put(text, te);
		} catch (Exception ex) {
			ibt.clear();
			ibt.put(0, textureName);
			ibt.position(0);
			GLES10.glDeleteTextures(1, ibt);
			te = null;
		}
		return te;
	}

	private void drawTextures(float labelCenterX, float labelCenterY,
			float rotateDegree, float zoomFactor, int awidth, int aheight,
			final TextureEntry ste, final TextureEntry se,
			ByteBuffer mIndexBuffer, FloatBuffer mVertexBuffer) {

		// Moves the origin to the label center rounded to whole pixels, divides the quad sizes by
		// zoomFactor and counter-rotates by rotateDegree; every quad below is laid out around that
		// center.
		GLES10.glPushMatrix();
		GLES10.glTranslatef(Math.round(labelCenterX),
				Math.round(labelCenterY), 0.0f);
		if (zoomFactor != 1.0f) {
			GLES10.glScalef(1.0f / zoomFactor, 1.0f / zoomFactor, 1.0f);
		}
		GLES10.glRotatef(-rotateDegree, 0.0f, 0.0f, 1.0f);

		GLES10.glEnable(GL10.GL_BLEND);
		GLES10.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,
				GL10.GL_MODULATE);
		// With GL_MODULATE and alpha in all four color channels, each texel's color and alpha are
		// scaled by alpha, and the ONE, ONE_MINUS_SRC_ALPHA blend draws that result, which is how
		// the fade shows.
		GLES10.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		GLES10.glColor4f(alpha, alpha, alpha, alpha);

		if (drawMode == 3 || drawMode == 2) {
			GLES10.glBindTexture(GL10.GL_TEXTURE_2D, se.textureId);
			// The text quad starts half the measured text size up and left of center but spans the
			// texture's recorded size.
			final float leftY = -(awidth >> 1);
			final float topX = -(aheight >> 1);
			mVertexBuffer.clear();
			mVertexBuffer.put(leftY);
			mVertexBuffer.put(topX);
			mVertexBuffer.put(leftY);
			mVertexBuffer.put(topX + se.size.y);
			mVertexBuffer.put(leftY + se.size.x);
			mVertexBuffer.put(topX);
			mVertexBuffer.put(leftY + se.size.x);
			mVertexBuffer.put(topX + se.size.y);

			mIndexBuffer.position(0);
			mVertexBuffer.position(0);
			GLES10.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		} else if (drawMode == 0) {
			// 取负后再移位
			final float leftY = -size.x >> 1;
			// Shifting a negative value rounds down: width 25 gives -13, one pixel further left
			// than -(25 >> 1).
			final float topX = -size.y >> 1;

			GLES10.glBindTexture(GL10.GL_TEXTURE_2D, ste.textureId);
			mVertexBuffer.clear();
			mVertexBuffer.put(leftY);
			mVertexBuffer.put(topX);
			mVertexBuffer.put(leftY);
			mVertexBuffer.put(topX + ste.size.y);
			mVertexBuffer.put(leftY + ste.size.x);
			mVertexBuffer.put(topX);
			mVertexBuffer.put(leftY + ste.size.x);
			mVertexBuffer.put(topX + ste.size.y);

			mIndexBuffer.position(0);
			mVertexBuffer.position(0);
			GLES10.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

			// Text begins at the icon's right edge, centered on the measured text height; a
			// 24-pixel icon puts it 12 pixels right of center.
			final float textLeft = size.x >> 1;
			final float textTop = -(aheight >> 1);
			GLES10.glBindTexture(GL10.GL_TEXTURE_2D, se.textureId);
			mVertexBuffer.clear();
			mVertexBuffer.put(textLeft);
			mVertexBuffer.put(textTop);
			mVertexBuffer.put(textLeft);
			mVertexBuffer.put(textTop + se.size.y);
			mVertexBuffer.put(textLeft + se.size.x);
			mVertexBuffer.put(textTop);
			mVertexBuffer.put(textLeft + se.size.x);
			mVertexBuffer.put(textTop + se.size.y);

			mIndexBuffer.position(0);
			mVertexBuffer.position(0);
			GLES10.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		} else if (drawMode == 1) {
			final float leftY = -(size.x >> 1);
			final float topX = -(size.y >> 1);

			GLES10.glBindTexture(GL10.GL_TEXTURE_2D, ste.textureId);
			mVertexBuffer.clear();
			mVertexBuffer.put(leftY);
			mVertexBuffer.put(topX);
			mVertexBuffer.put(leftY);
			mVertexBuffer.put(topX + ste.size.y);
			mVertexBuffer.put(leftY + ste.size.x);
			mVertexBuffer.put(topX);
			mVertexBuffer.put(leftY + ste.size.x);
			mVertexBuffer.put(topX + ste.size.y);

			mIndexBuffer.position(0);
			mVertexBuffer.position(0);

			GLES10.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

			// Text ends at the icon's left edge, starting awidth further left than the icon's left
			// side.
			final float textLeft = -(size.x >> 1) - awidth;
			final float textTop = -(aheight >> 1);
			GLES10.glBindTexture(GL10.GL_TEXTURE_2D, se.textureId);
			mVertexBuffer.clear();
			mVertexBuffer.put(textLeft);
			mVertexBuffer.put(textTop);
			mVertexBuffer.put(textLeft);
			mVertexBuffer.put(textTop + se.size.y);
			mVertexBuffer.put(textLeft + se.size.x);
			mVertexBuffer.put(textTop);
			mVertexBuffer.put(textLeft + se.size.x);
			mVertexBuffer.put(textTop + se.size.y);

			mIndexBuffer.position(0);
			mVertexBuffer.position(0);

			GLES10.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		}

		GLES10.glPopMatrix();
	}

	@Override
	public Object clone() {
		// The constructor scales fontSize again, so the stored value is copied back: 19 would
		// otherwise become 29 at density 1.5. drawMode lands in the clone's bgColor, its own
		// drawMode is recomputed from iconIndex, and the offset object is shared.
		SingleRectLabel label = new SingleRectLabel(text, color, drawMode, iconIndex, (int) fontSize,
				(int) paddingX, (int) paddingY, offset, anchorX, anchorY, zoom);
		label.fontSize = fontSize;
		return label;
	}
}
