package com.mirora.ui.traffic;

import static com.mirora.AppHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.a.render.TextBubble;
import com.mirora.AppHost;
import com.mirora.MapMode;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.map.MapView;
import com.mirora.model.Poi;
import com.mirora.android.widget.TKEditText;
import com.mirora.provider.HistoryColumns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The traffic jobs as a user runs them from the map, the server stand-in answering. */
@RunWith(RobolectricTestRunner.class)
public class TrafficJobsTest {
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

    /** Lets the main looper run until the page is shown or ten seconds have passed. */
    private void waitForPage(int pageId) throws InterruptedException {
        for (int i = 0; i < 100 && sphinx.getCurrentPageId() != pageId; i++) {
            idle();
            Thread.sleep(100);
        }
        assertEquals(pageId, sphinx.getCurrentPageId());
    }

    private View openRouteSearch() throws InterruptedException {
        sphinx.findViewById(R.id.nav_traffic_btn).performClick();
        waitForPage(R.id.page_route_search);
        return (View) sphinx.getPageById(R.id.page_route_search);
    }

    /** Taps an input field of the route search page and types the text into it. */
    private static void type(TKEditText field, String text) {
        EditText edit = field.getEditText();
        edit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        edit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
        field.setText(text);
    }

    /** Searches the bus routes from 公主坟 to 国贸 and returns the result page. */
    private View searchBusRoute() throws InterruptedException {
        View page = openRouteSearch();
        page.findViewById(R.id.subway).performClick();
        type((TKEditText) page.findViewById(R.id.start_edittext), "公主坟");
        type((TKEditText) page.findViewById(R.id.end_edittext), "国贸");
        page.findViewById(R.id.search_route_btn).performClick();
        waitForPage(R.id.page_route_result);
        return (View) sphinx.getPageById(R.id.page_route_result);
    }

    @Test
    public void busRouteBetweenTwoNamedPointsShowsTheRoute() throws Exception {
        View result = searchBusRoute();
        assertTrue(((TextView) result.findViewById(R.id.start)).getText().toString().contains("公主坟"));
        assertTrue(((TextView) result.findViewById(R.id.end)).getText().toString().contains("国贸"));
        ListView routes = (ListView) result.findViewById(R.id.listview);
        assertTrue(routes.getAdapter().getCount() > 0);
        String first = texts(routes.getAdapter().getView(0, null, routes));
        assertTrue(first, first.contains("1路"));
    }

    @Test
    public void aSavedRouteIsSavedOnceAndItsViewsMakeOneHistoryRow() throws Exception {
        ListView routes = (ListView) searchBusRoute().findViewById(R.id.listview);
        routes.performItemClick(routes.getChildAt(0), 0, 0);
        waitForPage(R.id.page_traffic_result_panel);
        View panel = (View) sphinx.getPageById(R.id.page_traffic_result_panel);
        panel.findViewById(R.id.operation_button).performClick();
        assertEquals(sphinx.getString(R.string.store_ok), ShadowToast.getTextOfLatestToast());
        // the second tap offers to delete the saved route
        panel.findViewById(R.id.operation_button).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        sphinx.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitForPage(R.id.page_route_result);
        routes.performItemClick(routes.getChildAt(0), 0, 0);
        waitForPage(R.id.page_traffic_result_panel);
        Cursor history = sphinx.getContentResolver().query(HistoryColumns.CONTENT_URI, null, null, null, null);
        assertEquals(1, history.getCount());
        history.close();
    }

