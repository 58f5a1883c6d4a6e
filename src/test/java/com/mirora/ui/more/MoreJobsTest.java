package com.mirora.ui.more;

import static com.mirora.AppHost.idle;
import static com.mirora.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.AppState;
import com.mirora.AppHost;
import com.mirora.Preferences;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.android.location.Position;
import com.mirora.android.widget.TKEditText;
import com.mirora.cache.ImageLoader;
import com.mirora.cache.ImageRequest;
import com.mirora.map.MapEngine;
import com.mirora.model.Poi;
import com.mirora.service.MapDownloadService;
import com.mirora.service.MapStatsService;
import com.mirora.service.download.DownloadService;
import com.mirora.ui.common.BrowserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest {

    private Sphinx sphinx;

    private final Map<Class<?>, Service> services = new HashMap<Class<?>, Service>();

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
        for (Service service : services.values()) {
            service.onDestroy();
        }
    }

    private Intent openMoreRow(int rowId) {
        sphinx.findViewById(R.id.nav_more_btn).performClick();
        idle();
        assertEquals(R.id.page_more, sphinx.getCurrentPageId());
        sphinx.findViewById(rowId).performClick();
        idle();
        return shadowOf(sphinx).getNextStartedActivity();
    }

    @Test
    public void moreTabRowsOpenSettingsFeedbackAndAbout() {
        Intent setting = openMoreRow(R.id.more_setting_btn);
        assertEquals(SettingActivity.class.getName(), setting.getComponent().getClassName());
        sphinx.findViewById(R.id.more_feedback_btn).performClick();
        assertEquals(FeedbackActivity.class.getName(),
                shadowOf(sphinx).getNextStartedActivity().getComponent().getClassName());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, setting).setup().get();
        settings.findViewById(R.id.more_reorder).performClick();
        assertEquals(AboutUsActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsSwitchRowTogglesAndIsStored() {
        Intent setting = openMoreRow(R.id.more_setting_btn);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, setting).setup().get();
        CheckBox lock = (CheckBox) settings.findViewById(R.id.more_lock).findViewById(R.id.check_box);
        boolean before = lock.isChecked();
        String storedBefore = Preferences.getString(settings, "acquire_wakelock");
        settings.findViewById(R.id.more_lock).performClick();
        assertNotEquals(before, lock.isChecked());
        assertNotEquals(storedBefore, Preferences.getString(settings, "acquire_wakelock"));
    }

    @Test
    public void feedbackIsSentAndConfirmed() throws InterruptedException {
        Intent intent = openMoreRow(R.id.more_feedback_btn);
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        ((EditText) feedback.findViewById(R.id.edit)).setText("The bus stop is misplaced");
        feedback.findViewById(R.id.submit_button).performClick();
        // the server's answer closes the screen with a toast
        waitFor(feedback::isFinishing);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void changeCityPicksAnotherCityForSphinx() {
        Intent intent = openMoreRow(R.id.more_change_city_btn);
        ChangeCityActivity changeCity = Robolectric.buildActivity(ChangeCityActivity.class, intent).setup().get();
        ((TKEditText) changeCity.findViewById(R.id.filter_edittext)).setText("hangzhou");
        idle();
        ListView results = (ListView) changeCity.findViewById(R.id.search_result_listview);
        assertEquals(1, results.getAdapter().getCount());
        shadowOf(results).performItemClick(0);
        idle();
        assertTrue(changeCity.isFinishing());
        shadowOf(sphinx).receiveResult(intent, shadowOf(changeCity).getResultCode(), shadowOf(changeCity).getResultIntent());
        idle();
        assertEquals("杭州", AppState.getCity().getName());
    }

    @Test
    public void poiSavedAsFavouriteShowsInTheFavourites() {
        Poi poi = new Poi();
        poi.setUuid("bj001");
        poi.setName("Drum Tower");
        poi.setLocation(new Position(39.9405, 116.3908));
        sphinx.getPoiDetailFragment().showPoi(poi);
        sphinx.openPage(R.id.page_poi_detail);
        idle();
        sphinx.findViewById(R.id.collect_button).performClick();
        idle();

        openMoreRow(R.id.more_favorite_btn);
        assertEquals(R.id.page_favorite2, sphinx.getCurrentPageId());
        ListView list = ((RecordListActivity) sphinx.getPageById(R.id.page_favorite2)).shopListView;
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("Drum Tower", ((TextView) row.findViewById(R.id.poi_name_tv)).getText().toString());
    }

    @Test
    public void aNoticeOnTheMoreTabShowsAndOpensItsPage() throws InterruptedException {
        sphinx.findViewById(R.id.nav_more_btn).performClick();
        MoreFragment more = sphinx.getMoreFragment();
        waitFor(() -> more.adCount > 0);
        ViewPager notices = (ViewPager) sphinx.findViewById(R.id.more_notice_pager);
        // laid out as the screen draws it, which makes the pager build its pages
        View screen = sphinx.getWindow().getDecorView();
        screen.measure(MeasureSpec.makeMeasureSpec(screen.getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(screen.getHeight(), MeasureSpec.EXACTLY));
        screen.layout(0, 0, screen.getWidth(), screen.getHeight());
        View notice = more.getAdView(notices.getCurrentItem());
        ViewGroup texts = (ViewGroup) ((ViewGroup) notice).getChildAt(1);
        assertEquals("新版上线", ((TextView) texts.getChildAt(0)).getText().toString());

        while (shadowOf(sphinx).getNextStartedActivity() != null) {
            // the map's hints, started meanwhile, are passed over
        }
        notice.performClick();
        Intent browser = shadowOf(sphinx).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("http://help.mapservice.example/news/1", browser.getStringExtra("url"));
    }

    @Test
    public void appRecommendationsListTheAppsAndOneDownloads() throws InterruptedException {
        Intent intent = openMoreRow(R.id.more_app_recommend_btn);
        AppRecommendActivity recommend = Robolectric.buildActivity(AppRecommendActivity.class, intent).setup().get();
        ListView apps = (ListView) recommend.findViewById(R.id.list_view);
        waitFor(() -> apps.getAdapter().getCount() == 2);
        View row = apps.getAdapter().getView(0, null, apps);
        assertEquals("城市公交", ((TextView) row.findViewById(R.id.name_txv)).getText().toString());
        // the icons come from the server, and the list redraws with them on the main thread
        ImageRequest icon = new ImageRequest("http://" + Preferences.getHost() + "/img/app0.png", "");
        waitFor(() -> ImageLoader.getInstance().getDrawable(recommend, icon, null) != null);
        idle();

        shadowOf(apps).performItemClick(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive_btn).performClick();
        runServices(DownloadService.class);
        NotificationManager notifications = (NotificationManager) recommend.getSystemService(Context.NOTIFICATION_SERVICE);
        // the finished package is offered for install under the app's name
        waitFor(() -> shadowOf(notifications).getNotification("城市公交".hashCode()) != null);
    }

    @Test
    public void aCityMapDownloadsRegionByRegionAndIsDeleted() throws Exception {
        Intent intent = openMoreRow(R.id.more_map_download_btn);
        MapDownloadActivity maps = Robolectric.buildActivity(MapDownloadActivity.class, intent).setup().get();
        // each report gives what has come of the city's whole size (four regions, 38912 bytes)
        List<String> reports = new ArrayList<String>();
        maps.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent progress) {
                reports.add(progress.getIntExtra("extra_download_size", 0) + "/" + progress.getIntExtra("extra_total_size", 0));
            }
        }, new IntentFilter("action.com.mirora.map.download.progress"));
        runServices(MapDownloadService.class, MapStatsService.class);

        // a city picked from the search downloads, and its row says so once complete
        maps.findViewById(R.id.select_panel).performClick();
        ((TKEditText) maps.findViewById(R.id.filter_edittext)).setText("hangzhou");
        idle();
        shadowOf((ListView) maps.findViewById(R.id.search_result_listview)).performItemClick(0);
        ExpandableListView list = (ExpandableListView) maps.findViewById(R.id.grouped_city_list);
        int cityId = MapEngine.getCityId("杭州");
        waitFor(() -> {
            runServices(MapDownloadService.class, MapStatsService.class);
            View row = cityRow(list, cityId);
            return row != null && "Downloaded".equals(((TextView) row.findViewById(R.id.status_tv)).getText().toString());
        });
        assertEquals("[0/38912, 8192/38912, 17408/38912]", reports.subList(0, 3).toString());
        assertTrue(MapStatsService.getIndexFile(maps, cityId).exists());

        // its menu's Delete, confirmed
        int group = maps.selectedCities.indexOf(MapDownloadActivity.findCity(maps.selectedCities, MapEngine.getCityInfo(cityId)));
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), 0);
        ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_list_lsv);
        shadowOf(menu).performItemClick(menu.getAdapter().getCount() - 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive_btn).performClick();
        idle();
        assertEquals(null, cityRow(list, cityId));
        assertEquals(null, MapEngine.getTile(MapEngine.listTileIds(cityId).get(0).intValue()));
        assertFalse(MapStatsService.getIndexFile(maps, cityId).exists());
    }

    /** Hands the services of these types the intents the app sent them, as Android would; others are passed over. */
    @SafeVarargs
    private final void runServices(Class<? extends Service>... types) {
        for (Intent intent; (intent = shadowOf(sphinx).getNextStartedService()) != null; ) {
            for (Class<? extends Service> type : types) {
                if (type.getName().equals(intent.getComponent().getClassName())) {
                    if (!services.containsKey(type)) {
                        services.put(type, Robolectric.setupService(type));
                    }
                    // across processes the service gets its own copy of what the intent carries
                    Parcel parcel = Parcel.obtain();
                    intent.writeToParcel(parcel, 0);
                    parcel.setDataPosition(0);
                    Intent copy = Intent.CREATOR.createFromParcel(parcel);
                    copy.setExtrasClassLoader(type.getClassLoader());
                    services.get(type).onStartCommand(copy, 0, 1);
                }
            }
        }
        idle();
    }

    /** The row of the downloaded city in the list, as the list binds it; null when it is not listed. */
    private static View cityRow(ExpandableListView list, int cityId) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            if (((MapDownloadActivity.DownloadCity) adapter.getGroup(i)).cityInfo.getId() == cityId) {
                return adapter.getGroupView(i, false, null, list);
            }
        }
        return null;
    }

}
