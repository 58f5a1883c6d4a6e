package com.mirora.map;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.a.render.ContentType;
import com.a.render.LayerStyle;
import com.a.render.MapGLView;
import com.a.render.Overlay;
import com.a.render.ScreenOverlay;
import com.a.render.Shape;
import com.a.render.Sprite;
import com.a.render.TextBubble;
import com.a.render.ZoomLevel;
import com.app.MapConfig;
import com.app.map.event.EventListener;
import com.app.map.event.EventSource;
import com.app.map.event.EventType;
import com.app.map.exception.MapException;
import com.app.map.projection.ScreenPoint;
import com.mirora.MapMode;
import com.mirora.R;
import com.mirora.android.location.Position;
import com.mirora.widget.ZoomControls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The map on the main screen. It holds the GL view that draws and is touched (mapRender) as its
 * only child, and is what the rest of the app talks to: it moves and zooms the map, keeps the
 * map's contents (named groups of markers), shapes, info window and compass, reports the map's
 * events to the listeners added with addListener (see MapViewEvent), and makes the zoom buttons.
 * Without GL (MapConfig.enableY off) nothing is drawn, but moves and zooms still change the map's
 * state; they then take effect at once, since animations are stepped by drawn frames.
 */
public class MapView extends FrameLayout implements EventSource {
    /** The ids of the tile layers (LayerStyle.id) that each MapType shows. */
    public static HashMap layerTypes = new HashMap();
    /** The steepest tilt, in degrees; the tilt runs from here up to 0. */
    public static float tiltLimit = -45;
    /** Nanoseconds a zoom animation takes per level. */
    public static float zoomDuration = 2E8f;
    /** Nanoseconds a pan animation takes. */
    public static long panDuration = 500000000L;

    static {
        // The engine draws one kind of tile, the street map, for every map type.
        MapType[] types = MapType.values();
        for (int i = 0; i < types.length; i++) {
            ArrayList ids = new ArrayList();
            ids.add(Integer.valueOf(LayerStyle.of(ZoomLevel.STREET).id));
            layerTypes.put(types[i], ids);
        }
    }

    public final MapGLView mapRender;
    private Activity host = null;
    private MapMode mapMode = MapMode.NORMAL;
    private ZoomControls zoomControls = null;
    /** Event type to the listeners added for it, in the order they were added. */
    private final HashMap listeners = new HashMap();
    private ContentType currentContent = null;
    private boolean overlayRefresh = false;
    private boolean touchEnabled = false;
    private boolean readyReported = false;
    /** The last centre and zoom the map showed, and the city at that centre. */
    private Position lastCenter = null;
    private float lastZoom = 0;
    private int centerCityId = MapEngine.CITY_ID_INVALID;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mapRender = new MapGLView(context, this);
        addView(mapRender, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ScreenOverlay compass = new ScreenOverlay(ScreenOverlay.defaultSize, ScreenOverlay.defaultOffset,
                ScreenOverlay.defaultAnchor, Sprite.load(getResources(), R.drawable.ic_compass, 4));
        mapRender.setListener(compass);
    }

    /**
     * The activity that shows the map; it is finished after a snapshot that does not keep it open.
     */
    public final void attach(Activity activity) {
        this.host = activity;
    }

    public final MapMode getMapMode() {
        return mapMode;
    }

    /**
     * The host's map mode; in MEASURE_DISTANCE taps do not open markers.
     */
    public final void setMapMode(MapMode mapMode) {
        this.mapMode = mapMode;
    }

    @Override
    public final void addListener(int type, EventListener listener) throws MapException {
        boolean valid;
        switch (type) {
            case EventType.CLICK:
                valid = listener instanceof PointSelectCallback;
                break;
            case MapViewEvent.READY:
                valid = listener instanceof RefreshCallback;
                break;
            case MapViewEvent.FEEDBACK:
                valid = listener instanceof ReadyCallback;
                break;
            case MapViewEvent.STATUS:
            case MapViewEvent.ERROR:
                valid = listener instanceof ZoomCallback;
                break;
            case MapViewEvent.CALLBACK:
                valid = listener instanceof MapClearCallback;
                break;
            case MapViewEvent.CENTER:
                valid = listener instanceof PositionCallback;
                break;
            case MapViewEvent.SCALE:
                valid = listener instanceof ScaleCallback;
                break;
            case MapViewEvent.LONG_CLICK:
                valid = listener instanceof LocationCallback;
                break;
            default:
                valid = false;
        }
        if (!valid) {
            throw new MapException("not valid event type/listener pair.");
        }
        synchronized (listeners) {
            Integer key = Integer.valueOf(type);
            if (!listeners.containsKey(key)) {
                listeners.put(key, new ArrayList());
            }
            ((ArrayList) listeners.get(key)).add(listener);
        }
    }

