package com.mirora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.mirora.android.location.Position;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void tearDown() {
        AppHost.close();
    }

    @Test
    public void firstStartGoesThroughTheGuideToTheMapWithThePoiHome() {
        AppHost.prepare();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, new Intent(Intent.ACTION_MAIN))
                .setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent guideIntent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(GuideScreenActivity.class.getName(), guideIntent.getComponent().getClassName());

        GuideScreenActivity guide = Robolectric.buildActivity(GuideScreenActivity.class, guideIntent).setup().get();
        guide.finish();
        Intent mainIntent = shadowOf(guide).getNextStartedActivity();
        assertEquals(Sphinx.class.getName(), mainIntent.getComponent().getClassName());

        Sphinx sphinx = Robolectric.buildActivity(Sphinx.class, mainIntent).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(R.id.page_poi_category, sphinx.getCurrentPageId());
        // The home's hint lies in the window, so no hint screen covers the first start's
        // location question.
        assertNull(shadowOf(sphinx).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** While the location service's worker runs, a network coming back must not hold up the screen. */
    @Test
    public void theMapStaysUsableWhenTheNetworkComesBack() {
        AppHost.prepare();
        Sphinx sphinx = AppHost.startSphinx();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        sphinx.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.idleInTime();
        sphinx.findViewById(R.id.nav_more_btn).performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(R.id.page_more, sphinx.getCurrentPageId());
    }

    /** A link that names a point opens the map there, and the map keeps it once ready. */
    @Test
    public void aGeoLinkShowsTheMapAtItsPoint() {
        AppHost.prepare();
        Sphinx sphinx = AppHost.startSphinx(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:31.2397,121.4998?z=17")));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(R.id.page_select_list, sphinx.getCurrentPageId());
        assertTrue(sphinx.getMapView().getWidth() > 0);
        Position centre = sphinx.getMapView().getCenterPosition();
        assertEquals(31.2397, centre.getLatitude(), 0.001);
        assertEquals(121.4998, centre.getLongitude(), 0.001);
    }
}
