package com.mirora.map;

import android.os.Handler;

import com.a.render.AnchorMode;
import com.a.render.ContentType;
import com.a.render.CoordinateMode;
import com.a.render.Overlay;
import com.a.render.Sprite;
import com.a.render.Style;
import com.app.map.exception.MapException;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.android.location.Position;
import com.mirora.model.Poi;

/**
 * Shows a single marker with its bubble for a point picked on the map, in the TAP_OVERLAY
 * content. The marker's data is a Poi named after the point, which the bubble and its click
 * handling read.
 */
public final class MapPopupHelper {

    private MapPopupHelper() {
    }

    /**
     * The plain point bubble of a long press. Source type 13 gives the bubble its start and end
     * buttons.
     */
    public static void showPointPopup(Sphinx sphinx, Handler handler, MapView mapView, String name, Position position) {
        showPopup(sphinx, mapView, name, position, 13, R.drawable.icon_marker_end);
    }

    /**
     * The bubble of a route start or end being picked on the map; tapping it takes the point.
     */
    public static void showRoutingPointPopup(Sphinx sphinx, Handler handler, MapView mapView, boolean isStart,
            String name, Position position) {
        showPopup(sphinx, mapView, name, position, 12,
                isStart ? R.drawable.icon_marker_start : R.drawable.icon_marker_end);
    }

    private static void showPopup(Sphinx sphinx, MapView mapView, String name, Position position, int sourceType,
            int iconId) {
        Poi poi = new Poi();
        poi.setName(name);
        poi.setLocation(position);
        poi.setTypeCode(sourceType);
        try {
            mapView.deleteContent(ContentType.TAP_OVERLAY);
            ContentType content = new ContentType(ContentType.TAP_OVERLAY);
            Overlay overlay = new Overlay(position, Sprite.load(sphinx.getResources(), iconId, 5), name,
                    new Style(AnchorMode.SCREEN, CoordinateMode.SCREEN));
            overlay.setData(poi);
            overlay.selected = true;
            content.addOverlay(overlay);
            mapView.addContent(content);
            mapView.setContentFocus(ContentType.TAP_OVERLAY, true);
            sphinx.showPoiOverlay(overlay);
        } catch (MapException e) {
        }
        mapView.refreshMap();
    }
}
