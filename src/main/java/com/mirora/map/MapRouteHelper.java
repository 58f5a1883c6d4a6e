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
import com.mirora.model.Poi;
import com.mirora.model.RouteSegment;
import com.mirora.model.RouteStep;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws one route on the map: its path as the "traffic" polyline and a marker for the start, each
 * step and the end, in the TRAFFIC_RESULT content. Marker order matches the rows of the route
 * detail list (start, steps, end), so a row position selects its marker.
 */
public final class MapRouteHelper {

    private MapRouteHelper() {
    }

    /**
     * Replaces any route on the map with segment. mode is the segment type: 2 uses the walk/bus
     * markers for steps, the other types the turn markers.
     */
    public static void showRoute(Sphinx sphinx, Handler handler, MapView mapView, RouteSegment segment, int mode) {
        if (segment == null) {
            return;
        }
        try {
            mapView.deleteContent(ContentType.TRAFFIC_RESULT);
            mapView.deleteShape("traffic");
            mapView.deleteShape("highlight");

            Resources resources = sphinx.getResources();
            ContentType content = new ContentType(ContentType.TRAFFIC_RESULT);
            List steps = segment.getSteps();
            List codes = segment.mapStepsToCodes(sphinx);

            content.addOverlay(createOverlay(resources, R.drawable.icon_marker_start, segment.getStart()));
            for (int i = 0, size = steps == null ? 0 : steps.size(); i < size; i++) {
                RouteStep step = (RouteStep) steps.get(i);
                List positions = step.getPositions();
                if (positions == null || positions.isEmpty()) {
                    continue;
                }
                int code = i < codes.size() ? ((Integer) codes.get(i)).intValue() : 0;
                Poi poi = new Poi();
                poi.setName(step.getName());
                poi.setLocation((Position) positions.get(0));
                content.addOverlay(createOverlay(resources, stepIcon(mode, code), poi));
            }
            content.addOverlay(createOverlay(resources, R.drawable.icon_marker_end, segment.getEnd()));
            mapView.addContent(content);

            List path = segment.getExpandedSteps();
            if (path != null && path.size() > 1) {
                mapView.addShape(new Polyline(path, "traffic"));
            }
        } catch (MapException e) {
        }
        mapView.refreshMap();
    }

    /**
     * Fits the whole route on screen and centres it on its start. Returns the centred position,
     * or null when the route has no valid start.
     */
    public static Position highlightRoute(RouteSegment segment, MapView mapView, Sphinx sphinx) {
        if (segment == null || segment.getStart() == null) {
            return null;
        }
        Position start = segment.getStart().getLocation();
        if (!Projection.isValid(start)) {
            return null;
        }
        List positions = new ArrayList(segment.getExpandedSteps());
        positions.add(start);
        if (segment.getEnd() != null && Projection.isValid(segment.getEnd().getLocation())) {
            positions.add(segment.getEnd().getLocation());
        }
        try {
            Sprite marker = Sprite.load(sphinx.getResources(), R.drawable.icon_marker_start, 5);
            int zoomLevel = Projection.getFitZoomLevel(AppState.displayMetrics.widthPixels,
                    AppState.displayMetrics.heightPixels, marker.getSize().y, positions, start);
            mapView.setZoomLevel(zoomLevel);
        } catch (MapException e) {
        }
        mapView.panToPosition(start);
        mapView.setContentFocus(ContentType.TRAFFIC_RESULT, true);
        return start;
    }

    private static Overlay createOverlay(Resources resources, int iconId, Poi poi) throws MapException {
        Overlay overlay = new Overlay(poi.getLocation(), Sprite.load(resources, iconId, 5), poi.getName(),
                new Style(AnchorMode.SCREEN, CoordinateMode.SCREEN));
        overlay.setData(poi);
        return overlay;
    }

    /**
     * Same codes as the route detail rows: 1 walk and 2 bus for transit, 11 to 16 the turns.
     */
    private static int stepIcon(int mode, int code) {
        if (mode == 2) {
            return code == 1 ? R.drawable.icon_marker_walk : R.drawable.icon_marker_bus;
        }
        switch (code) {
            case 12:
                return R.drawable.icon_marker_drive_back;
            case 13:
                return R.drawable.icon_marker_drive_left;
            case 14:
                return R.drawable.icon_marker_drive_round_left;
            case 15:
                return R.drawable.icon_marker_drive_right;
            case 16:
                return R.drawable.icon_marker_drive_round_right;
            default:
                return R.drawable.icon_marker_drive_forward;
        }
    }
}
