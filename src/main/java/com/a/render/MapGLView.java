/*
 * Shows a tile map through a GL renderer when MapConfig.enableY is set, or through the plain view
 * path otherwise, and turns touch input into panning, zooming, tilting and taps on labels, markers
 * and an overlay bubble. The center is kept as mapPoint, in pixels of the integer tile level
 * mapTile.zoom, while the fractional zoom scales between that level and the screen by 2^(zoom -
 * mapTile.zoom); pan and zoomTo move the center, and clampOffset folds whole tiles of pixelOffset
 * into mapTile. Public calls set up tilt, zoom and fling animations under lock, and stepAnimations
 * advances each by one frame per call. The constructor starts the download workers and a
 * one-second redraw timer, restartWorkers rebuilds the worker pools, and onDetachedFromWindow
 * stops them.
 */
package com.a.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.app.AppState;
import com.app.MapConfig;
import com.app.map.exception.MapException;
import com.app.map.projection.GeoCoordinate;
import com.app.map.projection.MapViewport;
import com.app.map.projection.Projection;
import com.app.map.projection.ScreenPoint;
import com.mirora.MapMode;
import com.mirora.android.location.Position;
import com.mirora.map.TexturePool;
import com.mirora.map.LabelCollider;
import com.mirora.map.ZoomCallback;
import com.mirora.map.MapType;
import com.mirora.map.MapView;
import com.mirora.map.OverlayLayer;
import com.mirora.util.DialogUtil;
import com.mirora.util.XYInteger;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Timer;

import javax.microedition.khronos.opengles.GL10;

public final class MapGLView extends GLSurfaceView {
	/**
	 * Recomputed by the constructor as width * height / 2048, kept at 512 when larger or not
	 * positive; a 480x800 display gives 384000 / 2048 = 187.
	 */
	static int textureSize = 512;
	static int tileGridSize = 64;
			
	/**
	 * cos30 (about 0.866) and cos60 (0.5) are the angle thresholds for sorting two-finger moves: a
	 * direction cosine above cos30 means within 30 degrees, below cos60 means more than 60 degrees
	 * apart.
	 */
	private static float cos30 = (float) Math.cos(30 * Math.PI / 180);
	private static float cos60 = (float) Math.cos(60 * Math.PI / 180);
	
	private static Paint strokePaint = new Paint();
	static {
		strokePaint.setStrokeWidth(1f);
		strokePaint.setColor(MapConfig.colorLabel);
	}
	
	MapRenderer renderer;
	public boolean tilesLoaded = false;
	boolean destroyed = false;
	/**
	 * The constructor creates these without starting them; restartWorkers replaces and starts
	 * every slot when TileRenderThread reports stopped or any slot belongs to another view.
	 */
	TileRenderThread[] tileThreads = new TileRenderThread[MapConfig.threadCount];
	/**
	 * Started in the constructor after the shared queue is reset; restartWorkers rebuilds them the
	 * same way.
	 */
	private TileDownloadThread[] labelThreads = new TileDownloadThread[MapConfig.threadCount];
	private LinkedList events = new LinkedList();
	Rect visibleRect = new Rect();
	public boolean followUser = false;
	/**
	 * Tile-size dependent step; with a tileSize of 256 this is 32768 / 256 = 128.
	 */
	int zoomStep = Math.round((float) 32768 / MapConfig.tileSize);
	private int visibleLayerCount = 0;
	ScreenOverlay listener = null;
	List labels = new ArrayList();
	List markers = new ArrayList();
	TextBubble userOverlay = new TextBubble();
	OverlayLayer overlayLayer = new OverlayLayer();
	private XYInteger tmpViewSize = new XYInteger(0, 0);
	XYInteger viewSize = new XYInteger(0, 0);
	
	Bitmap snapshot;
	Position snapshotRequest;
	
	long snapshotRequestTime;
	
	private LabelHolder overlayManager = new LabelHolder(this);
	LabelCollider labelCollider;
	TexturePool mapListener;
	
	float alpha;
	
	boolean rotationReady = false;
	
	/**
	 * Sign of the last whole-tile step made by clampOffset on each axis, 1 for a step of zero or
	 * more and -1 otherwise.
	 */
	XYInteger panDirection = new XYInteger(1, 1);
	
	ArrayList layers = new ArrayList();
	LinkedHashMap extras = null;
	
	private MapType mapType = MapType.STREET;
		
	/**
	 * Column, row and integer level that mapPoint and pixelOffset refer to; the level stays -1
	 * until applyState first sets it.
	 */
	MapViewport mapTile = new MapViewport(0, 0, -1);
	/**
	 * Center in pixels at mapTile.zoom, with y growing upward (screenToMap subtracts the screen
	 * y). While null, onTouchEvent and pan ignore input and getCenterPosition returns null.
	 */
	GeoCoordinate mapPoint = null;
	/**
	 * Movement not yet folded into mapTile; clampOffset keeps each axis within half a tile after
	 * every pan.
	 */
	ScreenPoint pixelOffset = new ScreenPoint(0, 0);
	long lastFrameNanos = 0;
	LinkedList tileRequests = new LinkedList();
	/**
	 * Fractional zoom shown on screen; it may drift up to 0.5 from mapTile.zoom before zoomTo
	 * re-bases the tile state on the nearest integer level.
	 */
	float zoom = 13.0f;
	/**
	 * Set by zoomTo for its whole run; pan and zoomTo return at once while it is set, so a nested
	 * zoom or pan cannot act on half-updated state.
	 */
	boolean zooming = false;
	boolean animating = false;
	TapState zoomAnimator = new TapState(this);
	private ScreenPoint pinchCenter = new ScreenPoint(0, 0);
	private boolean multiTouch = false;
	private ScreenPoint lastDragPoint = new ScreenPoint(0, 0);
	private ScreenPoint lastRawPoint = new ScreenPoint(0, 0);
	/**
	 * Last five drag samples in unrotated screen coordinates with nanosecond times; ACTION_UP
	 * derives the fling velocity from its oldest and newest entries.
	 */
	private PointRingBuffer dragTracker = new PointRingBuffer(this, 5);
	MotionState flingState = new MotionState(this);
	private boolean overlayTouched = false;
	boolean gestureCancelled = false;
	private long downTime = 0;
	private ScreenPoint downPoint = new ScreenPoint(0, 0);
	/**
	 * Largest squared distance from the down point in this gesture, so drifting back near the
	 * start does not revive the long-press timer.
	 */
	private float maxMoveSquared = 0;
	protected MapView mapView;
	long lastInteractionTime = 0;
	boolean firstMove = false;
	boolean moved = false;
	int idleFrames = 0;
	private long lastTapTime = 0;
	private ScreenPoint lastTapPoint = new ScreenPoint(0, 0);
	private float pinchDistance = 0;
	/**
	 * Two-finger gesture state: pinchDistance and pinchCenter drive pinch zoom (mode 0),
	 * pinchDirection is recorded in mode 1, and pinchY holds the last y of each finger for tilting
	 * in mode 2.
	 */
	private ScreenPoint pinchDirection = null;
	private ScreenPoint pinchY = null;
	private int pinchMode = 0;
	/**
	 * Fed two samples per move event, finger 0 then finger 1, with time 0; ten entries hold five
	 * events of both fingers.
	 */
	private PointRingBuffer pinchTracker = new PointRingBuffer(this, 10);
	private Timer longPressTimer = null;
	/**
	 * Guards longPressTimer and the reads of gestureCancelled, so scheduling, cancelling and the
	 * cancelled check do not interleave.
	 */
	Object timerLock = new Object();
	/**
	 * Zoom, tilt and rotation at ACTION_DOWN; ACTION_UP after a two-finger gesture compares
	 * against them to decide which change callbacks to send.
	 */
	private float startZoom = -1;
	float startTilt = 0;
	float startRotation = 0;
	/**
	 * Runs a RedrawTask immediately and then every 1000 ms until onDetachedFromWindow cancels it.
	 */
	private Timer redrawTimer;
	boolean pendingRedraw = false;
	boolean surfaceReady = false;
	boolean paused = false;
	RotationAnimator rotationAnimator = new RotationAnimator();
	
	/**
	 * Guards animation, center and label state changed from touch handling and public calls;
	 * getLock hands the same monitor to other code.
	 */
	Object lock = new Object();
	/**
	 * Set on ACTION_DOWN and cleared with notifyAll on touchLock on every ACTION_UP and
	 * ACTION_CANCEL path, so threads waiting on touchLock wake when the finger lifts.
	 */
	boolean userInteracting = false;
	Object touchLock = new Object();

	/**
	 * Set by the renderer: the keys of the tiles in view (margin included) of the first visible
	 * layer, which polylines and content groups draw from.
	 */
	ArrayList listeners = new ArrayList();
	/** Label layout state kept between frames by the renderer. */
	boolean labelRefreshDue = false;
	boolean labelsChanging = false;
	boolean labelsWereChanging = false;
	/** Lay the labels out on the next frame even while the map moves. */
	boolean forceLabelLayout = false;
	/** Keep the labels where they are while set. */
	boolean holdLabels = false;
	/** The tap animation runs through frames 0 to 4, one per drawn frame. */
	boolean tapAnimating = false;
	int tapFrame = 0;
	/** Set by stopSnapshot when GL was on and the requested frame was never captured. */
	public boolean snapshotFailed = false;

