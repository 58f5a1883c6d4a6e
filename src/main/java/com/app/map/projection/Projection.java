package com.app.map.projection;

import com.a.render.MapOverlay;
import com.app.MapConfig;
import com.app.map.exception.MapException;
import com.app.map.units.DistanceUnit;
import com.app.map.units.Scale;
import com.mirora.android.location.Position;
import com.mirora.util.XYInteger;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Spherical Mercator in map pixels. At zoom z the world is MapConfig.tileSize * 2^z pixels square
 * and centred on 0: x grows east and wraps, y grows north and stops at +-maxY[z]. Tile (x, y)
 * covers [x, x+1) * tileSize by [y, y+1) * tileSize. Also the small unit helpers of the map layer.
 */
public final class Projection {
    /** The latitude where the Mercator square ends, so +-maxY. */
    private static final double MAX_LATITUDE = 85.0511287798066;
    private static final double EARTH_RADIUS = 6378137.0;

    /** Half the world height in map pixels, by zoom level. */
    public static double[] maxY;

    static {
        init();
    }

    private Projection() {
    }

    /**
     * Builds the per-zoom tables for the current MapConfig.tileSize.
     */
    public static void init() {
        double[] table = new double[MapConfig.maxZoom + 1];
        for (int zoom = 0; zoom < table.length; zoom++) {
            table[zoom] = worldSize(zoom) / 2;
        }
        maxY = table;
    }

    private static double worldSize(float zoom) {
        return MapConfig.tileSize * Math.pow(2, zoom);
    }

    /**
     * Density-independent pixels to pixels, rounded.
     */
    public static int dipToPixels(float density, float dip) {
        return (int) (dip * density + 0.5f);
    }

    /**
     * A field key: the byte as two lower-case hex digits, e.g. 10 gives "0a".
     */
    public static String toHexString(byte key) {
        return Integer.toHexString((key & 0xff) | 0x100).substring(1);
    }

    /**
     * The smallest power of two not below size (a texture side).
     */
    public static int nextPowerOfTwo(float size) {
        int power = 1;
        while (power < size) {
            power <<= 1;
        }
        return power;
    }

    /**
     * A position that can be projected: not null and within the Mercator latitudes.
     */
    public static boolean isValid(Position position) {
        return position != null && Math.abs(position.getLatitude()) <= MAX_LATITUDE;
    }

    /**
     * A map point that can be used at this zoom: a zoom with tables and finite coordinates.
     */
    public static boolean isValid(GeoCoordinate point, int zoom) {
        return zoom >= 0 && zoom < maxY.length && !Double.isNaN(point.x) && !Double.isInfinite(point.x)
                && !Double.isNaN(point.y) && !Double.isInfinite(point.y);
    }

    public static GeoCoordinate positionToPixel(Position position, float zoom) throws MapException {
        if (!isValid(position)) {
            throw new MapException("invalid position: " + position);
        }
        double size = worldSize(zoom);
        double latitude = Math.toRadians(position.getLatitude());
        double y = Math.log(Math.tan(Math.PI / 4 + latitude / 2)) / (2 * Math.PI);
        return new GeoCoordinate(position.getLongitude() / 360 * size, y * size);
    }

    /**
     * The inverse of positionToPixel.
     */
    public static Position toPosition(GeoCoordinate point, float zoom) {
        double size = worldSize(zoom);
        double latitude = 2 * Math.atan(Math.exp(point.y / size * 2 * Math.PI)) - Math.PI / 2;
        return new Position(Math.toDegrees(latitude), point.x / size * 360);
    }

    /**
     * Brings x back into [-worldSize/2, worldSize/2).
     */
    public static double wrapX(double x, int zoom) {
        double size = worldSize(zoom);
        double wrapped = (x + size / 2) % size;
        if (wrapped < 0) {
            wrapped += size;
        }
        return wrapped - size / 2;
    }

    /**
     * Brings a tile column back into [-2^zoom/2, 2^zoom/2).
     */
    public static int wrapTileX(int x, int zoom) {
        int count = 1 << zoom;
        return Math.floorMod(x + count / 2, count) - count / 2;
    }

