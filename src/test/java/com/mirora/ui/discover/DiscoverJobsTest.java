package com.mirora.ui.discover;

import static com.mirora.AppHost.idle;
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
import com.mirora.map.MapEngine;
import com.mirora.model.FilterNode;
import com.mirora.model.Shangjia;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DiscoverJobsTest {

    private Sphinx sphinx;

    @Before
    public void setUp() throws Exception {
        AppHost.prepare();
        AppHost.startServer();
        sphinx = AppHost.startSphinx();
        idle();
    }

    @After
    public void tearDown() {
        AppHost.close();
    }

    /** The server's answers come on a background thread: waits for what they bring on screen. */
    private static void idleUntil(BooleanSupplier shown) throws InterruptedException {
        for (int i = 0; i < 100 && !shown.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    private DiscoverHomeFragment openDiscover() throws InterruptedException {
        sphinx.findViewById(R.id.nav_discover_btn).performClick();
        DiscoverHomeFragment discover = sphinx.getDiscoverHomeFragment();
        idleUntil(() -> discover.adapter != null && discover.adapter.views.get(1).category != null);
        assertEquals(R.id.page_discover2, sphinx.getCurrentPageId());
        return discover;
    }

    /** A tap in the middle of the gallery's tap band, as the finger does it. */
    private ListView tapGallery(DiscoverHomeFragment discover, int position) throws InterruptedException {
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
        DiscoverHomeFragment discover = openDiscover();
        List<DiscoverCategoryView> tiles = discover.adapter.views;
        assertEquals(sphinx.getString(2131296903), tiles.get(0).getHint());
        assertEquals(sphinx.getString(2131296904), tiles.get(1).getHint());
        assertEquals(2, tiles.get(0).category.getTotalCount());
        assertEquals(2, tiles.get(1).category.getTotalCount());
        assertEquals(1, tiles.get(0).category.getNewCount());
        assertEquals(1, tiles.get(0).category.getRecommendCount());
    }

    @Test
    public void aCityWithoutListingsShowsTheEmptyPage() throws Exception {
        sphinx.changeCity(MapEngine.getCityInfo(5));
        idle();
        sphinx.findViewById(R.id.nav_discover_btn).performClick();
        TextView empty = (TextView) sphinx.getDiscoverHomeFragment().contentView.findViewById(R.id.empty_txv);
        idleUntil(empty::isShown);
        assertTrue(empty.getText().toString().contains("杭州"));
        // the categories' answer comes after the empty page; it is taken without a gallery
        Thread.sleep(500);
        idle();
        assertEquals(R.id.page_discover2, sphinx.getCurrentPageId());
    }

    @Test
    public void groupBuysOpenTheirList() throws Exception {
        DiscoverHomeFragment discover = openDiscover();
        ListView list = tapGallery(discover, discover.gallery.getSelectedItemPosition());
        assertEquals(R.id.page_discover, sphinx.getCurrentPageId());
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals("58元", rowText(list, 0, 0x7f060088));
    }

    @Test
    public void aGroupBuyShowsItsTitleAndPricesAndIsBought() throws Exception {
        DiscoverHomeFragment discover = openDiscover();
        ListView list = tapGallery(discover, discover.gallery.getSelectedItemPosition());
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("星巴克双人下午茶", ((TextView) row.findViewById(R.id.name_txv)).getText().toString());
        assertEquals("86" + sphinx.getString(R.string.price_unit), ((TextView) row.findViewById(R.id.original_price_txv)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.label_type_txv).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.badge_txv).getVisibility());

        shadowOf(list).performItemClick(list.getHeaderViewsCount());
        idleUntil(() -> sphinx.getCurrentPageId() == R.id.page_discover_pager);
        View detail = (View) sphinx.getPageById(R.id.page_discover_pager);
        assertEquals("58" + sphinx.getString(R.string.price_unit), ((TextView) detail.findViewById(R.id.district_tv)).getText().toString());
        assertEquals("星巴克咖啡(王府井店)", ((TextView) detail.findViewById(R.id.comment_iv).findViewById(R.id.category_tv)).getText().toString());
        detail.findViewById(R.id.collapse_btn).performClick();
        idleUntil(() -> sphinx.getCurrentPageId() == R.id.page_common);
        assertEquals(R.id.page_common, sphinx.getCurrentPageId());
    }

    @Test
    public void aGroupBuyOfTwoBranchesListsThem() throws Exception {
        DiscoverHomeFragment discover = openDiscover();
        ListView list = tapGallery(discover, discover.gallery.getSelectedItemPosition());
        shadowOf(list).performItemClick(list.getHeaderViewsCount() + 1);
        idleUntil(() -> sphinx.getCurrentPageId() == R.id.page_discover_pager);
        View detail = sphinx.getDiscoverPagerFragment().pageModel.views.get(1);
        TextView tip = (TextView) detail.findViewById(R.id.coupon_tip_tv);
        assertEquals(View.VISIBLE, tip.getVisibility());
        detail.findViewById(R.id.coupon_ll).performClick();
        ListView rows = sphinx.getDiscoverListFragment().listView;
        idleUntil(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 2);
        assertEquals(R.id.page_discover_list, sphinx.getCurrentPageId());
        assertEquals("1. 海底捞火锅(王府井店)", rowText(rows, 0, R.id.title));
        assertEquals("2. 海底捞火锅(西单店)", rowText(rows, 1, R.id.title));
        assertEquals("010-66083322", rowText(rows, 1, R.id.text2));
    }

    @Test
    public void theMerchantPageOfTheGroupBuysShowsTheMerchants() throws Exception {
        // the merchants come a few seconds after the start
        for (int i = 0; i < 200 && Shangjia.getShangjiaList().isEmpty(); i++) {
            Thread.sleep(50);
        }
        DiscoverHomeFragment discover = openDiscover();
        tapGallery(discover, discover.gallery.getSelectedItemPosition());
        sphinx.getDiscoverFragment().findViewById(R.id.filter_btn).performClick();
        idle();
        assertEquals(R.id.page_merchant, sphinx.getCurrentPageId());
        ViewGroup merchants = (ViewGroup) sphinx.getPageById(R.id.page_merchant).findViewById(R.id.button_container);
        idleUntil(() -> merchants.getChildCount() > 0);
        assertTrue(merchants.isShown());
        assertTrue(((TextView) merchants.getChildAt(0)).getText().toString().endsWith("城市团购"));
    }

    @Test
    public void filmsOpenTheirList() throws Exception {
        DiscoverHomeFragment discover = openDiscover();
        ListView list = tapGallery(discover, discover.gallery.getSelectedItemPosition() + 1);
        assertEquals(R.id.page_discover, sphinx.getCurrentPageId());
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals("功夫熊猫4", rowText(list, 0, 0x7f0600a8));
    }

    @Test
    public void filmDetailShowsItsShowtimes() throws Exception {
        DiscoverHomeFragment discover = openDiscover();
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

    @Test
    public void aFilmShowsTodaysTimesAndItsCinemas() throws Exception {
        DiscoverHomeFragment discover = openDiscover();
        ListView list = tapGallery(discover, discover.gallery.getSelectedItemPosition() + 1);
        assertEquals("10:00 13:30 19:20", rowText(list, 0, R.id.time_txv));
        shadowOf(list).performItemClick(list.getHeaderViewsCount());
        View cinemas = sphinx.getPageById(0x7f060037).findViewById(R.id.comment_area_view);
        idleUntil(() -> cinemas.isClickable());
        cinemas.performClick();
        ListView rows = sphinx.getDiscoverListFragment().listView;
        idleUntil(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 2);
        assertEquals(R.id.page_discover_list, sphinx.getCurrentPageId());
        assertEquals("2. UME国际影城(双井店)", rowText(rows, 1, R.id.title));
    }

    @Test
    public void theFilmFilterSplitsOffThePreSaleWithItsShowtimes() throws Exception {
        DiscoverHomeFragment discover = openDiscover();
        ListView list = tapGallery(discover, discover.gallery.getSelectedItemPosition() + 1);
        ViewGroup filters = (ViewGroup) sphinx.getDiscoverFragment().findViewById(R.id.filter_container_layout);
        assertEquals(View.VISIBLE, filters.getVisibility());
        filters.getChildAt(0).performClick();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(sphinx.getWindowManager())).getViews();
        ListView options = (ListView) windows.get(windows.size() - 1).findViewById(R.id.parent);
        assertEquals(sphinx.getString(R.string.dianying_filter_presale), ((FilterNode) options.getAdapter().getItem(2)).getFilter().getName());
        shadowOf(options).performItemClick(2);
        idleUntil(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        assertEquals("流浪地球3", rowText(list, 0, 0x7f0600a8));

        shadowOf(list).performItemClick(list.getHeaderViewsCount());
        List<String> times = new ArrayList<String>();
        idleUntil(() -> {
            times.clear();
            collectTimes(sphinx.getPageById(0x7f060037), times);
            return !times.isEmpty();
        });
        assertTrue(times.toString(), times.containsAll(Arrays.asList("11:10", "15:00", "20:40")));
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