	/**
	 * Builds one LayerState per ZoomLevel before updateVisibleLayers reads them, sizes the view to
	 * the display until surfaceChanged reports the real surface, and installs the GL renderer only
	 * when enableY is set.
	 */
	public MapGLView(Context context, MapView mapView) {
		super(context);		
		
		this.mapView = mapView;
		
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Fills the shared AppState.displayMetrics, whose density scales every touch threshold and
		// the hit radius below.
		display.getMetrics(AppState.displayMetrics);		
		
		for (int i = 0; i < ZoomLevel.values().length; i++) {
			LayerStyle style = LayerStyle.of(ZoomLevel.values()[i]);
			LayerState state = new LayerState(style);
			layers.add(state);
		}
		
		textureSize = display.getWidth() * display.getHeight() / 2048;
		if (textureSize > 512 || textureSize <= 0) {
			textureSize = 512;
		}
		
		updateVisibleLayers();
		
		setViewSize(display.getWidth(), display.getHeight());
		
		setFocusable(true);
		if (MapConfig.enableY) {
			renderer = new MapRenderer(this);
			setRenderer(renderer);			
			// Frames are drawn only when requestRender is called, which is why state changes
			// throughout this class end with requestRedraw.
			setRenderMode(RENDERMODE_WHEN_DIRTY);
			requestFocus();
			setFocusableInTouchMode(true);
		} else {
			// Without GL the view must draw through onDraw, which a view skips unless willNotDraw
			// is cleared.
			setWillNotDraw(false);
		}
		
		for (int i = 0; i < tileThreads.length; i++) {
			tileThreads[i] = new TileRenderThread(i, this);
		}
		
		// The shared download queue is reset before the new threads start taking from it.
		TileDownloadThread.resetQueue();
		for (int i = 0; i < labelThreads.length; i++) {
			labelThreads[i] = new TileDownloadThread(i, this);
			labelThreads[i].start();
		}
		
		redrawTimer = new Timer();
		// First redraw task runs immediately, then once per second.
		redrawTimer.schedule(new RedrawTask(this), 0, 1000);
	}

	
	/**
	 * Moves whole tiles out of pixelOffset into mapTile once either axis passes half a tile. With
	 * tileSize 256 and pixelOffset.x = 300, 300 / 256 = 1.17 rounds to 1, so mapTile.x drops by
	 * one and pixelOffset.x becomes 44. The signs mirror pan: pixelOffset.x grows as mapPoint.x
	 * shrinks, so the column is decreased, while pixelOffset.y grows with mapPoint.y, so the row
	 * is increased.
	 */
	private void clampOffset() {
		if (Math.abs(pixelOffset.x) <= MapConfig.tileSize >> 1
				&& Math.abs(pixelOffset.y) <= MapConfig.tileSize >> 1) {
			return;
		}
		
		int steppingX = Math.round(pixelOffset.x / MapConfig.tileSize);
		int steppingY = Math.round(pixelOffset.y / MapConfig.tileSize);
		
		mapTile.x -= steppingX;
		// Only the column wraps around the world; rows need no wrap because pan and zoomTo keep
		// mapPoint.y within plus or minus maxY.
		mapTile.x = Projection.wrapTileX(mapTile.x, mapTile.zoom);
		mapTile.y += steppingY;
		
		pixelOffset.x -= steppingX * MapConfig.tileSize;
		pixelOffset.y -= steppingY * MapConfig.tileSize;
		
		panDirection.x = (steppingX >= 0) ? 1 : -1;
		panDirection.y = (steppingY >= 0) ? 1 : -1;
	}
	
	/**
	 * Marks a layer visible when its style id is listed in MapView.layerTypes for the current
	 * mapType and counts the visible ones; zoomTo only re-bases visible layers.
	 */
	private void updateVisibleLayers() {
		visibleLayerCount = 0;
		float zoomLevelMax = 0;
		for (int i = 0; i < layers.size(); i ++) {
			LayerState state = (LayerState) layers.get(i);
			LayerStyle style = state.getStyle();
			if (((ArrayList) MapView.layerTypes.get(mapType)).contains(style.id)) {
				state.visible = true;
				if (style.level > zoomLevelMax) {
					zoomLevelMax = style.level;
				}
				visibleLayerCount ++;
			} else {
				state.visible = false;
			}
		}
	}

	/**
	 * Nulls the timer after cancelling, so repeated calls are no-ops and ACTION_DOWN can always
	 * create a fresh one.
	 */
	final void cancelLongPressTimer() {
		synchronized (timerLock) {
	    	if (longPressTimer != null) {
	    		longPressTimer.cancel();
	    		longPressTimer.purge();
	    		longPressTimer = null;
	    	}
		}
	}
    
    /**
     * Reads the current GL frame and returns it as a mutable RGB_565 bitmap with the poszoom
     * drawable stamped 8 pixels in from the bottom-right corner. It allocates two int arrays of
     * width * height, so a 480x800 frame needs two arrays of 384000 ints.
     */
    public static Bitmap captureFrame(Context context, int width, int height, GL10 gl) {
    	int[] pixels = new int[width * height];
    	int[] flippedPixels = new int[width * height];
    	IntBuffer glb = IntBuffer.wrap(pixels);
    	glb.position(0);
    	gl.glReadPixels(0, 0, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, glb);
    	
    	// flip the rows and swap the red and blue channels
    	for (int row = 0; row < height; row++) {
    		for (int col = 0; col < width; col++) {
    			int pixel = pixels[row * width + col];
    			// GL rows start at the bottom while Bitmap rows start at the top, so source row r
    			// lands in row height - r - 1. The masks keep alpha and green, move bits 0-7 up to
    			// 16-23 and bits 16-23 down to 0-7; the 0xff mask also drops the sign bits an
    			// arithmetic right shift copies in.
    			flippedPixels[(height - row - 1) * width + col] = 
    				(pixel & 0xff00ff00) | 
    				((pixel << 16) & 0x00ff0000) | 
    				((pixel >> 16) & 0x000000ff);
    		}
    	}
    	
    	Bitmap.Config config = Bitmap.Config.RGB_565;
    	Bitmap bitmap = Bitmap.createBitmap(flippedPixels, width, height, config);
    	// createBitmap from an int array yields an immutable bitmap, and a Canvas needs a mutable
    	// one, hence the copy and the recycle of the original.
    	Bitmap result = bitmap.copy(config, true);
    	bitmap.recycle();
    	Canvas canvas = new Canvas(result);
    	
    	Bitmap mark = BitmapFactory.decodeResource(context.getResources(), com.mirora.R.drawable.poszoom);
    	canvas.drawBitmap(mark, width - mark.getWidth() - 8, height - mark.getHeight() - 8, new Paint());
    	mark.recycle();
    	
    	return result;
	}

	/**
	 * Turns an unrotated screen point into map pixels at zoomLevel. With zoom and mapTile.zoom
	 * both 13, mapPoint (1000, 2000) and a 480x800 view, the screen center (240, 400) maps to
	 * (1000, 2000) and the top edge (240, 0) to (1000, 2400); stackedZoom then rescales to the
	 * requested level.
	 */
	private GeoCoordinate screenToMap(float x, float y, float zoomLevel) {
		double relativeZoom = Math.pow(2, zoom - mapTile.zoom);
		
		double xMap = (mapPoint.x * relativeZoom) - (viewSize.x / 2) + x;
		double yMap = ((relativeZoom * mapPoint.y) + (viewSize.y / 2)) - y;
		
	    double stackedZoom = Math.pow(2, zoomLevel - zoom);
		
		return new GeoCoordinate(xMap * stackedZoom, yMap * stackedZoom);
	}
	
	/**
	 * Finds the first group of markers in the holder whose representative marker contains the tap,
	 * after projecting that marker through the current rotation and tilt, or null when none does.
	 */
	private ArrayList findLabelGroupAt(ContentType holder, GeoCoordinate mapPoint, float x, float y) {
		// Candidate tiles are those within HIT_SIZE of the tap's map point at the integer level,
		// which bounds how many groups are tested.
		ArrayList prospectGroups = Projection.tilesAround(mapPoint, mapTile.zoom, ContentType.HIT_SIZE);
		ArrayList groups = holder.findGroups(mapTile.zoom, prospectGroups);
		
		if (groups.size() == 0) {
			return null;
		}
		
		// Starting at a random group spreads repeated taps over overlapping groups instead of
		// always returning the same one.
		int ran = new Random().nextInt(groups.size());
		
		float cosA = rotationAnimator.cosRotation();
		float sinA = rotationAnimator.sinRotation();
		
		float radius = ContentType.HIT_RADIUS * AppState.displayMetrics.density;
		
		for (int gIdx = 0; gIdx < groups.size(); gIdx++) {
			ArrayList group = (ArrayList) groups.get((gIdx + ran) % groups.size());
			
			group.size();
			
			Overlay marker = null;
			// The first marker with a bitmap, a pixel point and visibility stands for the whole
			// group; a group with none is skipped.
			for (int i = 0; i < group.size(); i++) {
				marker = (Overlay) group.get(i);
				if (marker.getLayer().getBitmap() != null 
						&& marker.getPixelPoint() != null
						&& marker.isVisible()) {
					break;
				} else {
					marker = null;
				}
			}
			if (null == marker) {
				continue;
			}
			// Marker pixel points are taken as level 13 coordinates, whatever the current zoom.
			ScreenPoint point = mapToPixel(marker.getPixelPoint(), 13);
			
			// Marker offset from the view center, rotated by the map angle and then split by the
			// tilt into depth from the eye and height on screen.
			float x0 = point.x - viewSize.x / 2;
			float y0 = point.y - viewSize.y / 2;
			
			float x1 = (y0 * cosA + x0 * sinA) * rotationAnimator.scale;
			float y1 = (cosA * x0 - sinA * y0) * rotationAnimator.scale;
			float sinTilt = rotationAnimator.sinTilt();
			float cosTilt = rotationAnimator.cosTilt();
			float depth = sinTilt * x1 + rotationAnimator.eyeDistance;
			float height = x1 * cosTilt;
			
			Style style = marker.getStyle();
			
			// Styles anchored to the map tilt and rotate with it, so their scale and skew pick up
			// the tilt and rotation terms; screen-anchored styles keep the raw values.
			float skewY = style.getSkewY();
			float scaleY = style.getScaleY();
			if (style.getVertical().equals(CoordinateMode.MAP)) {
				skewY = style.getSkewY() * rotationAnimator.cosTilt() - style.getScaleY() * rotationAnimator.sinTilt();
				scaleY = style.getScaleY() * rotationAnimator.cosTilt() + style.getSkewY() * rotationAnimator.sinTilt();
			}
			float scaleX = style.getScaleX();
			float skewX = style.getSkewX();
			if (style.getHorizontal().equals(AnchorMode.MAP)) {
				scaleX = style.getScaleX() * rotationAnimator.cosRotation() - style.getSkewX() * rotationAnimator.sinRotation();
				skewX = style.getSkewX() * rotationAnimator.cosRotation() + style.getScaleX() * rotationAnimator.sinRotation();
			}
			
			float dx = x - viewSize.x / 2;
			float dy = y - viewSize.y / 2;
			
			// Inverts the perspective for the tap: t and u are the tap's position along the
			// marker's vertical and horizontal axes, and dividing by pixelRatio (eyeDistance /
			// focalLength) turns them back into bitmap pixels before the style skew and scale are
			// undone.
			float t = (dy * depth - height * rotationAnimator.focalLength) / (skewY * rotationAnimator.focalLength - dy * scaleY);
			float u = (scaleY * t + depth) * dx / rotationAnimator.focalLength - y1;
			float pixelRatio = (float) rotationAnimator.eyeDistance / rotationAnimator.focalLength;
			float localY = (u * -skewX + t * scaleX) / pixelRatio;
			float localX = (scaleX * u + skewX * t) / pixelRatio;
			
			XYInteger size = marker.getLayer().getSize();
			XYInteger anchor = marker.getLayer().getAnchor();
			
			// The hit box is the bitmap rectangle shifted by its anchor and grown by radius on
			// every side, with open bounds.
			if (localX < -anchor.x + size.x + radius && localX > -anchor.x - radius
					&& localY < -anchor.y + size.y + radius && localY > -anchor.y - radius) {
				return group;
			}
		}
		
		return null;
	}
	
