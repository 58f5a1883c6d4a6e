package com.mirora.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import com.app.MapConfig;
import com.app.map.projection.GeoCoordinate;
import com.app.map.projection.Projection;
import com.mirora.AppHost;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.android.location.Position;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MapViewTest {
    private MapView mapView;

    @Before
    public void setUp() {
        MapConfig.enableY = false; // no GL under Robolectric
        mapView = new MapView(RuntimeEnvironment.getApplication());
        mapView.setCenter(new Position(39.9042, 116.4074), 12, false);
    }

    @After
    public void tearDown() {
        AppHost.close();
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

    @Test
    public void theHomeMapButtonShowsAMapThatAFingerPansAndZooms() {
        AppHost.prepare();
        Sphinx sphinx = AppHost.startSphinx();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The route tab lays its panel over the bottom of the map, and leaving the tab takes it away.
        AppHost.tap(sphinx.findViewById(R.id.nav_traffic_btn));
        AppHost.tap(sphinx.findViewById(R.id.nav_poi_btn));
        AppHost.tap(sphinx.findViewById(R.id.back_bt));
        assertEquals(R.id.page_select_list, sphinx.getCurrentPageId());

        MapView map = sphinx.getMapView();
        Position before = map.getCenterPosition();
        float zoom = map.getZoomLevel();
        int[] at = new int[2];
        map.getLocationInWindow(at);
        float x = at[0] + map.getWidth() / 2f;
        float y = at[1] + map.getHeight() / 2f;
        AppHost.touch(map, MotionEvent.ACTION_DOWN, x, y);
        AppHost.touch(map, MotionEvent.ACTION_MOVE, x + 30, y);
        AppHost.touch(map, MotionEvent.ACTION_MOVE, x + 60, y);
        AppHost.touch(map, MotionEvent.ACTION_UP, x + 60, y);
        assertTrue(map.getCenterPosition().getLongitude() < before.getLongitude());

        for (int i = 0; i < 2; i++) {
            AppHost.touch(map, MotionEvent.ACTION_DOWN, x, y);
            AppHost.touch(map, MotionEvent.ACTION_UP, x, y);
        }
        assertEquals(zoom + 1, map.getZoomLevel(), 0.01);
        AppHost.tap(sphinx.findViewById(R.id.zoom_in_btn));
        assertEquals(zoom + 2, map.getZoomLevel(), 0.01);
    }

    /** What the window shows at the middle of view, drawn as the screen draws it. */
    private static int shownAt(Sphinx sphinx, View view) {
        Bitmap bitmap = AppHost.draw(sphinx);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return bitmap.getPixel(at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPageCoversTheMapButtonsThatTheMapPageShows() {
        AppHost.prepare();
        Sphinx sphinx = AppHost.startSphinx();
        AppHost.idle();
        View zoomIn = sphinx.findViewById(R.id.zoom_in_btn);
        int ground = 0xFFF2F2F2;
        AppHost.tap(sphinx.findViewById(R.id.back_bt));
        assertEquals(R.id.page_select_list, sphinx.getCurrentPageId());
        assertNotEquals(ground, shownAt(sphinx, zoomIn));

        sphinx.openPage(R.id.page_poi_search);
        AppHost.idle();
        assertEquals(ground, shownAt(sphinx, zoomIn));
    }
}
