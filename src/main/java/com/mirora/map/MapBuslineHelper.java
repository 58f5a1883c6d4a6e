package com.mirora.map;

import android.content.res.Resources;
import android.os.Handler;

import com.a.render.AnchorMode;
import com.a.render.ContentType;
import com.a.render.CoordinateMode;
import com.a.render.Overlay;
import com.a.render.Polyline;
import com.a.render.Sprite;
import com.a.render.Style;
import com.app.AppState;
import com.app.map.exception.MapException;
import com.app.map.projection.Projection;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.android.location.Position;
import com.mirora.model.Busline;
import com.mirora.model.Poi;
import com.mirora.model.Stop;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws one bus line on the map: a marker per stop, in stop order, in the ROUTE_RESULT content,
 * joined by the "busline" polyline.
 */
public final class MapBuslineHelper {

    private MapBuslineHelper() {
    }

    /**
     * Replaces any bus line on the map with busline. Stops without a valid position are left out.
     */
    public static void showBusline(Sphinx sphinx, Handler handler, MapView mapView, Busline busline) {
        if (busline == null) {
            return;
        }
        try {
            mapView.deleteContent(ContentType.ROUTE_RESULT);
            mapView.deleteShape("busline");

            Resources resources = sphinx.getResources();
            Sprite icon = Sprite.load(resources, R.drawable.icon_marker_bus, 5);
            ContentType content = new ContentType(ContentType.ROUTE_RESULT);
            List positions = stopPositions(busline);
            List stops = busline.getStops();
            for (int i = 0, size = stops == null ? 0 : stops.size(); i < size; i++) {
                Stop stop = (Stop) stops.get(i);
                if (!Projection.isValid(stop.getLocation())) {
                    continue;
                }
                Poi poi = stop.toGeoPoint();
                Overlay overlay = new Overlay(poi.getLocation(), icon, poi.getName(),
                        new Style(AnchorMode.SCREEN, CoordinateMode.SCREEN));
                overlay.setData(poi);
                content.addOverlay(overlay);
            }
            mapView.addContent(content);
            if (positions.size() > 1) {
                mapView.addShape(new Polyline(positions, "busline"));
            }
        } catch (MapException e) {
        }
        mapView.refreshMap();
    }

    /**
     * Fits all stops of busline on screen, centred on its first stop.
     */
    public static void focusBusline(Busline busline, MapView mapView, Sphinx sphinx) {
        List positions = stopPositions(busline);
        if (positions.isEmpty()) {
            return;
        }
        Position first = (Position) positions.get(0);
        try {
            Sprite icon = Sprite.load(sphinx.getResources(), R.drawable.icon_marker_bus, 5);
            int zoomLevel = Projection.getFitZoomLevel(AppState.displayMetrics.widthPixels,
                    AppState.displayMetrics.heightPixels, icon.getSize().y, positions, first);
            mapView.setZoomLevel(zoomLevel);
        } catch (MapException e) {
        }
        mapView.panToPosition(first);
        mapView.setContentFocus(ContentType.ROUTE_RESULT, true);
    }

    private static List stopPositions(Busline busline) {
        List positions = new ArrayList();
        List stops = busline == null ? null : busline.getStops();
        for (int i = 0, size = stops == null ? 0 : stops.size(); i < size; i++) {
            Position position = ((Stop) stops.get(i)).getLocation();
            if (Projection.isValid(position)) {
                positions.add(position);
            }
        }
        return positions;
    }
}