	public static void warmUp() {
	}

	/**
	 * Sets the fractional zoom to zoomLevel, clamped to zoomStep through maxZoom, keeping
	 * clientPoint fixed on screen. When zoom ends more than half a level from mapTile.zoom, the
	 * tile state is re-based on the nearest integer level and each visible layer keeps a snapshot
	 * of its previous view for cross-fading.
	 */
	private void zoomTo(float zoomLevel, ScreenPoint clientPoint) throws MapException {
		// A call while another zoom is running, or for the current level, does nothing.
		if (zooming || zoomLevel == zoom) {
			return;
		}
		
		if (zoomLevel < MapConfig.zoomStep) {
			zoomLevel = MapConfig.zoomStep;
		}
		if (zoomLevel > MapConfig.maxZoom) {
			zoomLevel = MapConfig.maxZoom;
		}
		
		try {
			zooming = true;
			animating = true;
			
			if (clientPoint.x != viewSize.x / 2 || clientPoint.y != viewSize.y / 2) {
				// Shifts the center so the point under clientPoint stays put. Zooming from 13 to
				// 14 with mapTile.zoom 13 and clientPoint 100 pixels right of center gives offsetX
				// = -(100 * (2 - 1) * 2^-1) = -50, so mapPoint.x grows by 50 level-13 pixels,
				// which at zoom 14 is the 100 pixels between center and finger.
				float offsetX = -(float) 
						((clientPoint.x - (viewSize.x / 2)) * (Math.pow(2, zoomLevel - zoom) - 1) * Math.pow(2, mapTile.zoom - zoomLevel));
				float offsetY = -(float) 
						((clientPoint.y - (viewSize.y / 2)) * (Math.pow(2, zoomLevel - zoom) - 1) * Math.pow(2, mapTile.zoom - zoomLevel));
			
				// When the shifted center would be invalid the whole zoom step is dropped, leaving
				// zoom unchanged.
				if (!Projection.isValid(new GeoCoordinate(mapPoint.x - offsetX, mapPoint.y + offsetY), mapTile.zoom)) {
					return;
				}
				
				mapPoint.x -= offsetX;
				mapPoint.x = Projection.wrapX(mapPoint.x, mapTile.zoom);
				// Clamps the vertical shift so mapPoint.y stays within plus or minus maxY at the
				// tile level, as pan does.
				if (offsetY > 0) {
					if (mapPoint.y >= Projection.maxY[mapTile.zoom]) {
						offsetY = 0;
					} else if (mapPoint.y + offsetY > Projection.maxY[mapTile.zoom]) {
						offsetY = (float) (Projection.maxY[mapTile.zoom] - mapPoint.y);
					}
				} else if (offsetY < 0) {
					if (mapPoint.y <= -Projection.maxY[mapTile.zoom]) {
						offsetY = 0;
					} else if (mapPoint.y + offsetY < -Projection.maxY[mapTile.zoom]) {
						offsetY = (float) (-Projection.maxY[mapTile.zoom] - mapPoint.y);
					}
				}
				
				mapPoint.y += offsetY;
				pixelOffset.x += offsetX;
				pixelOffset.y += offsetY;
				
				clampOffset();
			} 
			
			zoom = zoomLevel;
			// With mapTile.zoom 13, a zoom of 13.6 re-bases on level 14 while 13.4 keeps level 13.
			if (zoom > mapTile.zoom + 0.5 || zoom < mapTile.zoom - 0.5) {
				int quantZoom = Math.round(zoom);
				quantZoom = skipZoomLevelNine(quantZoom);
				// After skipping level 9 the integer level may leave the allowed range; zoom is
				// then kept but the tiles are not re-based.
				if (quantZoom > MapConfig.maxZoom || quantZoom < MapConfig.zoomStep) {
					return;
				}
				for (int i = 0; i < layers.size(); i ++) {
					LayerState state = (LayerState) layers.get(i);
					if (!state.visible) {
						continue;
					}
					double newlayerRatio;
					double oldlayerRatio;

					newlayerRatio = 1d;
					oldlayerRatio = 1d;
					// Each level of distance weighs a snapshot by 0.8, so a snapshot two levels
					// away counts 0.64 and one level away 0.8.
					if (quantZoom > state.previousTile.zoom) {
						oldlayerRatio = Math.pow(0.8, quantZoom - state.previousTile.zoom);
						if (quantZoom > mapTile.zoom) {
							newlayerRatio = Math.pow(0.8, quantZoom - mapTile.zoom);
						}
					} 
					
					// The old snapshot is replaced unless it still outweighs the current layer.
					// With opacity 0.3, previousOpacity 0.9, quantZoom 14, previous level 12 and
					// mapTile.zoom 13, the current side scores 0.8 * 0.3 = 0.24 against 0.64 * 0.9
					// = 0.576, so the older, more visible snapshot is kept.
					if (!(state.opacity >= 0.4f || state.previousCenter == null
							|| newlayerRatio * state.opacity >= oldlayerRatio * state.previousOpacity)) {
						continue;
					}
					state.previousCenter = new GeoCoordinate(mapPoint.x, mapPoint.y);
					state.previousTile = new MapViewport(mapTile.x, mapTile.y, mapTile.zoom);
					state.previousOffset = new ScreenPoint(pixelOffset.x, pixelOffset.y);
					state.previousOpacity = state.opacity;
					state.opacity = 0;
				}
				// mapPoint is rescaled by 2^(quantZoom - mapTile.zoom) into the new level's pixels
				// before toMapState derives the new tile and offset.
				double relativeZoom = Math.pow(2, quantZoom - mapTile.zoom);
				MapOverlay state = 
					Projection.toMapState(new GeoCoordinate(mapPoint.x * relativeZoom, relativeZoom * mapPoint.y), quantZoom);					
				applyState(state);
				lastFrameNanos = System.nanoTime();
				zooming = false;
			}
		} catch (Exception e) {
			// Any failure reaches the caller as a MapException; the finally block clears zooming
			// on every path, early returns included.
			throw MapException.wrap(e);
		} finally {
			zooming = false;
		}
	}

	/**
	 * Called with the display size from the constructor and the surface size from surfaceChanged,
	 * so the projection always matches the current view.
	 */
	private void setViewSize(int w, int h) {
		viewSize.x = w;
		viewSize.y = h;
		rotationAnimator.updateProjection(viewSize);
		rotationAnimator.updateViewport(viewSize);
	}
	
	/**
	 * Arms zoomAnimator so stepAnimations moves zoom linearly to zoomLevel over duration
	 * nanoseconds around pivotPoint. From zoom 12 to 14 over 4E08 ns the rate is 5E-09 per
	 * nanosecond, so with 2E08 ns left the level is 14 - 1 = 13. A zero duration for a different
	 * level is dropped, while a zero duration for the current level completes on the next frame.
	 */
	private void animateZoom(int zoomLevel, ScreenPoint pivotPoint, long duration,
			ZoomCallback callback) {
		
		synchronized (lock) {
			float diff = zoomLevel - zoom;
			if (diff != 0 && duration == 0) {
				return;
			}
			zoomAnimator.active = true;
			zoomAnimator.endTime = System.nanoTime() + duration;
			zoomAnimator.rate = (duration == 0) ? 0 : diff / duration;
			// The rate uses the difference to the requested level, while the target skips level 9.
			zoomLevel = skipZoomLevelNine(zoomLevel);
			zoomAnimator.targetZoom = zoomLevel;
			zoomAnimator.pivot = pivotPoint;
			zoomAnimator.callback = callback;
			requestRedraw();
		}
	}	
    
	/**
	 * Replaces the center, tile and offset with those of state, derives the map extent in pixels,
	 * and zeroes every layer's opacity so all layers fade in again; a running fling is cancelled
	 * first because it would move from the old center.
	 */
	private void applyState(MapOverlay state) throws MapException {
		try {
			flingState.reset();
			
			mapPoint = new GeoCoordinate(state.center.x, state.center.y);
			
			mapTile.x = state.tile.x;
			mapTile.y = state.tile.y;
			mapTile.zoom = state.tile.zoom;
			
			pixelOffset.x = state.getOffset().x;
			pixelOffset.y = state.getOffset().y;
			
			mapHeightPx = state.getExtent().getValue() * viewSize.y / MapConfig.tileSize;
			mapWidthPx = state.getExtent().getValue() * viewSize.x / MapConfig.tileSize;			
			
			for (int i = 0; i < layers.size(); i++) {
				LayerState layerState = (LayerState) layers.get(i);
				layerState.opacity = 0;
			}
			
		} catch (Exception e) {
			throw MapException.wrap(e);
		}
	}

	/**
	 * Map extent across the view height and width, set by applyState as extent * view size /
	 * tileSize.
	 */
	private double mapHeightPx;
	private double mapWidthPx;

