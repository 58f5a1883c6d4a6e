package com.mirora.ui.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mirora.AppHost;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DiscoverJobsTest {

    private StubServer server;

    private Sphinx sphinx;

    @Before
    public void setUp() throws Exception {
        AppHost.prepare();
        server = AppHost.startServer();
        sphinx = AppHost.startSphinx();
        idle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void idle() {
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    /** The server's answers come on a background thread: waits for what they bring on screen. */
    private static void idleUntil(BooleanSupplier shown) throws InterruptedException {
        for (int i = 0; i < 100 && !shown.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    private DiscoverFragment2 openDiscover() throws InterruptedException {
        sphinx.findViewById(R.id.nav_discover_btn).performClick();
        DiscoverFragment2 discover = sphinx.getDiscoverFragment2();
        idleUntil(() -> discover.adapter != null && discover.adapter.views.get(1).category != null);
        assertEquals(R.id.page_discover2, sphinx.getCurrentPageId());
        return discover;
    }

    /** A tap in the middle of the gallery's tap band, as the finger does it. */
    private ListView tapGallery(DiscoverFragment2 discover, int position) throws InterruptedException {
        discover.gallery.setSelection(position);
        idle();
        View touch = sphinx.findViewById(2131099844);
        long t = SystemClock.uptimeMillis();
        float x = discover.hitRect.centerX();
        float y = discover.hitRect.centerY();
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ListView list = sphinx.getDiscoverFragment().listView;
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        return list;
    }

    private static String rowText(ListView list, int row, int textId) {
        View view = list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list);
        return ((TextView) view.findViewById(textId)).getText().toString();
    }

    @Test
    public void discoverTabShowsTheCategories() throws Exception {
        DiscoverFragment2 discover = openDiscover();
        List<DiscoverCategoryView> tiles = discover.adapter.views;
        assertEquals(sphinx.getString(2131296903), tiles.get(0).getHint());
        assertEquals(sphinx.getString(2131296904), tiles.get(1).getHint());
        assertEquals(2, tiles.get(0).category.getTotalCount());
        assertEquals(2, tiles.get(1).category.getTotalCount());
    }

    @Test
    public void groupBuysOpenTheirList() throws Exception {
        DiscoverFragment2 discover = openDiscover();
        ListView list = tapGallery(discover, discover.gallery.getSelectedItemPosition());
        assertEquals(R.id.page_discover, sphinx.getCurrentPageId());
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals("58元", rowText(list, 0, 0x7f060088));
    }

    @Test
    public void filmsOpenTheirList() throws Exception {
        DiscoverFragment2 discover = openDiscover();
        ListView list = tapGallery(discover, discover.gallery.getSelectedItemPosition() + 1);
        assertEquals(R.id.page_discover, sphinx.getCurrentPageId());
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals("功夫熊猫4", rowText(list, 0, 0x7f0600a8));
    }

    @Test
    public void filmDetailShowsItsShowtimes() throws Exception {
        DiscoverFragment2 discover = openDiscover();
        ListView list = tapGallery(discover, discover.gallery.getSelectedItemPosition() + 1);
        shadowOf(list).performItemClick(list.getHeaderViewsCount());
        List<String> times = new ArrayList<String>();
        idleUntil(() -> {
            times.clear();
            collectTimes(sphinx.getPageById(0x7f060037), times);
            return !times.isEmpty();
        });
        assertEquals(0x7f060037, sphinx.getCurrentPageId());
        assertTrue(times.toString(), times.containsAll(Arrays.asList("10:00", "13:30", "19:20")));
    }

    private static void collectTimes(View view, List<String> times) {
        if (view.getId() == R.id.changci_time && view.getVisibility() == View.VISIBLE) {
            times.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTimes(((ViewGroup) view).getChildAt(i), times);
            }
        }
    }
}