    /**
     * A copy of the listeners of type, so a listener may add or remove listeners while told.
     */
    private ArrayList listenersOf(int type) {
        synchronized (listeners) {
            ArrayList added = (ArrayList) listeners.get(Integer.valueOf(type));
            return added == null ? new ArrayList() : new ArrayList(added);
        }
    }

    /**
     * The zoom buttons, made on first use; the host places them and sets their click listeners.
     * Each button is turned off at its end of the zoom range.
     */
    public final ZoomControls getZoomControls() {
        if (zoomControls == null) {
            zoomControls = new ZoomControls(getContext());
            updateZoomControls(Math.round(getZoomLevel()));
        }
        return zoomControls;
    }

    private void updateZoomControls(int level) {
        if (zoomControls != null) {
            zoomControls.setZoomInEnabled(level < MapConfig.maxZoom);
            zoomControls.setZoomOutEnabled(level > MapConfig.zoomStep);
        }
    }

    // ---- zoom

    public final float getZoomLevel() {
        return mapRender.getZoomLevel();
    }

    /**
     * Zooms at once to level, kept within the map's zoom range.
     */
    public final void setZoomLevel(int level) {
        try {
            mapRender.setZoom(Math.max(MapConfig.zoomStep, Math.min(MapConfig.maxZoom, level)));
            mapRender.requestRedraw();
        } catch (MapException e) {
            reportError();
        }
    }

    /**
     * Zooms to level, animated when the map draws with GL; callback, if given, is told the level
     * reached.
     */
    public final void zoomTo(int level, ZoomCallback callback) {
        level = Math.max(MapConfig.zoomStep, Math.min(MapConfig.maxZoom, level));
        if (MapConfig.enableY) {
            try {
                mapRender.zoomToLevel(level, -1, callback);
            } catch (MapException e) {
                reportError();
            }
        } else {
            setZoomLevel(level);
            if (callback != null) {
                callback.onZoomChanged(Math.round(getZoomLevel()));
            }
        }
    }

    public final void zoomIn() {
        zoomTo(Math.round(getZoomLevel()) + 1, null);
    }

    public final void zoomOut() {
        zoomTo(Math.round(getZoomLevel()) - 1, null);
    }

    /**
     * Shows a zoom level that a pinch reached (it may be fractional) on the zoom buttons.
     */
    public final void setScale(float zoom) {
        updateZoomControls(Math.round(zoom));
    }

    // ---- position

    public final Position getCenterPosition() {
        return mapRender.getCenterPosition();
    }

    /**
     * The id of the city at the centre of the map, as of the last move.
     */
    public final int getCenterCityId() {
        return centerCityId;
    }

    /**
     * Centres the map on position at the current zoom.
     */
    public final void setCenter(Position position) {
        try {
            mapRender.centerOn(position);
        } catch (MapException e) {
            reportError();
        }
    }

    public final void setCenter(Position position, float zoom) {
        setCenter(position, zoom, true);
    }

    /**
     * Centres the map on position at zoom; with redraw the map is drawn again at once.
     */
    public final void setCenter(Position position, float zoom, boolean redraw) {
        try {
            mapRender.setCenterAndZoom(position, zoom, redraw);
        } catch (MapException e) {
            reportError();
        }
    }

    /**
     * Moves the map until position is at its centre, animated when the map draws with GL.
     */
    public final void panToPosition(Position position) {
        try {
            if (MapConfig.enableY) {
                mapRender.animateTo(position, -1);
            } else {
                mapRender.centerOn(position);
            }
        } catch (MapException e) {
            reportError();
        }
    }

    /**
     * Centres the map on position at once.
     */
    public final void moveToPosition(Position position) throws MapException {
        mapRender.centerOn(position);
    }

    /**
     * Moves the map content by dx, dy screen pixels, as a drag does.
     */
    public final void moveBy(int dx, int dy) {
        synchronized (mapRender.getLock()) {
            mapRender.pan(dx, dy);
        }
        mapRender.requestRedraw();
        onCenterChanged();
    }