	/**
	 * Advances the running tilt, rotation, zoom and fling animations by one frame
	 * and marks in {@code updated} which of them moved.
	 */
	final void stepAnimations(boolean[] updated) {
		if (MapConfig.enableY && rotationAnimator.tiltAnimating) {
			long now = System.nanoTime();
			float tilt;
			if (now < rotationAnimator.tiltEndTime) {
				float step = rotationAnimator.targetTilt > rotationAnimator.getTilt()
						? Math.abs(MapView.tiltLimit) : -Math.abs(MapView.tiltLimit);
				// Tilt moves linearly at one tiltLimit per 3E08 ns. With tiltLimit -40, current 0
				// and target -20, animateTilt sets 1.5E08 ns, step is -40, and the formula gives 0
				// at the start, -10 halfway and -20 at the end.
				tilt = rotationAnimator.targetTilt - step * ((rotationAnimator.tiltEndTime - now) / 3E08F);
				updated[6] = true;
			} else {
				tilt = rotationAnimator.targetTilt;
				updated[7] = true;
			}
			startTilt = rotationAnimator.getTilt();
			rotationAnimator.setTilt(tilt, viewSize);
			if (now >= rotationAnimator.tiltEndTime) {
				rotationAnimator.stopTiltAnimation();
			}
		}
		if (rotationAnimator.rotationAnimating) {
			long now = System.nanoTime();
			float rotation;
			if (now < rotationAnimator.rotationEndTime) {
				// The difference is wrapped into -180 to 180 so rotation takes the shorter way
				// round; from 170 to -170 it moves +20 through 180 rather than -340.
				float diff = rotationAnimator.targetRotation - rotationAnimator.getRotation();
				if (diff > 180.0F) {
					diff -= 360.0F;
				} else if (diff < -180.0F) {
					diff += 360.0F;
				}
				float step = diff > 0.0F ? 180 : -180;
				rotation = rotationAnimator.targetRotation - step * ((rotationAnimator.rotationEndTime - now) / 3E08F);
				updated[4] = true;
			} else {
				rotation = rotationAnimator.targetRotation;
				updated[5] = true;
			}
			startRotation = rotationAnimator.getRotation();
			rotationAnimator.setRotation(rotation, viewSize);
			if (now >= rotationAnimator.rotationEndTime) {
				rotationAnimator.stopRotationAnimation();
			}
		}
		if (zoomAnimator.active) {
			long now = System.nanoTime();
			long remaining = zoomAnimator.endTime - now;
			float zoomLevel;
			if (remaining > 0L) {
				// Counts back from the target by rate times the time left, so the last frame lands
				// exactly on targetZoom.
				zoomLevel = (float) zoomAnimator.targetZoom - (float) (remaining * zoomAnimator.rate);
				updated[2] = true;
			} else {
				zoomLevel = zoomAnimator.targetZoom;
				updated[3] = true;
			}
			try {
				zoomTo(zoomLevel, zoomAnimator.pivot);
			} catch (Exception e) {
				// a failed zoom step is skipped for this frame
			}
			if (now >= zoomAnimator.endTime) {
				zoomAnimator.reset();
			}
		} else if (MapConfig.defaultAlpha > 0.0 && flingState.speed > 0.0) {
			long elapsed = System.nanoTime() - flingState.startTime;
			// Speed decays as speed0 * decay^(elapsed / timeUnit); the distance covered since
			// start is the integral, timeUnit * (speed0 - speed) / -ln(decay), and subtracting
			// travelled leaves this frame's step.
			double speed = flingState.speed * Math.pow(flingState.decay, elapsed / flingState.timeUnit);
			double distance;
			// Once speed falls to minSpeed the last step is panned and the fling is reset, which
			// also keeps travelled from being updated past the end.
			if (speed <= flingState.minSpeed) {
				distance = -flingState.timeUnit * (flingState.speed - speed) / Math.log(flingState.decay) - flingState.travelled;
				updated[1] = true;
				speed = 0.0;
			} else {
				distance = -flingState.timeUnit * (flingState.speed - speed) / Math.log(flingState.decay) - flingState.travelled;
				flingState.travelled += (float) distance;
				updated[0] = true;
			}
			pan((float) distance * flingState.direction.x, (float) distance * flingState.direction.y);
			if (speed <= 0.0) {
				flingState.reset();
			}
		}
	}

	/**
	 * Tests whether a raw screen point falls inside the overlay bubble after projecting the
	 * bubble's coordinate and anchor through rotation and tilt. On a hit or miss it writes the
	 * point relative to the bubble bounds' top-left into hitPoint when one is given, which
	 * onTouchEvent uses to forward touches into the bubble.
	 */
	private boolean hitTestMarker(float x, float y, ScreenPoint hitPoint) {
		float pixelRatio = (float) rotationAnimator.eyeDistance / rotationAnimator.focalLength;
		
		ScreenPoint point = mapToPixel(userOverlay.getCoordinate(), 13);
		
		float x0 = point.x - viewSize.x / 2;
		float y0 = point.y - viewSize.y / 2;
		
		float cosA = rotationAnimator.cosRotation();
		float sinA = rotationAnimator.sinRotation();
		float x1 = (y0 * cosA + x0 * sinA) * rotationAnimator.scale;
		float y1 = (cosA * x0 - sinA * y0) * rotationAnimator.scale;
		float sinTilt = rotationAnimator.sinTilt();
		float cosTilt = rotationAnimator.cosTilt();
		float depth = rotationAnimator.eyeDistance + sinTilt * x1;
		float height = cosTilt * x1;
		
		Style style = userOverlay.getSettings();
		
		float scaleX = style.getScaleX();
		float skewX = style.getSkewX();
		if (style.getHorizontal().equals(AnchorMode.MAP)) {
			scaleX = style.getScaleX() * rotationAnimator.cosRotation() - style.getSkewX() * rotationAnimator.sinRotation();
			skewX = style.getSkewX() * rotationAnimator.cosRotation() + style.getScaleX() * rotationAnimator.sinRotation();
		}
		float anchorX = -userOverlay.getAnchor().x;
		float anchorY = -userOverlay.getAnchor().y;
		
		// The anchor offset, turned by the style's scale and skew and converted to view units by
		// pixelRatio, moves the bubble origin before the tap is unprojected at its depth d.
		float h = (scaleX * anchorX - skewX * anchorY) * pixelRatio;
		float k = (skewX * anchorX + scaleX * anchorY) * pixelRatio;
		float skewY = style.getSkewY();
		float scaleY = style.getScaleY();
		
		if (style.getVertical().equals(CoordinateMode.MAP)) {
			skewY = style.getSkewY() * rotationAnimator.cosTilt() - style.getScaleY() * rotationAnimator.sinTilt();
			scaleY = style.getScaleY() * rotationAnimator.cosTilt() + style.getSkewY() * rotationAnimator.sinTilt();
		}
		
		float d = scaleY * k + depth;
		float e = skewY * k + height;
		float f = y1 + h;
		
		float py = (y - viewSize.y / 2) * d / rotationAnimator.focalLength;
		float px = d * (x - viewSize.x / 2) / rotationAnimator.focalLength;
		float localY = (py - e) / pixelRatio;
		float localX = (px - f) / pixelRatio;
		
		RectF rect = userOverlay.getBounds();
		
		if (hitPoint != null) {
			hitPoint.x = localX - rect.left;
			hitPoint.y = localY - rect.top;
		}
		
		return localX > rect.left && localX < rect.right && localY > rect.top && localY < rect.bottom;
	}

	/**
	 * Integer level 9 is never used: it becomes 8 when the current zoom is above 9 and 10
	 * otherwise, so a zoom of 9.4 rounds to 9 and becomes 8, while 8.7 rounds to 9 and becomes 10.
	 */
	private int skipZoomLevelNine(int quantZoom) {
		if (quantZoom == 9) {
			if (quantZoom < zoom) {
				quantZoom --;
			} else {
				quantZoom ++;
			}
		}
		return quantZoom;
	}
	
	/**
	 * Inverts the tilt perspective and then the rotation, turning a touch point into the flat,
	 * unrotated screen frame that pan and screenToMap work in; with no tilt and no rotation the
	 * point is returned unchanged.
	 */
	private ScreenPoint unrotatePoint(float x, float y) {		
		if (rotationAnimator.getRotation() == 0f && rotationAnimator.getTilt() == 0f) {
			return new ScreenPoint(x, y);
		}
		
		float x0 = x - viewSize.x / 2;
		float y0 = y - viewSize.y / 2;
		float cosTilt = rotationAnimator.cosTilt();
		float sinTilt = rotationAnimator.sinTilt();
		float y1 = rotationAnimator.eyeDistance * y0
				/ (cosTilt * (rotationAnimator.focalLength * rotationAnimator.scale) - y0 * rotationAnimator.scale * sinTilt);
		float scaledX = rotationAnimator.eyeDistance * x0;
		float x1 = (x0 * rotationAnimator.scale * y1 * sinTilt + scaledX) / (rotationAnimator.focalLength * rotationAnimator.scale);
		float cosA = rotationAnimator.cosRotation();
		float sinA = -rotationAnimator.sinRotation();
		float x2 = viewSize.x / 2 + (cosA * x1 - sinA * y1);
		float y2 = viewSize.y / 2 + (x1 * sinA + y1 * cosA);
		
		return new ScreenPoint(x2, y2);
	}	
	
	final Position screenToPosition(float x, float y) {
		GeoCoordinate coord = screenToMap(x, y, zoom);
		return Projection.toPosition(coord, zoom);
	}	
    
	/**
	 * Pushes levels in [minZoom, minZoom + 1) out of that band, down by one when the current zoom
	 * is above minZoom and up by one when below; when zoom equals minZoom the level is returned as
	 * is. With zoom at minZoom + 2, minZoom + 0.5 becomes minZoom - 0.5.
	 */
	private float skipReservedZoom(float zoomLevel) {
		if (zoomLevel < MapConfig.minZoom + 1 && zoomLevel >= MapConfig.minZoom) {
			if (zoom > MapConfig.minZoom) {
				zoomLevel -= 1;
			} else if (zoom < MapConfig.minZoom) {
				zoomLevel += 1;
			}
		}
		return zoomLevel;
	}	

	private ScreenPoint positionToMapPoint(Position point) throws MapException {
		return mapToPixel(Projection.positionToPixel(point, zoom), zoom);		
	}
	
	public static void prepareResources() {
	}
	
	/**
	 * Inverse of screenToMap: map pixels at zoomLevel to unrotated screen pixels. With mapPoint
	 * (1000, 2000), zoom and mapTile.zoom 13 and a 480x800 view, (1000, 2400) at level 13 maps to
	 * (240, 0).
	 */
	public final ScreenPoint mapToPixel(GeoCoordinate point, float zoomLevel) {
		
		double relativeZoom = Math.pow(2, zoom - zoomLevel);
		double dragZoom = Math.pow(2, zoom - mapTile.zoom);
		
		double x = (point.x * relativeZoom) - (mapPoint.x * dragZoom) + (viewSize.x / 2);
		double y = ((dragZoom * mapPoint.y) + (viewSize.y / 2)) - (relativeZoom * point.y);
		
		return new ScreenPoint((float) x, (float) y);
		
	}
  
