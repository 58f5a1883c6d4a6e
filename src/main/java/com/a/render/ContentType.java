package com.a.render;

import com.app.map.event.EventListener;
import com.app.map.projection.GeoCoordinate;
import com.app.map.projection.MapViewport;
import com.app.map.projection.Projection;
import com.mirora.util.XYInteger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A named group of map markers (Overlay), added to the map with MapView.addContent: the user's
 * location, a list of search results, the stations of a route and so on. The renderer asks it for
 * its markers tile by tile, in groups; markers of a grouped content that lie within HIT_SIZE
 * pixels of each other share one group and are drawn as one marker with a count bubble. The
 * names of the favourites tabs (POI, TRAFFIC) are kept here too.
 */
public class ContentType {
    /** The content names the map uses. */
    public static final String MY_LOCATION = "my_location";
    public static final String POI_RESULT = "poi_result";
    public static final String TRAFFIC_RESULT = "traffic_result";
    public static final String ROUTE_RESULT = "route_result";
    public static final String LOCATION_KEY = "location_key";
    public static final String MEASURE_KEY = "measure_key";
    public static final String TAP_OVERLAY = "tap_overlay";
    /** A content that stays on the map when the user's contents are cleared and is never tapped. */
    public static final String FIXED_LAYER = "fixed_layer";

    /** The tabs of the favourites lists: saved places, and saved routes and bus lines. */
    public static final String POI = "poi";
    public static final String TRAFFIC = "traffic";

    /** Markers closer than this, in pixels at the tile zoom, are looked at for a tap. */
    public static final int HIT_SIZE = 32;
    /** A tap this far outside a marker's sprite, in dp, still hits it. */
    public static final float HIT_RADIUS = 10;

    /** The count bubble drawn on a grouped marker, sizes in dp. */
    public static float bubbleStrokeWidth = 1;
    public static float bubbleCornerRadius = 4;
    public static float bubbleTextSize = 12;
    public static float bubblePaddingX = 4;
    public static float bubblePaddingY = 2;
    public static boolean bubbleTextAntiAlias = true;
    public static boolean bubbleFillAntiAlias = true;
    public static boolean bubbleStrokeAntiAlias = true;

    private final String name;
    private final ArrayList overlays = new ArrayList();
    /** Zoom level to the groups of each tile at that level; rebuilt after any marker change. */
    private final HashMap groupsByZoom = new HashMap();
    private boolean grouped = false;
    private boolean countShown = true;
    private EventListener groupListener = null;
    private XYInteger bubbleOffset = new XYInteger(0, 0);
    private OverlayAnchor bubbleAnchor = OverlayAnchor.BOTTOM_LEFT;
    private int bubbleTextColor = 0xFF000000;
    private int bubbleFillColor = 0xFFFFFFFF;
    private int bubbleStrokeColor = 0xFF808080;

    /** Set while the map has been fitted to all of the markers; the first centring may zoom in. */
    public boolean autoFit = false;

