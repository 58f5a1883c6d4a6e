package com.mirora.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.AppState;
import com.mirora.AppHost;
import com.mirora.Preferences;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.android.location.Position;
import com.mirora.android.widget.TKEditText;
import com.mirora.model.Poi;
import com.mirora.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest {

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
    public void feedbackIsSentAndConfirmed() {
        Intent intent = openMoreRow(R.id.more_feedback_btn);
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        ((EditText) feedback.findViewById(R.id.edit)).setText("The bus stop is misplaced");
        feedback.findViewById(R.id.submit_button).performClick();
        idle();
        // the server's answer closes the screen with a toast
        assertTrue(feedback.isFinishing());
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
}