	/**
	 * Undoes rotation and tilt first, because screenToPosition expects flat screen coordinates.
	 */
	public final Position pixelToPosition(ScreenPoint point) {
        ScreenPoint unrotatedPoint = unrotatePoint(point.x, point.y);

        return screenToPosition(unrotatedPoint.x, unrotatedPoint.y);
    }
	
	public final void setMapAlpha(float value) {
		synchronized (lock) {
			alpha = value;
			requestRedraw();
		}
	}
	
	/**
	 * Moves the view by x, y screen pixels at the current zoom, scaled into tile-level pixels by
	 * 2^(mapTile.zoom - zoom); at zoom 13.5 over level 13 a 100 pixel drag moves mapPoint by about
	 * 70.7. A move to an invalid point is dropped whole, x wraps around the world and y is clamped
	 * to plus or minus maxY, with pixelOffset tracking the clamped amounts.
	 */
	public final void pan(float x, float y) {
		if (zooming || mapPoint == null) {
			return;
		}
		
		double scaleRatio = Math.pow(2, mapTile.zoom - zoom);
		float offsetX = (float) scaleRatio * x;
		float offsetY = (float) scaleRatio * y;
		
		if (!Projection.isValid(new GeoCoordinate(mapPoint.x - offsetX, mapPoint.y + offsetY), mapTile.zoom)) {
			return;
		}
		
		mapPoint.x -= offsetX;
		mapPoint.x = Projection.wrapX(mapPoint.x, mapTile.zoom);
		float reallyOffsetY;
		if (offsetY > 0) {
			if (mapPoint.y >= Projection.maxY[mapTile.zoom]) {
				reallyOffsetY = 0;
			} else if (mapPoint.y + offsetY > Projection.maxY[mapTile.zoom]) {
				reallyOffsetY = (float) (Projection.maxY[mapTile.zoom] - mapPoint.y);
			} else {
				reallyOffsetY = offsetY;
			}
		} else if (offsetY < 0) {
			if (mapPoint.y <= -Projection.maxY[mapTile.zoom]) {
				reallyOffsetY = 0;
			} else if (mapPoint.y + offsetY < -Projection.maxY[mapTile.zoom]) {
				reallyOffsetY = (float) (-Projection.maxY[mapTile.zoom] - mapPoint.y);
			} else {
				reallyOffsetY = offsetY;
			}
		} else {
			reallyOffsetY = offsetY;
		}
		
		mapPoint.y += reallyOffsetY;
		pixelOffset.x += offsetX;
		pixelOffset.y += reallyOffsetY;
		
		clampOffset();
	}
	
	public final void notifyZoom(int level) {
		mapView.notifyZoom(level);
	}
	
	/**
	 * Snaps to an integer level, skipping the reserved band and clamping to the allowed range. A
	 * jump across minZoom to the level just beyond it on the other side is applied at once through
	 * setZoom with callbacks; every other change animates around the view center, a duration of -1
	 * meaning zoomDuration per level of difference.
	 */
	public final void zoomToLevel(int zoomLevel, long duration, ZoomCallback callback) throws MapException {
		zoomLevel = (int) skipReservedZoom(zoomLevel);
		if (zoomLevel < MapConfig.zoomStep) {
			zoomLevel = MapConfig.zoomStep;
		}
		if (zoomLevel > MapConfig.maxZoom) {
			zoomLevel = MapConfig.maxZoom;
		}
		
		if (zoom > MapConfig.minZoom && zoomLevel == MapConfig.minZoom - 1 || zoom < MapConfig.minZoom && zoomLevel == MapConfig.minZoom + 1) {
			setZoom(zoomLevel);
			requestRedraw();
			if (callback != null) {
				callback.onZoomChanged(zoomLevel);
			}
			mapView.onZoomChanged(zoomLevel);
			return;
		}
		
		animateZoom(zoomLevel, new ScreenPoint(viewSize.x / 2, viewSize.y / 2),
				(duration == -1 ) ? Math.round(MapView.zoomDuration * Math.abs(zoomLevel - zoom)) : duration,
				callback);
	}

	public final void setListener(ScreenOverlay listener) {
			this.listener = listener;
	}
	
	/**
	 * stopSnapshot runs first, so a pending request that was never captured sets snapshotFailed
	 * before the new request replaces it; following the user is turned off for the capture.
	 */
	public final void requestSnapshot(Position state) {
		stopSnapshot();
		
		snapshotRequestTime = System.currentTimeMillis();
		followUser = false;
		
		snapshotRequest = state;
		
		requestRedraw();
	}
	
	public final void setCenter(Position point, float zoomLevel) throws MapException {
		setCenterAndZoom(point, zoomLevel, true);
	}
	
	/**
	 * Throws for a zoom outside zoomStep through maxZoom, and does nothing more for a null point.
	 * The position is projected at the rounded level while zoom keeps the fractional value. If
	 * projecting or applying fails, labels, markers and the bubble are cleared and mapPoint is set
	 * to null, so touches are ignored until a later call sets a center.
	 */
	public final void setCenterAndZoom(Position point, float zoomLevel, boolean pendState) throws MapException {
		if ((zoomLevel < MapConfig.zoomStep) || (zoomLevel > MapConfig.maxZoom)) {
			throw new MapException("invalid zoom level: " + zoomLevel + " must be between " + MapConfig.zoomStep + " - " + MapConfig.maxZoom);
		}
		
		if (point != null) {
			synchronized(lock) {
				try {
					int quaZoom = Math.round(zoomLevel);
					MapOverlay state = Projection.toMapState(Projection.positionToPixel(point, quaZoom), quaZoom);
					this.zoom = zoomLevel;
					applyState(state);
				} catch (Exception e) {
					labels.clear();
					markers.clear();
					userOverlay.setOverlay(null);
					userOverlay.setVisible(false);
					overlayManager.updateLabel();
					overlayManager.updateMarker();
					mapPoint = null;
					throw MapException.wrap(e);
				}
			}
			if (pendState) {
				requestRedraw();			
			}
			
			getCenterPosition();
			mapView.onCenterChanged();
			mapView.onZoomChanged(Math.round(zoomLevel));
		}
	}
	
	/**
	 * Moves the center to point over duration nanoseconds (-1 for panDuration), cancelling drags,
	 * pinches, flings and zoom animations first. With defaultAlpha above zero the move is run as a
	 * fling; otherwise it pans at once and reports the center change.
	 */
	public final void animateTo(Position point, long duration) throws MapException {
		if (point == null) {
			return;
		} 
		
		dragTracker.reset();
		pinchTracker.reset();
		
		synchronized (lock) {
			flingState.reset();
			zoomAnimator.reset();
		}
		
		boolean shouldNotify = false;
		
		if (duration == -1) {
			duration = MapView.panDuration;
		}
		
		synchronized(lock) {
			flingState.reset();
			GeoCoordinate coord = Projection.positionToPixel(point, zoom);
			
			double relativeZoom = Math.pow(2, zoom - mapTile.zoom);
			// pan subtracts offsetX from mapPoint.x, so mapPoint.x * relativeZoom - offsetX ends
			// at coord.x, the target's pixel at the current zoom.
			float offsetX = (float) (mapPoint.x * relativeZoom - coord.x);
			float offsetY = (float) (coord.y - mapPoint.y * relativeZoom);
			
			if (MapConfig.defaultAlpha > 0) {
				flingState.startTime = System.nanoTime();
				double distance = Math.sqrt(offsetX * offsetX + offsetY * offsetY);
				
				flingState.direction.x = (float) (offsetX / distance);
				flingState.direction.y = (float) (offsetY / distance);
				
				// Tunes the fling so its total travel equals distance: with decay =
				// decayBase^(timeUnit / duration) and speed = -distance * ln(decay) / timeUnit,
				// the travel integral speed * timeUnit / -ln(decay) comes to distance.
				flingState.decay = Math.pow(flingState.decayBase, (flingState.timeUnit / duration));
				flingState.speed = -distance / flingState.timeUnit * Math.log(flingState.decay);
				flingState.readyCallback = null;					
				
				requestRedraw();				
			} else {				
				pan(offsetX, offsetY);
				shouldNotify = true;
			}			
		}
		if (shouldNotify) {
			mapView.onCenterChanged();
		}
	}
	
	/**
	 * Moves only the first label layer named layerName, to the end of the list when toFront and to
	 * the start otherwise; a missing name leaves the list unchanged but still redraws.
	 */
	public final void reorderLabel(String layerName, boolean toFront) {
		synchronized(lock) {
			for (int i = 0; i < labels.size(); i ++) {
				ContentType headerLabel = (ContentType) labels.get(i);

				String headerName = headerLabel.getName(); 
				if (layerName.equals(headerName)) {
					labels.remove(i);
					if (toFront) {
						labels.add(headerLabel);
					} else {
						labels.add(0, headerLabel);
					}
					break;
				}
			}
		}
		requestRedraw();
	}

	/**
	 * Only with GL. Targets are accepted from tiltLimit up to 0; others are ignored. The duration
	 * is 3E08 ns times the share of tiltLimit to cover, so going from 0 to half of tiltLimit takes
	 * 1.5E08 ns.
	 */
	public final void animateTilt(float targetTilt) {
		if (!MapConfig.enableY) {
			return;
		}
		
		if (targetTilt > 0 || targetTilt < MapView.tiltLimit) {
			return;
		}
		
		synchronized (lock) {			
			rotationAnimator.tiltAnimating = true;
			rotationAnimator.tiltEndTime = System.nanoTime()
					+ (long) (3E08F * Math.abs((targetTilt - rotationAnimator.getTilt()) / MapView.tiltLimit));
			rotationAnimator.targetTilt = targetTilt;
			requestRedraw();
			
		}
	}
	
	public final void centerOn(Position point) throws MapException {
		setCenterAndZoom(point, zoom, true);
	}
	
	public final boolean isDestroyed() {
		return destroyed;
	}