    @Test
    public void aRouteErrorReportListsTheRidesStopsAndIsSent() throws Exception {
        ListView routes = (ListView) searchBusRoute().findViewById(R.id.listview);
        routes.performItemClick(routes.getChildAt(0), 0, 0);
        waitForPage(R.id.page_traffic_result_panel);
        View panel = (View) sphinx.getPageById(R.id.page_traffic_result_panel);
        ListView steps = (ListView) panel.findViewById(R.id.list_view);
        String shown = "";
        for (int i = 0; i < steps.getAdapter().getCount(); i++) {
            shown += texts(steps.getAdapter().getView(i, null, steps)) + "\n";
        }
        assertTrue(shown, shown.contains("At 公主坟 take 1路 towards 国贸 and ride 10 stops to 国贸"));

        panel.findViewById(R.id.order_button).performClick();
        Intent started = shadowOf(sphinx).getNextStartedActivity();
        TrafficReportErrorActivity report = Robolectric.buildActivity(TrafficReportErrorActivity.class, started).setup().get();
        ViewGroup stops = (ViewGroup) report.findViewById(R.id.route_items_container);
        assertEquals(View.VISIBLE, stops.getVisibility());
        assertEquals("公主坟", ((CheckBox) stops.getChildAt(0).findViewById(R.id.check)).getText().toString());
        assertEquals("国贸", ((CheckBox) stops.getChildAt(1).findViewById(R.id.check)).getText().toString());
        ViewGroup errors = (ViewGroup) report.findViewById(R.id.error_items_container);
        assertTrue(texts(errors), texts(errors).contains(report.getString(R.string.traffic_report_error_on, "国贸", "1路")));
        ((CheckBox) stops.getChildAt(1).findViewById(R.id.check)).setChecked(true);
        report.findViewById(R.id.right_btn).performClick();
        for (int i = 0; i < 100 && !report.isFinishing(); i++) {
            idle();
            Thread.sleep(50);
        }
        assertTrue(report.isFinishing());
    }

    @Test
    public void aWalkingRouteTellsTheHeadingAndTheTurn() throws Exception {
        View page = openRouteSearch();
        page.findViewById(R.id.walking).performClick();
        type((TKEditText) page.findViewById(R.id.start_edittext), "公主坟");
        type((TKEditText) page.findViewById(R.id.end_edittext), "三里屯");
        page.findViewById(R.id.search_route_btn).performClick();
        waitForPage(R.id.page_traffic_result_panel);
        ListView steps = (ListView) ((View) sphinx.getPageById(R.id.page_traffic_result_panel)).findViewById(R.id.list_view);
        String first = texts(steps.getAdapter().getView(1, null, steps));
        assertTrue(first, first.contains("east from the start") && first.endsWith(", then turn left "));
    }

    @Test
    public void anAmbiguousEndAloneIsOfferedToPick() throws Exception {
        View page = openRouteSearch();
        page.findViewById(R.id.subway).performClick();
        type((TKEditText) page.findViewById(R.id.start_edittext), "公主坟");
        type((TKEditText) page.findViewById(R.id.end_edittext), "王府");
        page.findViewById(R.id.search_route_btn).performClick();
        for (int i = 0; i < 100 && (ShadowDialog.getLatestDialog() == null || ShadowDialog.getLatestDialog().findViewById(R.id.list) == null); i++) {
            idle();
            Thread.sleep(50);
        }
        Dialog picker = ShadowDialog.getLatestDialog();
        assertEquals(sphinx.getString(R.string.end_candidate_title), ((TextView) picker.findViewById(R.id.msg_text)).getText().toString());
        assertEquals(5, ((ListView) picker.findViewById(R.id.list)).getAdapter().getCount());
    }