    /**
     * Where position is on the screen, or null when it cannot be shown.
     */
    public final ScreenPoint toScreenPoint(Position position) {
        try {
            return mapRender.positionToPixel(position);
        } catch (MapException e) {
            return null;
        }
    }

    public final Position fromScreenPoint(ScreenPoint point) {
        return mapRender.pixelToPosition(point);
    }

    /**
     * The part of the view the map may use for what it shows; hosts move its top below their
     * bars. The live rect.
     */
    public final Rect getVisibleRect() {
        return mapRender.getVisibleRect();
    }

    public final void setMapRotation(float angle) {
        mapRender.setMapRotation(angle);
    }

    /**
     * Turns the compass and the location marker to the heading angle.
     */
    public final void setCompassRotation(float angle) {
        mapRender.setMapAlpha(angle);
    }

    // ---- contents and shapes

    /**
     * Adds content, replacing a content of the same name, and makes it the current one.
     */
    public final void addContent(ContentType content) {
        synchronized (mapRender.getLock()) {
            removeContent(content.getName());
            mapRender.getLabels().add(content);
            currentContent = content;
        }
        if (overlayRefresh) {
            refreshMap();
        }
    }

    public final ContentType getContent(String name) {
        synchronized (mapRender.getLock()) {
            List contents = mapRender.getLabels();
            for (int i = 0; i < contents.size(); i++) {
                ContentType content = (ContentType) contents.get(i);
                if (content.getName().equals(name)) {
                    return content;
                }
            }
            return null;
        }
    }

    /**
     * Removes the content named name; when it was the current one, the content added last
     * becomes current.
     */
    public final void deleteContent(String name) {
        synchronized (mapRender.getLock()) {
            removeContent(name);
        }
        if (overlayRefresh) {
            refreshMap();
        }
    }

    private void removeContent(String name) {
        List contents = mapRender.getLabels();
        for (int i = contents.size() - 1; i >= 0; i--) {
            if (((ContentType) contents.get(i)).getName().equals(name)) {
                contents.remove(i);
            }
        }
        if (currentContent != null && !contents.contains(currentContent)) {
            currentContent = contents.isEmpty() ? null : (ContentType) contents.get(contents.size() - 1);
        }
    }

    /**
     * The content the map is about: the one added last, or the one last given the focus.
     */
    public final ContentType getCurrentContent() {
        return currentContent;
    }

    /**
     * Gives the content named name the focus, or takes it away; a content that loses the focus
     * hands it to the content added last before it.
     */
    public final void setContentFocus(String name, boolean focused) {
        synchronized (mapRender.getLock()) {
            ContentType content = getContent(name);
            if (content == null) {
                return;
            }
            if (focused) {
                currentContent = content;
            } else if (currentContent == content) {
                List contents = mapRender.getLabels();
                currentContent = null;
                for (int i = contents.size() - 1; i >= 0 && currentContent == null; i--) {
                    if (contents.get(i) != content) {
                        currentContent = (ContentType) contents.get(i);
                    }
                }
            }
        }
    }

    /**
     * Adds shape, replacing a shape of the same name.
     */
    public final void addShape(Shape shape) {
        synchronized (mapRender.getLock()) {
            removeShape(shape.getName());
            mapRender.getMarkers().add(shape);
        }
        if (overlayRefresh) {
            refreshMap();
        }
    }

    public final Shape getShape(String name) {
        synchronized (mapRender.getLock()) {
            List shapes = mapRender.getMarkers();
            for (int i = 0; i < shapes.size(); i++) {
                Shape shape = (Shape) shapes.get(i);
                if (shape.getName().equals(name)) {
                    return shape;
                }
            }
            return null;
        }
    }

    public final void deleteShape(String name) {
        synchronized (mapRender.getLock()) {
            removeShape(name);
        }
        if (overlayRefresh) {
            refreshMap();
        }
    }

    private void removeShape(String name) {
        List shapes = mapRender.getMarkers();
        for (int i = shapes.size() - 1; i >= 0; i--) {
            if (((Shape) shapes.get(i)).getName().equals(name)) {
                shapes.remove(i);
            }
        }
    }