	/**
	 * Projects a position onto the screen: flat screen point first, then rotation, then a
	 * perspective divide by eyeDistance + scale * y1 * sinTilt, so points further along the tilted
	 * axis shrink toward the center.
	 */
	public final ScreenPoint positionToPixel(Position point) throws MapException {
		ScreenPoint position = positionToMapPoint(point);
		
		float x0 = position.x - viewSize.x / 2;
		float y0 = position.y - viewSize.y / 2;
		
		float cosA = rotationAnimator.cosRotation();
		float sinA = rotationAnimator.sinRotation();
		float y1 = y0 * cosA + x0 * sinA;
		float cosTilt = rotationAnimator.cosTilt();
		float sinTilt = rotationAnimator.sinTilt();
		
		float y2 = cosTilt * (rotationAnimator.scale * y1) * rotationAnimator.focalLength
				/ (rotationAnimator.eyeDistance + rotationAnimator.scale * y1 * sinTilt);
		float x2 = rotationAnimator.scale * (cosA * x0 - sinA * y0) * rotationAnimator.focalLength;
		float eye = rotationAnimator.eyeDistance;
		
		float x3 = x2 / (y1 * rotationAnimator.scale * sinTilt + eye) + viewSize.x / 2;
		float y3 = y2 + viewSize.y / 2;
		
		return new ScreenPoint(x3, y3);
	}
	
	public final LinkedList getPoints() {
		return events;
	}
	
	public final void setMapRotation(float angle) {
		synchronized (lock) {
			rotationAnimator.getRotation();
			// Normalizes to [-180, 180): 190 gives ((370 % 360) + 360) % 360 - 180 = -170, and
			// -190 gives 170.
			rotationAnimator.setRotation(((angle + 180f) % 360f + 360f) % 360f - 180f, viewSize);
			requestRedraw();
		}
	}
	
	public final MotionState getFlingState() {
		return flingState;
	}
	
	/**
	 * Throws for a level outside the allowed range after the reserved band is skipped. Before a
	 * center and a non-empty view exist, the level is only stored; afterwards it zooms around the
	 * view center and reports the rounded level.
	 */
	public final void setZoom(float zoomLevel) throws MapException {		
		zoomLevel = skipReservedZoom(zoomLevel);
		
		if (zoomLevel < MapConfig.zoomStep || zoomLevel > MapConfig.maxZoom) {
			throw new MapException("invalid zoom level: " + zoomLevel + " must be between " + MapConfig.zoomStep + " - " + MapConfig.maxZoom);
		} 
		
		synchronized (lock) {
			if (mapPoint == null || viewSize == null  
					|| viewSize.x == 0 || viewSize.y == 0) {
				zoom = zoomLevel;
				return;
			}
			
			ScreenPoint point = new ScreenPoint(viewSize.x / 2, viewSize.y / 2);
			zoomTo(zoomLevel, point);
			mapView.onZoomChanged(Math.round(zoomLevel));
			
		}
	}
	
	/**
	 * Animates one level above the rounded zoom around the point's flat screen position; a
	 * position that cannot be projected aborts the zoom.
	 */
	public final void zoomInAt(Position point) {
		int zoomLevel = Math.round(zoom) + 1;
		long duration = Math.round(MapView.zoomDuration * 
				Math.abs(zoomLevel - zoom));
		try {
			animateZoom(zoomLevel, positionToMapPoint(point), duration, null);
		} catch (Exception e) {
			// if we can't calculate the position, fail silently
		}
	}

	public final TapState getZoomAnimator() {
		return zoomAnimator;
	}
	
	public final Rect getVisibleRect() {
		return visibleRect;
	}

	@Override
	protected final void finalize() throws Throwable {
		super.finalize();
	}

	public final void stopSnapshot() {
		// True only with GL and a request still pending, meaning the renderer never took the
		// requested frame.
		snapshotFailed = MapConfig.enableY && snapshotRequest != null;
		snapshotRequest = null;
		requestRedraw();
	}

	/**
	 * Ends the tap animation and rewinds it to its first frame.
	 */
	final void stopTapAnimation() {
		tapAnimating = false;
		tapFrame = 0;
	}

	/**
	 * The last tap frame is shown: one more frame draws the map at rest.
	 */
	final void finishTapAnimation() {
		requestRedraw();
	}
	
	/**
	 * With GL the captured bitmap is handed out once and the field cleared, so a second call
	 * returns null until the next capture; without GL the view is captured directly.
	 */
	public final Bitmap takeSnapshot() {
		if (MapConfig.enableY) {
			Bitmap result = snapshot;
			snapshot = null;
			return result;
		} else {
			return DialogUtil.captureView(this);
		}
	}
	
	/**
	 * Returns true when either pool was rebuilt. A pool is rebuilt when its class reports it
	 * stopped or cancelled, or when any slot's owner is another view.
	 */
	public final boolean restartWorkers() {
		boolean result = false;
		boolean needRestart = false;
		
		for (int i = 0; i < tileThreads.length; i ++) {
			if (tileThreads[i].owner != this) {
				needRestart = true;
				break;
			}
		}
		if (TileRenderThread.isStopped() || needRestart) {
			result |= true;
			TileRenderThread.reset();
			for (int i = 0; i < tileThreads.length; i++) {
				tileThreads[i] = new TileRenderThread(i, this);
				tileThreads[i].start();
			}
		}
		
		needRestart = false;
		
		for (int i = 0; i < labelThreads.length; i ++) {
			if (labelThreads[i].owner != this) {
				needRestart = true;
				break;
			}
		}
		if (TileDownloadThread.isCancelled() || needRestart) {
			result = result | true;
			TileDownloadThread.resetQueue();
			for (int i = 0; i < labelThreads.length; i++) {
				labelThreads[i] = new TileDownloadThread(i, this);
				labelThreads[i].start();
			}
		}
		return result;
	}
	
	/**
	 * Both requestRender and postInvalidate may be called from any thread, so timers and worker
	 * threads can use this as well as the UI thread.
	 */
	public final void requestRedraw() {
		if (MapConfig.enableY) {
			requestRender();			
		} else {
			postInvalidate();
		}
	}
	
	public final void queueUpdate() {
		// Without GL there is no renderer thread and no texture to drop.
		if (MapConfig.enableY) {
			// queueEvent runs UpdateRunnable on the GL thread, where GL state may be touched.
			queueEvent(new UpdateRunnable(this));
		}
	}
	
	public final void markAlive() {
		destroyed = false;
	}

	/**
	 * Pauses the view; without GL there is no render thread to pause.
	 */
	@Override
	public final void onPause() {
		paused = true;
		if (MapConfig.enableY) {
			super.onPause();
		}
	}

	@Override
	public final void onResume() {
		paused = false;
		if (MapConfig.enableY) {
			super.onResume();
		}
	}

	public final boolean isPaused() {
		return paused;
	}

	public final LabelHolder getLabelManager() {
		return overlayManager;
	}

	/**
	 * Walks backwards so removing an entry does not skip the next one; label layers named
	 * FIXED_LAYER and markers named my_location are kept.
	 */
	public final void clearUserOverlays() {
		for (int i = labels.size() - 1; i >= 0; i --) {
			ContentType label = (ContentType) labels.get(i);
			if (!label.getName().equals(ContentType.FIXED_LAYER)) {
				labels.remove(i);
			}
		}
		for (int i = markers.size() - 1; i >= 0; i --) {
			Shape marker = (Shape) markers.get(i);
			if (!marker.getName().equals("my_location")) { 
				markers.remove(i);
			}
		}
		userOverlay.setOverlay(null);
		userOverlay.setVisible(false);
		if (overlayManager.getLabel() != null) {
			overlayManager.setLabel(null);
		}
		requestRedraw();
	}

	@Override
	protected final void onDetachedFromWindow() {
		// Outside GL mode the GLSurfaceView detach handling is skipped. All worker pools, pending
		// tile requests, the long-press timer and the redraw timer are stopped; a cancelled Timer
		// cannot be rescheduled.
		if (MapConfig.enableY) {
			super.onDetachedFromWindow();
		}
		TileRenderThread.stopAll();
		TileDownloadThread.cancelAll();
		// tileRequests is cleared while holding its own monitor, the one other code is expected to
		// lock when using getEvents.
		synchronized(tileRequests) {
			tileRequests.clear();
		}
		cancelLongPressTimer();
		labels.clear();
		markers.clear();
		if (redrawTimer != null) {
			redrawTimer.cancel();
			redrawTimer.purge();
		}
	}

	@Override
	public final void onDraw(Canvas canvas) {
	}