    private static ListView firstList(View view) {
        for (int i = 0; !(view instanceof ListView) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = firstList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return view instanceof ListView ? (ListView) view : null;
    }

    /** The texts a view shows, its children's included. */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                all.append(texts(group.getChildAt(i))).append(' ');
            }
        }
        return all.toString();
    }

    /** The bus line search for name, its first line tapped: the line's page with its stops. */
    private View openBusLine(String name) throws Exception {
        View page = openRouteSearch();
        page.findViewById(R.id.search_route).performClick();
        type((TKEditText) page.findViewById(R.id.search_edittext), name);
        page.findViewById(R.id.do_search_btn).performClick();
        waitForPage(R.id.page_traffic_result);
        ListView lines = (ListView) ((View) sphinx.getPageById(R.id.page_traffic_result)).findViewById(R.id.list_view);
        lines.performItemClick(lines.getChildAt(0), 0, 0);
        waitForPage(R.id.page_route_list_panel);
        return (View) sphinx.getPageById(R.id.page_route_list_panel);
    }

    @Test
    public void busLineByNameShowsTheLineWithItsStops() throws Exception {
        View detail = openBusLine("1路");
        assertTrue(((TextView) detail.findViewById(R.id.name_txv)).getText().toString().contains("1路"));
        assertEquals(11, ((ListView) detail.findViewById(R.id.list_view)).getAdapter().getCount());
    }

    /** A finger on the map: down at the middle of its width, y pixels from the window's top. */
    private void touchMap(int action, float y) {
        MapView map = sphinx.getMapView();
        AppHost.touch(map, action, map.getWidth() / 2f, y);
    }

    /** A finger's tap on the map, at dy pixels below its middle. */
    private void tapMap(float dy) {
        MapView map = sphinx.getMapView();
        int[] at = new int[2];
        map.getLocationInWindow(at);
        touchMap(MotionEvent.ACTION_DOWN, at[1] + map.getHeight() / 2f + dy);
        touchMap(MotionEvent.ACTION_UP, at[1] + map.getHeight() / 2f + dy);
        idle();
    }

    @Test
    public void aBusLineIsSharedBySmsWithItsStops() throws Exception {
        openBusLine("2路").findViewById(R.id.add_store).performClick();
        ListView menu = firstList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals(sphinx.getResources().getStringArray(R.array.share)[0], menu.getAdapter().getItem(0));
        shadowOf(menu).performItemClick(0);
        String text = shadowOf(sphinx).getNextStartedActivity().getStringExtra("sms_body");
        assertTrue(text, text.startsWith("Bus line 2路") && text.contains("5 stops") && text.contains("三里屯"));
    }

    @Test
    public void aStopOfTheStopListShowsItsLines() throws Exception {
        View page = openRouteSearch();
        page.findViewById(R.id.search_route).performClick();
        type((TKEditText) page.findViewById(R.id.search_edittext), "王府");
        page.findViewById(R.id.do_search_btn).performClick();
        waitForPage(R.id.page_traffic_suggest);

        ListView stops = (ListView) ((View) sphinx.getPageById(R.id.page_traffic_suggest)).findViewById(R.id.list_view);
        assertTrue(texts(stops.getAdapter().getView(0, null, stops)).contains("王府井"));
        stops.performItemClick(stops.getChildAt(0), 0, 0);
        waitForPage(R.id.page_traffic_result);
        ListView lines = (ListView) ((View) sphinx.getPageById(R.id.page_traffic_result)).findViewById(R.id.list_view);
        String shown = texts(lines.getAdapter().getView(0, null, lines)) + texts(lines.getAdapter().getView(1, null, lines));
        assertTrue(shown, shown.contains("1路") && shown.contains("2路"));
    }

    @Test
    public void measureDistanceBetweenTwoPointsShowsTheDistance() {
        AppHost.tap(sphinx.findViewById(R.id.back_bt));
        AppHost.tap(sphinx.getLocateButton());
        ShadowDialog.getLatestDialog().findViewById(R.id.rain).performClick();
        idle();
        assertEquals(R.id.page_measure_distance, sphinx.getCurrentPageId());
        assertFalse(((View) sphinx.getPageById(R.id.page_measure_distance)).findViewById(R.id.left_btn).isShown());

        tapMap(0);
        tapMap(-100);
        TextBubble bubble = sphinx.getMapView().getInfoWindow();
        assertTrue(bubble.isVisible());
        assertTrue(bubble.getOverlay().getName(), bubble.getOverlay().getName().endsWith("km"));
        AppHost.tap(sphinx.findViewById(R.id.extra_btn));
        assertEquals("0 m", bubble.getOverlay().getName());
        AppHost.tap(sphinx.findViewById(R.id.right_btn));
        assertFalse(bubble.isVisible());

        AppHost.tap(sphinx.findViewById(R.id.left_btn));
        assertEquals(R.id.page_select_list, sphinx.getCurrentPageId());
        assertEquals(MapMode.NORMAL, sphinx.getMapMode());
    }

    @Test
    public void aLongPressOnTheMapGivesItsPointToTheRoute() throws Exception {
        View page = openRouteSearch();
        page.findViewById(R.id.walking).performClick();
        idle();
        // A finger on the map just above the route form.
        int[] form = new int[2];
        page.findViewById(R.id.container).getLocationInWindow(form);
        touchMap(MotionEvent.ACTION_DOWN, form[1] - 20);
        touchMap(MotionEvent.ACTION_UP, form[1] - 20);
        idle();
        assertFalse(sphinx.getRouteSearchFragment().isNormalState());
        // Back from the map gives the form its mode again
        sphinx.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertTrue(sphinx.getRouteSearchFragment().isNormalState());
        assertEquals(R.id.walking, ((RadioGroup) page.findViewById(R.id.travel_modes)).getCheckedRadioButtonId());
        touchMap(MotionEvent.ACTION_DOWN, form[1] - 20);
        touchMap(MotionEvent.ACTION_UP, form[1] - 20);
        idle();
        touchMap(MotionEvent.ACTION_DOWN, form[1] - 20);
        Thread.sleep(1200);
        touchMap(MotionEvent.ACTION_UP, form[1] - 20);
        idle();
        TextBubble bubble = sphinx.getMapView().getInfoWindow();
        assertTrue(bubble.isVisible());
        String point = bubble.getOverlay().getName();

        // The bubble is drawn by the map, which hands a finger on it to the bubble's own views.
        Field views = TextBubble.class.getDeclaredField("viewGroup");
        views.setAccessible(true);
        View start = ((View) views.get(bubble)).findViewById(R.id.set_start_btn);
        start.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        start.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
        assertEquals(R.id.page_route_search, sphinx.getCurrentPageId());
        assertEquals(point, ((TKEditText) page.findViewById(R.id.start_edittext)).getText().toString());
    }

    @Test
    public void locateMeOnTheRouteMapTellsTheFixWithItsAccuracy() throws Exception {
        Location fix = new Location("gps");
        fix.setLatitude(39.91);
        fix.setLongitude(116.40);
        fix.setAccuracy(35);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) sphinx.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        idle();
        ListView routes = (ListView) searchBusRoute().findViewById(R.id.listview);
        routes.performItemClick(routes.getChildAt(0), 0, 0);
        waitForPage(R.id.page_traffic_result_panel);
        ListView steps = (ListView) ((View) sphinx.getPageById(R.id.page_traffic_result_panel)).findViewById(R.id.list_view);
        steps.performItemClick(steps.getChildAt(0), 0, 0);
        waitForPage(R.id.page_select_list);

        AppHost.tap(sphinx.findViewById(R.id.location_btn));
        assertEquals(sphinx.getString(R.string.location_accuracy_toast, "35 m"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aStationOfTheSubwayMapGoesIntoTheRoute() throws Exception {
        ListView categories = (ListView) ((View) sphinx.getPageById(R.id.page_poi_category)).findViewById(R.id.list_category);
        categories.setSelection(5);
        idle();
        categories.findViewById(5).findViewById(R.id.category_title_btn).performClick();
        sphinx.findViewById(R.id.title_action_bt).performClick();
        waitForPage(R.id.page_subway_map);
        WebView web = (WebView) ((View) sphinx.getPageById(R.id.page_subway_map)).findViewById(R.id.web_view);
        for (int i = 0; i < 100 && shadowOf(web).getLastLoadedUrl() == null; i++) {
            idle();
            Thread.sleep(100);
        }

        // The page's script: a tap on a station's arrow hands the station to the app's bridge.
        String page = new String(Files.readAllBytes(Paths.get(URI.create(shadowOf(web).getLastLoadedUrl()))), "UTF-8");
        Matcher call = Pattern.compile("station\\.search\\('国贸','([^']*)','([^']*)','([^']*)'\\)").matcher(page);
        assertTrue(page, page.contains("function is_android()") && call.find());
        ((SubwayMapFragment.StationHandler) shadowOf(web).getJavascriptInterface("station"))
                .search("国贸", call.group(1), call.group(2), call.group(3));
        idle();
        assertEquals(R.id.page_route_search, sphinx.getCurrentPageId());
        Poi start = sphinx.getRouteSearchFragment().startField.getPoint();
        assertEquals("国贸" + sphinx.getString(R.string.near), start.getName());
        assertEquals(39.909, start.getLocation().getLatitude(), 0.001);
        assertEquals(116.461, start.getLocation().getLongitude(), 0.001);
    }
}
