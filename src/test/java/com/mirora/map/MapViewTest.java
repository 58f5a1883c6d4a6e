package com.mirora.map;

import static org.junit.Assert.assertEquals;


import com.app.MapConfig;
import com.app.map.projection.GeoCoordinate;
import com.app.map.projection.Projection;
import com.mirora.android.location.Position;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapViewTest {
    private MapView mapView;

    @Before
    public void setUp() {
        MapConfig.enableY = false; // no GL under Robolectric
        mapView = new MapView(RuntimeEnvironment.getApplication());
        mapView.setCenter(new Position(39.9042, 116.4074), 12, false);
    }

    @Test
    public void zoomInAndOutChangeTheLevelAndStopAtTheBounds() {
        mapView.zoomIn();
        assertEquals(13, Math.round(mapView.getZoomLevel()));
        mapView.zoomOut();
        mapView.zoomOut();
        assertEquals(11, Math.round(mapView.getZoomLevel()));

        for (int i = 0; i < 20; i++) {
            mapView.zoomIn();
        }
        assertEquals(MapConfig.maxZoom, Math.round(mapView.getZoomLevel()));
        for (int i = 0; i < 20; i++) {
            mapView.zoomOut();
        }
        assertEquals(MapConfig.zoomStep, Math.round(mapView.getZoomLevel()));
    }

    @Test
    public void aPanMovesTheCentreByTheDraggedDistance() throws Exception {
        Position before = mapView.getCenterPosition();
        // The map is dragged 100 px right and 50 px up, so the centre goes 100 px west and 50 px
        // south (map y grows north).
        mapView.moveBy(100, -50);
        Position after = mapView.getCenterPosition();

        GeoCoordinate from = Projection.positionToPixel(before, 12);
        GeoCoordinate to = Projection.positionToPixel(after, 12);
        assertEquals(-100, to.x - from.x, 0.5);
        assertEquals(-50, to.y - from.y, 0.5);
    }
}