	/**
	 * Consumes every event. Before a center exists nothing happens. One finger pans, taps, double
	 * taps, long-presses or works the overlay bubble; two fingers are sorted into pinch zoom, a
	 * direction capture or tilt. ACTION_DOWN resets all gesture state, so each gesture starts
	 * clean.
	 */
	@Override
	public final boolean onTouchEvent(final MotionEvent event) {
		if (mapPoint == null) {
			return true;
		}
		
		float dpi = AppState.displayMetrics.density;
		
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		int pointerCount = event.getPointerCount();
		
		// Panning uses the unrotated point so drags follow the finger on a rotated or tilted map;
		// thresholds and hit tests use the raw coordinates.
		ScreenPoint point = unrotatePoint(event.getX(0), event.getY(0));
				
		if (action == MotionEvent.ACTION_DOWN) {
			synchronized (touchLock) {
				userInteracting = true;
			}
			dragTracker.reset();
			pinchTracker.reset();
			
			// Any running tilt, rotation, fling or zoom animation stops so the finger takes over.
			synchronized(lock) {
				rotationAnimator.stopTiltAnimation();
				rotationAnimator.stopRotationAnimation();
				flingState.reset();
				zoomAnimator.reset();
			}
			
			overlayTouched = false;
			cancelLongPressTimer();
			gestureCancelled = false;
			
			multiTouch = false;
			pinchDistance = 0;
			pinchY = null;
			pinchDirection = null;
			pinchMode = 0;
			startZoom = zoom;
			startTilt = rotationAnimator.getTilt();
			startRotation = rotationAnimator.getRotation();
			
			long nanotime = System.nanoTime();			
			dragTracker.add(nanotime, point.x, point.y);
			
			if (pointerCount == 1) {

				downTime = System.nanoTime();
				downPoint.x = event.getX(0);
				downPoint.y = event.getY(0);
				maxMoveSquared = 0;
				lastDragPoint.x = point.x;
				lastDragPoint.y = point.y;
				lastRawPoint.x = event.getX(0);
				lastRawPoint.y = event.getY(0);
				
				screenToPosition(point.x, point.y);
				
				mapView.onTouchDown();
				
				// A down inside the bubble hands the event to it, moved into bubble-local
				// coordinates less the stroke width, and keeps the map from panning for the rest
				// of the gesture.
				if (userOverlay.isVisible() && userOverlay.getCoordinate() != null) {
					ScreenPoint pixelOut = new ScreenPoint(0, 0);
					if (hitTestMarker(event.getX(0), event.getY(0), pixelOut)) {
						overlayTouched = true;
						event.setLocation(pixelOut.x - TextBubble.strokeWidth, 
								pixelOut.y - TextBubble.strokeWidth);
						userOverlay.dispatchTouch(event);
						userOverlay.setBackgroundColor(TextBubble.defaultBackgroundColor);
						requestRedraw();
					}
				}
				
				// Long press: CenterTask runs after 1000 ms unless moving more than 20 dp, a
				// second finger, or an up or cancel stops it first.
				if (!overlayTouched) {
					synchronized (timerLock) {
						longPressTimer = new Timer();
						longPressTimer.schedule(new CenterTask(this, point), 1000);
					}
				}				
				
			} else if (pointerCount > 1) {
				
				multiTouch = true;
			}
			
			firstMove = true;
		} else if (action == MotionEvent.ACTION_MOVE) {
			
			if (pointerCount > 1) {
				cancelLongPressTimer();
			}
			
			if (!multiTouch && pointerCount == 1) {
				
				synchronized (timerLock) {
					// Once gestureCancelled is set, the remaining moves and the up of this gesture
					// are ignored until the next ACTION_DOWN clears it.
					if (gestureCancelled) {
						return true;
					}
				}

				if (overlayTouched) {
					
					// While the finger stays over the bubble it keeps the default background and
					// turns white when off it; a redraw is requested only when the colour changes.
					if (hitTestMarker(event.getX(0), event.getY(0), null)) {
						int oldValue = userOverlay.getBackgroundColor();
						userOverlay.setBackgroundColor(TextBubble.defaultBackgroundColor);
						if (oldValue != TextBubble.defaultBackgroundColor) {
							requestRedraw();
						}
						return true;
					}
					int oldValue = userOverlay.getBackgroundColor();
					userOverlay.setBackgroundColor(TextBubble.whiteColor);
					if (oldValue != TextBubble.whiteColor) {
						requestRedraw();
					}
					
					return true;
					
				}
				
				float diffX = event.getX(0) - downPoint.x;
				float diffY = event.getY(0) - downPoint.y;
				
				float curSquared = diffX * diffX + diffY * diffY;
				if (curSquared > maxMoveSquared) {
					maxMoveSquared = curSquared;
				}
				
				// 20 dp of drift, squared to match maxMoveSquared; at density 2 that is 40 pixels.
				if (maxMoveSquared > 20 * dpi * 20 * dpi) {
					cancelLongPressTimer();
				}
				
				ScreenPoint offset = new ScreenPoint(0, 0);
				offset.x = point.x - lastDragPoint.x;
				offset.y = point.y - lastDragPoint.y;
				
				// moves that jump too far in one event are ignored
				if (!(Math.abs(event.getX(0) - lastRawPoint.x) 
						+ Math.abs(event.getY(0) - lastRawPoint.y) > dpi * 1066.6666f)) {
				
					long nanotime = System.nanoTime();
					dragTracker.add(nanotime, point.x, point.y);
					
					lastDragPoint.x = point.x;
					lastDragPoint.y = point.y;
					lastRawPoint.x = event.getX(0);
					lastRawPoint.y = event.getY(0);

					synchronized(lock) {
						// moved records that the gesture started panning; lastInteractionTime is
						// stamped under lock with each pan.
						if (firstMove) {							
							moved = true;
							firstMove = false;
						}						
						lastInteractionTime = System.currentTimeMillis();
						pan(offset.x, offset.y);				
					}
					requestRedraw();
				}
			} else {
				
				if (pointerCount > 1) {
					multiTouch = true;
					pinchTracker.add(0, event.getX(0), event.getY(0));
					pinchTracker.add(0, event.getX(1), event.getY(1));
					
					// Entries alternate finger 0 and finger 1, so x1, y1 and x2, y2 are each
					// finger's travel from its oldest kept sample and x3, y3 the line between the
					// fingers at that oldest sample. Classification starts once two events are
					// stored.
					if (pinchTracker.count >= 4) {
						int newCount = 0;
						int head = pinchTracker.head;
						int tail = (head - (pinchTracker.count - 1) + 
									pinchTracker.capacity) % pinchTracker.capacity;
						float x1 = pinchTracker.points[head - 1].x - pinchTracker.points[tail].x;
						float y1 = pinchTracker.points[head - 1].y - pinchTracker.points[tail].y;
						float x2 = pinchTracker.points[head].x - pinchTracker.points[tail + 1].x;
						float y2 = pinchTracker.points[head].y - pinchTracker.points[tail + 1].y;
						
						float x3 = pinchTracker.points[tail + 1].x - pinchTracker.points[tail].x;
						float y3 = pinchTracker.points[tail + 1].y - pinchTracker.points[tail].y;
						
						double l1 = Math.sqrt(x1 * x1 + y1 * y1);
						double l2 = Math.sqrt(x2 * x2 + y2 * y2);
						
						// With one finger still, mode 1 is chosen when the other moves more than
						// 60 degrees off the line between them; when both are still the mode
						// becomes 0.
						if (l1 == 0 || l2 == 0) {
							if (!(l1 == 0 && l2 == 0)) {
								double l3 = Math.sqrt(x3 * x3 + y3 * y3);
								
								float dot = y2 * y3 + (x1 * x3 + y1 * y3 + x2 * x3);
								if (Math.abs(dot) / ((l1 + l2) * l3) < cos60) {
									newCount = 1;
								}
							}
						} else {
							
							// Both fingers moving within 30 degrees of each other and of vertical
							// give mode 2; opposite directions within 30 degrees, each more than
							// 60 degrees off the line between them, give mode 1; anything else is
							// mode 0.
							if (((x1 * x2 + y1 * y2) / (l1 * l2)) > cos30) {
								if ((Math.abs(y1) / l1 > cos30) 
										&& (Math.abs(y2) / l2 > cos30)) {
									newCount = 2;
								}
							} else if (((x1 * x2 + y1 * y2) / (l1 * l2)) < -cos30) {
								double l3 = Math.sqrt(x3 * x3 + y3 * y3);
								
								if ((Math.abs(x1 * x3 + y1 * y3) / (l1 * l3)) < cos60
										&& (Math.abs(y2 * y3 + x2 * x3) / (l2 * l3)) < cos60) {
									newCount = 1;
								}
							}
						}
						// A change of mode drops the previous mode's baseline so the new mode
						// starts from the next event.
						if (newCount != pinchMode) {
							pinchDistance = 0;
							pinchDirection = null;
							pinchY = null;
							pinchMode = newCount;
						}
					}
					if (pinchMode == 0) {
						ScreenPoint anotherPoint = unrotatePoint(event.getX(1), event.getY(1));
						float dx = point.x - anotherPoint.x;
						float dy = point.y - anotherPoint.y;
						
						float distance = (float) Math.sqrt(dx * dx + dy * dy);
						// Fingers under 100 dp apart give too coarse a ratio, so the baseline is
						// dropped until they spread.
						if (distance < 100 * dpi) {
							pinchDistance = 0;
							return true;
						}
						
						if (pinchDistance == 0) {
							pinchCenter.x = (point.x + anotherPoint.x) / 2;
							pinchCenter.y = (anotherPoint.y + point.y) / 2;
							pinchDistance = distance; 
							return true;
						} else {
							if (distance != pinchDistance) {
								float diffX = Math.abs((point.x + anotherPoint.x) / 2 - pinchCenter.x);
								float diffY = Math.abs((point.y + anotherPoint.y) / 2 - pinchCenter.y);
								// If the pinch midpoint jumps more than 200 dp (Manhattan) the
								// baseline restarts rather than zooming around a stale center.
								if (diffX + diffY > dpi * 200) {
									pinchDistance = 0;
									return true;
								}
								pinchCenter.x = (point.x + anotherPoint.x) / 2;
								pinchCenter.y = (anotherPoint.y + point.y) / 2;
								// The zoom changes by log2 of the distance ratio: fingers going
								// from 200 to 400 pixels apart add one level.
								float quotient = (float) (Math.log(distance / pinchDistance) / Math.log(2));
								float diff = (zoom + quotient);
								pinchDistance = distance;

								synchronized (lock) {
									try {
										// A target rounding to level 9 jumps straight to 10 or 8
										// by direction; other targets zoom around the pinch
										// center. A failure ends handling of this event.
										if (Math.round(diff) == 9) {
											if (diff > zoom) {
												setZoom(10);
											} else {
												setZoom(8);
											}
										} else {
											zoomTo(diff, pinchCenter);
										}
										mapView.onZoomScaled(diff);
									} catch (Exception e) {
										return true;
									}									
								}
								requestRedraw();
							}						
						}
						return true;
					} else if (pinchMode == 1) {
						
						float dx = event.getX(1) - event.getX(0);
						float dy = event.getY(1) - event.getY(0);
						
						float distance = (float) Math.sqrt(dx * dx + dy * dy); 				
						// Below 53.33 dp apart the direction is dropped; otherwise the unit vector
						// from finger 1 to finger 0 is stored once, and this mode changes no other
						// view state.
						if (distance < 53.333332f * dpi) {
							pinchDirection = null;
							return true;
						}
						
						if (pinchDirection == null) {
							float x0 = event.getX(0);
							float y0 = event.getY(0);
							float x1 = event.getX(1);
							float y1 = event.getY(1);
							float x2 = x0 - x1;
							float y2 = y0 - y1;
							float len = (float) Math.sqrt(x2 * x2 + y2 * y2);
							if (len == 0) {
								pinchDirection = new ScreenPoint(0, 0);
							} else {
								pinchDirection = new ScreenPoint(x2 / len, y2 / len);
							}
						}						
						return true;
					} else if (pinchMode == 2) {
						if (pinchY == null) {
							pinchY = new ScreenPoint(event.getY(0), event.getY(1));
							return true;
						}
						float y0 = event.getY(0) - pinchY.x;
						float y1 = event.getY(1) - pinchY.y;
						pinchY.x = event.getY(0);
						pinchY.y = event.getY(1);
						
						// Tilts only when both fingers move vertically the same way; their average
						// move times tiltLimit / (200 dp) is added, so with tiltLimit -40 and
						// density 2 a 100 pixel move changes tilt by -10, clamped to [tiltLimit,
						// 0], and only with GL.
						if (y0 * y1 > 0) {
							synchronized (lock) {
								float delta = ((y0 + y1) / 2f) * MapView.tiltLimit / (200 * dpi);
								
								if (MapConfig.enableY) {
									delta += rotationAnimator.getTilt();
									if (delta > 0) {
										delta = 0;
									} else if (delta < MapView.tiltLimit) {
										delta = MapView.tiltLimit;
									}
									rotationAnimator.setTilt(delta, viewSize);
								}
							}
							requestRedraw();
							return true;
						}
						return true;
					}
					return true;
				}
				// Going back to one finger re-seeds the drag points and clears pinch state so the
				// remaining finger continues panning without a jump.
				if (multiTouch && pointerCount == 1) {
					pinchDistance = 0;
					pinchDirection = null;
					pinchY = null;
					lastDragPoint.x = point.x;
					lastDragPoint.y = point.y;
					lastRawPoint.x = event.getX(0);
					lastRawPoint.y = event.getY(0);
					pinchTracker.reset();
					multiTouch = false;
				}
			}
			firstMove = false;
		} else if (action == MotionEvent.ACTION_UP) {
			firstMove = false;
			cancelLongPressTimer();
			if (!multiTouch && pointerCount == 1) {
				synchronized (timerLock) {
					if (gestureCancelled) {
						synchronized (touchLock) {
							userInteracting = false;
							touchLock.notifyAll();
						}
						return true;
					}
				}
				
				long nanotime = System.nanoTime();
				Position position = screenToPosition(point.x, point.y);
				
				userOverlay.setBackgroundColor(TextBubble.whiteColor);				
				
				// A tap is an up within 300 ms and 20 dp (Manhattan) of the down; the screen
				// overlay listener gets the first chance to take it.
				if (downTime != 0 && nanotime - downTime < 300000000 
						&& Math.abs(event.getX(0) - downPoint.x) 
							+ Math.abs(event.getY(0) - downPoint.y) < 20 * dpi
						&& listener != null && listener.isVisible()
						&& listener.hitTest(new ScreenPoint(event.getX(0), event.getY(0)), 
								viewSize, visibleRect)) {
					listener.dispatchEvent();
					synchronized (touchLock) {
						userInteracting = false;
						touchLock.notifyAll();
						return true;
					}
				}
				
				// A gesture that began on the bubble ends there: the bubble handles the up only
				// when it lands inside, and the map never treats it as a tap.
				if (overlayTouched) {
					
					ScreenPoint pixelOut = new ScreenPoint(0, 0);
					if (hitTestMarker(event.getX(0), event.getY(0), pixelOut)) {
						event.setLocation(pixelOut.x - TextBubble.strokeWidth, 
								pixelOut.y - TextBubble.strokeWidth);
						userOverlay.handleTouch(event);	
						overlayTouched = false;
					}						
					
					requestRedraw();
					
					synchronized (touchLock) {
						userInteracting = false;
						touchLock.notifyAll();
						return true;
					}
				}
				
				if (downTime != 0 && nanotime - downTime < 300000000 
						&& Math.abs(event.getX(0) - downPoint.x) 
							+ Math.abs(event.getY(0) - downPoint.y) < 20 * dpi) {
					
					ArrayList markerGroup = null;
					int labelSize = labels.size();
					
					// Label layers are tried from a random start, skipping FIXED_LAYER, and the
					// first layer with a hit group wins.
					if (labelSize > 0) {
						synchronized (lock) {
							int ran = new Random().nextInt(labelSize);
							GeoCoordinate coord = screenToMap(point.x, point.y, mapTile.zoom);
							for (int i = 0; i < labelSize; i ++) {
								ContentType holder = (ContentType) labels.get((i + ran) % labelSize);
								if (!ContentType.FIXED_LAYER.equals(holder.getName())) {
									markerGroup = findLabelGroupAt(holder, coord, event.getX(0), event.getY(0));
									if (markerGroup != null) {
										break;
									}
								}
							}
						}
					}
					
					// In measure-distance mode taps on markers fall through to a map click.
					if (markerGroup != null && !mapView.getMapMode().equals(MapMode.MEASURE_DISTANCE)) {
						markerGroup.size();

						// get all unfiltered markers
						ArrayList markersWithBitmaps = new ArrayList();
						for (int i = 0; i < markerGroup.size(); i++) {
							Overlay marker = (Overlay) markerGroup.get(i);
							if (marker.getLayer().getBitmap() != null 
									&& marker.getPixelPoint() != null
									&& marker.isVisible()) {
								markersWithBitmaps.add(marker);
							}
						}

						if (markersWithBitmaps.size() > 0)
						{
							ContentType markerLabelListener = ((Overlay)markersWithBitmaps.get(0)).getListener();
							if (markerLabelListener.isGrouped() && markersWithBitmaps.size() > 1)
							{
								if (markerLabelListener.getGroupListener() != null)
								{
									markerLabelListener.getGroupListener();
								}
							}
							else
							{
								// One random drawable marker of the group is notified, under lock.
								Overlay marker = (Overlay)markersWithBitmaps.get(new Random().nextInt(markersWithBitmaps.size()));
								synchronized(lock) {
									marker.notifyListeners();
								}
							}
						}
					} else {
						
						// A map tap first hides the bubble, or else removes the tap overlay
						// content when it is current, except while measuring distance.
						if (userOverlay.isVisible()) {
							userOverlay.setVisible(false);
						} else if (mapView.getCurrentContent() == mapView.getContent(ContentType.TAP_OVERLAY)
								&& !mapView.getMapMode().equals(MapMode.MEASURE_DISTANCE)) {
							mapView.deleteContent(ContentType.TAP_OVERLAY);
						}

						mapView.onMapClick(position);
						
						// A second tap within 500 ms and 20 dp of the previous one is a double
						// click; the stored tap is cleared so a third tap starts a new pair.
						if (lastTapTime != 0 && nanotime - lastTapTime < 500000000
								&& Math.abs(event.getX(0) - lastTapPoint.x) 
									+ Math.abs(event.getY(0) - lastTapPoint.y) < 20 * dpi) {
							lastTapPoint.x = 0;
							lastTapPoint.y = 0;
							lastTapTime = 0;
							mapView.onMapDoubleClick(position);
						} else {
							lastTapPoint.x = event.getX(0);
							lastTapPoint.y = event.getY(0);
							lastTapTime = nanotime;
						}
					}
						
					requestRedraw();
					
				} else {
					
					// Fling velocity is the straight-line distance from the oldest to the newest
					// drag sample over their time gap, in pixels per nanosecond and capped at
					// maxSpeed; 150 pixels over 1E08 ns gives 1.5E-06.
					if (MapConfig.defaultAlpha > 0 && dragTracker.count >= 2) {
						float dx = dragTracker.points[dragTracker.head].x 
								- dragTracker.points[(dragTracker.head - (dragTracker.count - 1) + 
										dragTracker.capacity) % dragTracker.capacity].x;
						float dy = dragTracker.points[dragTracker.head].y 
								- dragTracker.points[(dragTracker.head - (dragTracker.count - 1) +
										dragTracker.capacity) % dragTracker.capacity].y;
						
						double distance = Math.sqrt(dx * dx + dy * dy);						
						long timeDiff = dragTracker.times[dragTracker.head] 
								- dragTracker.times[(dragTracker.head - (dragTracker.count - 1) + 
										dragTracker.capacity) % dragTracker.capacity];
						synchronized (lock) {
							flingState.speed = distance / timeDiff;
							if (flingState.speed > flingState.maxSpeed) {
								flingState.speed = flingState.maxSpeed;
							}					
							flingState.startTime = nanotime;
							flingState.direction.x = (float) (dx / distance);
							flingState.direction.y = (float) (dy / distance);
							
							flingState.travelled = 0;
							
							flingState.readyCallback = null;
						}
					}

					// With no fling the pan is finished, so the center change is reported now.
					if (MapConfig.defaultAlpha <= 0 || flingState.speed <= 0) {
						Position center;
						synchronized (lock) {
							flingState.reset();	
							center = getCenterPosition();
						}
						if (center != null) {
							mapView.onCenterChanged();
						}
					}
					
					requestRedraw();
				}
			} else if (multiTouch) {
				// After a two-finger gesture only the values that differ from those at ACTION_DOWN
				// are reported; the zoom report is skipped when enableX is set.
				if (!MapConfig.enableX && startZoom != zoom) {
					mapView.onZoomChanged(Math.round(zoom));
				}
				if (startRotation != rotationAnimator.getRotation()) {
					rotationAnimator.getRotation();
					mapView.onRotationChanged();
				}
				if (startTilt != rotationAnimator.getTilt()) {
					rotationAnimator.getTilt();
					mapView.onTiltChanged();
				}
			}
			
			// userInteracting is cleared and waiters on touchLock are woken on every ACTION_UP path.
			synchronized (touchLock) {
				userInteracting = false;
				touchLock.notifyAll();
			}
		} else if (action == MotionEvent.ACTION_CANCEL) {
			firstMove = false;
			cancelLongPressTimer();
			synchronized (touchLock) {
				userInteracting = false;
				touchLock.notifyAll();
			}
		}
		return true;
	}