    public ContentType(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    public final synchronized void addOverlay(Overlay overlay) {
        overlays.add(overlay);
        overlay.setListener(this);
        groupsByZoom.clear();
    }

    public final synchronized Overlay getOverlay(int index) {
        return (Overlay) overlays.get(index);
    }

    public final synchronized int getCount() {
        return overlays.size();
    }

    /**
     * Keeps the first count markers and drops the rest.
     */
    public final synchronized void setCount(int count) {
        while (overlays.size() > Math.max(count, 0)) {
            ((Overlay) overlays.remove(overlays.size() - 1)).setListener(null);
        }
        groupsByZoom.clear();
    }

    /**
     * The first selected marker, or null.
     */
    public final synchronized Overlay getSelectedOverlay() {
        for (int i = 0; i < overlays.size(); i++) {
            Overlay overlay = (Overlay) overlays.get(i);
            if (overlay.selected) {
                return overlay;
            }
        }
        return null;
    }

    /**
     * The marker after overlay, or null when overlay is the last or not in this content.
     */
    public final synchronized Overlay getNextOverlay(Overlay overlay) {
        int index = overlays.indexOf(overlay);
        if (index < 0 || index + 1 >= overlays.size()) {
            return null;
        }
        return (Overlay) overlays.get(index + 1);
    }

    /**
     * Called by a marker of this content when its position changed.
     */
    final synchronized void onPositionChanged(Overlay overlay, GeoCoordinate previous) {
        groupsByZoom.clear();
    }

    /**
     * The groups, in marker order, of the markers in the given tiles (MapViewport) at zoom.
     */
    public final synchronized ArrayList findGroups(int zoom, ArrayList tiles) {
        HashMap groupsByTile = groupsAt(zoom);
        ArrayList result = new ArrayList();
        for (int i = 0; i < tiles.size(); i++) {
            ArrayList groups = (ArrayList) groupsByTile.get(tiles.get(i));
            if (groups != null) {
                result.addAll(groups);
            }
        }
        return result;
    }

    /**
     * The groups of the markers in the given tiles (TileKey) at zoom, as the renderer draws them.
     */
    public final synchronized ArrayList getOverlayGroups(int zoom, ArrayList tileKeys) {
        ArrayList tiles = new ArrayList();
        for (int i = 0; i < tileKeys.size(); i++) {
            MapViewport tile = ((TileKey) tileKeys.get(i)).coord;
            if (!tiles.contains(tile)) {
                tiles.add(tile);
            }
        }
        return findGroups(zoom, tiles);
    }

    /**
     * Sorts the markers with a position into their tiles at zoom and, in a grouped content, joins
     * each marker to the first group of its tile whose first marker is within HIT_SIZE pixels.
     */
    private HashMap groupsAt(int zoom) {
        Integer key = Integer.valueOf(zoom);
        HashMap groupsByTile = (HashMap) groupsByZoom.get(key);
        if (groupsByTile != null) {
            return groupsByTile;
        }
        groupsByTile = new HashMap();
        double factor = Math.pow(2, zoom - 13);
        for (int i = 0; i < overlays.size(); i++) {
            Overlay overlay = (Overlay) overlays.get(i);
            GeoCoordinate pixel = overlay.getPixelPoint();
            if (pixel == null) {
                continue;
            }
            GeoCoordinate point = new GeoCoordinate(pixel.x * factor, pixel.y * factor);
            XYInteger xy = Projection.toTile(point);
            MapViewport tile = new MapViewport(Projection.wrapTileX(xy.x, zoom), xy.y, zoom);
            ArrayList groups = (ArrayList) groupsByTile.get(tile);
            if (groups == null) {
                groups = new ArrayList();
                groupsByTile.put(tile, groups);
            }
            ArrayList joined = null;
            if (grouped) {
                for (int g = 0; g < groups.size() && joined == null; g++) {
                    ArrayList group = (ArrayList) groups.get(g);
                    GeoCoordinate first = ((Overlay) group.get(0)).getPixelPoint();
                    if (Math.abs(first.x * factor - point.x) < HIT_SIZE && Math.abs(first.y * factor - point.y) < HIT_SIZE) {
                        joined = group;
                    }
                }
            }
            if (joined == null) {
                joined = new ArrayList();
                groups.add(joined);
            }
            joined.add(overlay);
        }
        groupsByZoom.put(key, groupsByTile);
        return groupsByTile;
    }

    public final boolean isGrouped() {
        return grouped;
    }

    public final EventListener getGroupListener() {
        return groupListener;
    }

    public final boolean isCountShown() {
        return countShown;
    }

    public final XYInteger getBubbleOffset() {
        return bubbleOffset;
    }

    public final OverlayAnchor getBubbleAnchor() {
        return bubbleAnchor;
    }

    public final int getBubbleTextColor() {
        return bubbleTextColor;
    }

    public final int getBubbleFillColor() {
        return bubbleFillColor;
    }

    public final int getBubbleStrokeColor() {
        return bubbleStrokeColor;
    }
}