    public static XYInteger toTile(GeoCoordinate point) {
        return new XYInteger((int) Math.floor(point.x / MapConfig.tileSize), (int) Math.floor(point.y / MapConfig.tileSize));
    }

    /**
     * The view state centred on point: its tile, the offset of that tile's centre from the point
     * in screen pixels (y down) and, as the extent, the ground size of a tile.
     */
    public static MapOverlay toMapState(GeoCoordinate point, int zoom) {
        int tileSize = MapConfig.tileSize;
        XYInteger tile = toTile(point);
        MapOverlay state = new MapOverlay();
        state.center = new GeoCoordinate(point.x, point.y);
        state.tile = new MapViewport(tile.x, tile.y, zoom);
        state.setOffsetPoint(new ScreenPoint((float) ((tile.x + 0.5) * tileSize - point.x), (float) (point.y - (tile.y + 0.5) * tileSize)));
        state.setExtent(new Scale(scaleAt(tileSize, zoom, toPosition(point, zoom).getLatitude()) * tileSize, DistanceUnit.M));
        return state;
    }

    /**
     * The tiles (wrapped) touched by the square of hitSize pixels on each side of point.
     */
    public static ArrayList tilesAround(GeoCoordinate point, int zoom, int hitSize) {
        XYInteger low = toTile(new GeoCoordinate(point.x - hitSize, point.y - hitSize));
        XYInteger high = toTile(new GeoCoordinate(point.x + hitSize, point.y + hitSize));
        ArrayList tiles = new ArrayList();
        for (int x = low.x; x <= high.x; x++) {
            for (int y = low.y; y <= high.y; y++) {
                tiles.add(new MapViewport(wrapTileX(x, zoom), y, zoom));
            }
        }
        return tiles;
    }

    /**
     * The tiles at level that cover tile: its one ancestor, or all its descendants at a deeper
     * level.
     */
    public static List getTiles(MapViewport tile, int level) {
        ArrayList tiles = new ArrayList();
        if (level <= tile.zoom) {
            int shift = tile.zoom - level;
            tiles.add(new MapViewport(tile.x >> shift, tile.y >> shift, level));
        } else {
            int count = 1 << (level - tile.zoom);
            for (int x = 0; x < count; x++) {
                for (int y = 0; y < count; y++) {
                    tiles.add(new MapViewport(tile.x * count + x, tile.y * count + y, level));
                }
            }
        }
        return tiles;
    }

    /**
     * Whether the tiles at zoom over tile that lie in the columns left..right and rows
     * top..bottom are all in drawn.
     */
    public static boolean isCovered(MapViewport tile, int left, int top, int right, int bottom, int zoom, Set drawn) {
        List tiles = getTiles(tile, zoom);
        for (int i = 0; i < tiles.size(); i++) {
            MapViewport cover = (MapViewport) tiles.get(i);
            if (cover.x >= left && cover.x <= right && cover.y >= top && cover.y <= bottom
                    && !drawn.contains(new MapViewport(wrapTileX(cover.x, zoom), cover.y, zoom))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Metres per map pixel at this latitude.
     */
    public static double scaleAt(int tileSize, float zoom, double latitude) {
        return 2 * Math.PI * EARTH_RADIUS * Math.cos(Math.toRadians(latitude)) / (tileSize * Math.pow(2, zoom));
    }

    /**
     * The highest zoom at which every valid position fits a width x height screen centred on
     * center, keeping an icon's height free at the top and bottom.
     */
    public static int getFitZoomLevel(int width, int height, int iconHeight, List positions, Position center) throws MapException {
        for (int zoom = MapConfig.maxZoom; zoom > MapConfig.zoomStep; zoom--) {
            GeoCoordinate middle = positionToPixel(center, zoom);
            boolean fits = true;
            for (int i = 0; i < positions.size() && fits; i++) {
                Position position = (Position) positions.get(i);
                if (isValid(position)) {
                    GeoCoordinate point = positionToPixel(position, zoom);
                    fits = Math.abs(point.x - middle.x) <= width / 2 && Math.abs(point.y - middle.y) <= height / 2 - iconHeight;
                }
            }
            if (fits) {
                return zoom;
            }
        }
        return MapConfig.zoomStep;
    }
}