	public final TextBubble getSettingsOverlay() {
		return userOverlay;
	}

	public final LinkedHashMap getExtras() {
		return extras;
	}

	/**
	 * The center at the integer tile level, or null before a center is set.
	 */
	public final Position getCenterPosition() {
		if (mapPoint == null) {
			return null;
		}
		return Projection.toPosition(mapPoint, (float) mapTile.zoom);
	}
	
	public final float getZoomLevel() {
		return zoom;
	}
	
	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		// viewSize and the projection are updated before GLSurfaceView passes the new size on.
		setViewSize(w, h);
		if (MapConfig.enableY) {
			super.surfaceChanged(holder, format, w, h);
		}
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		if (MapConfig.enableY) {
			super.surfaceCreated(holder);
		}
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		// destroyed stays set until markAlive clears it; with GL a RepaintRunnable is queued on
		// the GL thread before the surface is released.
		destroyed = true;		
		
		if (MapConfig.enableY) {
			queueEvent(new RepaintRunnable(this));
			super.surfaceDestroyed(holder);
		}
	}

	/**
	 * Returns the live request list; onDetachedFromWindow locks on this list while clearing it.
	 */
	public final LinkedList getEvents() {
		return tileRequests;
	}

	public final List getLabels() {
		return labels;
	}

	public final List getMarkers() {
		return markers;
	}

	public final Object getLock() {
		return lock;
	}

	public final ScreenOverlay getListener() {
		return listener;
	}
}