    /**
     * Removes the user's contents and shapes (the fixed layer and the location circle stay) and
     * hides the info window, then tells the MapViewEvent.CALLBACK listeners.
     */
    public final void clearMap() throws MapException {
        synchronized (mapRender.getLock()) {
            mapRender.clearUserOverlays();
            List contents = mapRender.getLabels();
            currentContent = contents.isEmpty() ? null : (ContentType) contents.get(contents.size() - 1);
        }
        ArrayList cleared = listenersOf(MapViewEvent.CALLBACK);
        for (int i = 0; i < cleared.size(); i++) {
            ((MapClearCallback) cleared.get(i)).onMapCleared();
        }
    }

    /**
     * Whether the map shows nothing of the user's but the location.
     */
    public final boolean isCleared() {
        synchronized (mapRender.getLock()) {
            List contents = mapRender.getLabels();
            for (int i = 0; i < contents.size(); i++) {
                String name = ((ContentType) contents.get(i)).getName();
                if (!ContentType.MY_LOCATION.equals(name) && !ContentType.FIXED_LAYER.equals(name)) {
                    return false;
                }
            }
            List shapes = mapRender.getMarkers();
            for (int i = 0; i < shapes.size(); i++) {
                if (!"my_location".equals(((Shape) shapes.get(i)).getName())) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Adds and removes of contents and shapes draw the map again at once while this is on.
     */
    public final void setOverlayRefresh(boolean refresh) {
        this.overlayRefresh = refresh;
    }

    /**
     * The bubble that shows the selected marker.
     */
    public final TextBubble getInfoWindow() {
        return mapRender.getSettingsOverlay();
    }

    /**
     * The info window's box around its anchor point, a new rect.
     */
    public final RectF getInfoWindowRect() {
        return getInfoWindow().computeBounds();
    }

    /**
     * The compass drawn over the map.
     */
    public final ScreenOverlay getScreenOverlay() {
        return mapRender.getListener();
    }

    public final void refreshMap() {
        mapRender.requestRedraw();
    }

    /**
     * Drops the rendered tiles so they are drawn again from the map data, after it changed.
     */
    public final void reloadMapData() {
        mapRender.queueUpdate();
        refreshMap();
    }

    /**
     * Handles a MapViewEvent.ERROR code on the UI thread: a map left without a centre by a
     * failed move goes back to where it last was.
     */
    public final void handleError(int code) {
        if (getCenterPosition() == null && lastCenter != null) {
            setCenter(lastCenter, lastZoom, true);
        }
    }

    private void reportError() {
        ArrayList errors = listenersOf(MapViewEvent.ERROR);
        for (int i = 0; i < errors.size(); i++) {
            ((ZoomCallback) errors.get(i)).onZoomChanged(MapViewEvent.ERROR);
        }
    }

    // ---- touch, pause

    /**
     * On, a page over the map takes the touches and the map leaves them to the views below it:
     * every page turns it on as it comes on top (BaseContentView.attachToBar), and the pages that
     * show the map turn it off again so that the map takes them.
     */
    public final void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (touchEnabled) {
            return false;
        }
        return super.dispatchTouchEvent(event);
    }

    public final void pause() {
        mapRender.onPause();
    }

    public final void resume() {
        mapRender.onResume();
        refreshMap();
    }

    public final boolean isStopped() {
        return mapRender.isPaused();
    }

    /**
     * Whether the map is being drawn: not paused and its surface not gone.
     */
    public final boolean isDrawing() {
        return !mapRender.isPaused() && !mapRender.isDestroyed();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Without GL no surface is made, so the map is ready once it has a size.
        if (!MapConfig.enableY && w > 0 && h > 0) {
            onSurfaceCreated();
        }
    }

    // ---- snapshots

    /**
     * What the map shows now, for restoreState.
     */
    public final MapViewState getViewState() {
        MapViewState state = new MapViewState();
        synchronized (mapRender.getLock()) {
            state.position = getCenterPosition();
            state.zoom = Math.round(getZoomLevel());
            state.markers = new ArrayList(mapRender.getMarkers());
            state.labels = new ArrayList(mapRender.getLabels());
            state.layers = getInfoWindow().isVisible() ? getInfoWindow().getOverlay() : null;
        }
        return state;
    }

    /**
     * Puts back what getViewState recorded: contents, shapes, the marker in the info window, the
     * centre and the zoom.
     */
    public final void restoreState(MapViewState state) {
        if (state == null) {
            return;
        }
        synchronized (mapRender.getLock()) {
            if (state.labels != null) {
                mapRender.getLabels().clear();
                mapRender.getLabels().addAll(state.labels);
                List contents = mapRender.getLabels();
                currentContent = contents.isEmpty() ? null : (ContentType) contents.get(contents.size() - 1);
            }
            if (state.markers != null) {
                mapRender.getMarkers().clear();
                mapRender.getMarkers().addAll(state.markers);
            }
        }
        Overlay overlay = state.layers;
        TextBubble info = getInfoWindow();
        if (overlay != null && overlay.getPosition() != null) {
            try {
                info.setOverlay(overlay);
                info.setPosition(overlay.getPosition());
                info.setVisible(true);
            } catch (MapException e) {
                info.setVisible(false);
            }
        } else {
            info.setVisible(false);
        }
        if (state.position != null) {
            setCenter(state.position, state.zoom, true);
        }
    }

    /**
     * Takes a picture of the map centred on position: the map is moved there, and once it has
     * been drawn (or after 15 seconds) the picture is saved under the image directory and its
     * Uri handed to callback; then the map gets request.state back. The request's dialog, if
     * any, is dismissed at the end.
     */
    public final void loadMapData(Activity activity, MapDataRequest request, Position position, SaveCallback callback) {
        panToPosition(position);
        new Thread(new MapLocateTask(this, position, activity, request.dialog, request.state, callback, request.keepOpen)).start();
        new Thread(new PositionTimeoutTask(this, position)).start();
    }

    /**
     * The end of a snapshot: the host is finished unless it is to stay open.
     */
    public final void onSnapshotDone(boolean keepOpen) {
        if (!keepOpen && host != null) {
            host.finish();
        } else {
            refreshMap();
        }
    }

    // ---- from the GL view and its renderer

    /**
     * A map data download status (MapViewEvent.STATUS).
     */
    public final void notifyZoom(int status) {
        ArrayList told = listenersOf(MapViewEvent.STATUS);
        for (int i = 0; i < told.size(); i++) {
            ((ZoomCallback) told.get(i)).onZoomChanged(status);
        }
    }

    public final void onZoomChanged(final int level) {
        post(new Runnable() {
            @Override
            public void run() {
                updateZoomControls(level);
            }
        });
    }

    /**
     * The map came to rest at a new centre: the centre, zoom and city are noted.
     */
    public final void onCenterChanged() {
        Position center = getCenterPosition();
        if (center != null) {
            lastCenter = center;
            lastZoom = getZoomLevel();
            centerCityId = MapEngine.getCityId(center);
        }
    }

    public final void onRotationChanged() {
        refreshMap();
    }

    public final void onTiltChanged() {
        refreshMap();
    }

    /**
     * The map can draw (MapViewEvent.READY), told once.
     */
    public final void onSurfaceCreated() {
        if (readyReported) {
            return;
        }
        readyReported = true;
        ArrayList ready = listenersOf(MapViewEvent.READY);
        for (int i = 0; i < ready.size(); i++) {
            ((RefreshCallback) ready.get(i)).onRefresh();
        }
    }

    public final void onTouchDown() {
        ArrayList feedback = listenersOf(MapViewEvent.FEEDBACK);
        for (int i = 0; i < feedback.size(); i++) {
            ((ReadyCallback) feedback.get(i)).onReady();
        }
    }

    public final void onZoomScaled(float zoom) {
        ArrayList scale = listenersOf(MapViewEvent.SCALE);
        for (int i = 0; i < scale.size(); i++) {
            ((ScaleCallback) scale.get(i)).onScale(zoom);
        }
    }

    public final void onMapClick(Position position) {
        ArrayList click = listenersOf(EventType.CLICK);
        for (int i = 0; i < click.size(); i++) {
            ((PointSelectCallback) click.get(i)).onMapPointSelected(position);
        }
    }

    /**
     * A double tap: the listeners centre the map on the point, which the map then zooms in on.
     */
    public final void onMapDoubleClick(Position position) {
        ArrayList center = listenersOf(MapViewEvent.CENTER);
        for (int i = 0; i < center.size(); i++) {
            ((PositionCallback) center.get(i)).onPosition(position);
        }
        zoomIn();
    }

    public final void onLongPress(Position position) {
        ArrayList longClick = listenersOf(MapViewEvent.LONG_CLICK);
        for (int i = 0; i < longClick.size(); i++) {
            ((LocationCallback) longClick.get(i)).onLocation(position);
        }
    }
}
