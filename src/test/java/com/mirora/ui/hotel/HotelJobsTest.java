package com.mirora.ui.hotel;

import static com.mirora.AppHost.idle;
import static com.mirora.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.AppState;
import com.mirora.AppHost;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.android.widget.TKEditText;
import com.mirora.ui.common.ViewImageActivity;
import com.mirora.ui.poi.EditCommentActivity;
import com.mirora.ui.poi.PoiSearchFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/** The hotel jobs as a user does them, from the POI home page, the stand-in answering. */
@RunWith(RobolectricTestRunner.class)
public class HotelJobsTest {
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

    @Test
    public void aHotelNameSearchListsTheHotels() throws InterruptedException {
        // the hotel row of the POI home opens the hotel page
        ListView categories = (ListView) sphinx.getPoiPage().findViewById(R.id.list_category);
        categories.getAdapter().getView(1, null, categories).findViewById(0x7f0601e1).performClick();
        idle();
        assertEquals(R.id.page_hotel_filter, sphinx.getCurrentPageId());
        // its keyword row opens the hotel search page
        sphinx.getHotelFilterPage().findViewById(R.id.price_layout).performClick();
        waitFor(() -> sphinx.getCurrentPageId() == R.id.page_hotel_search);

        HotelSearchPage search = sphinx.getHotelSearchPage();
        search.searchEdit.setText("酒店");
        idle();
        search.findViewById(R.id.search_btn).performClick();
        ListView hotels = search.historyList;
        waitFor(() -> hotels.getAdapter().getCount() > 0);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < hotels.getAdapter().getCount(); i++) {
            View row = hotels.getAdapter().getView(i, null, hotels);
            names.add(((TextView) row.findViewById(R.id.name)).getText().toString());
        }
        assertEquals("[如家快捷酒店(王府井店)]", names.toString());
    }

    @Test
    public void theLocationFilterOffersTheDistancesAroundTheUserInTheCity() throws InterruptedException {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9096);
        fix.setLongitude(116.4078);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) sphinx.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        waitFor(() -> AppState.currentCity != null);

        ListView categories = (ListView) sphinx.getPoiPage().findViewById(R.id.list_category);
        categories.getAdapter().getView(1, null, categories).findViewById(0x7f0601e1).performClick();
        idle();
        TextView location = (TextView) sphinx.getHotelFilterPage().findViewById(R.id.price_text);
        waitFor(() -> "5公里".equals(location.getText().toString()));
    }

    @Test
    public void threeRoomsAreBookedWithTheCardTheGuaranteeFormAsksFor() throws InterruptedException {
        HotelBookingPage booking = openBooking("北京饭店");
        booking.findViewById(R.id.total_price_btn).performClick();
        ListView counts = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.area_lst);
        counts.performItemClick(counts.getAdapter().getView(2, null, counts), 2, 2);
        idle();
        ((EditText) booking.findViewById(R.id.room_edit_2)).setText("李四");
        ((EditText) booking.findViewById(R.id.room_edit_3)).setText("王五");
        booking.findViewById(R.id.btn_pay).performClick();
        waitFor(() -> sphinx.getCurrentPageId() == R.id.page_hotel_results);

        HotelOrderView form = sphinx.getHotelResultsPage();
        form.findViewById(R.id.person_type_btn).performClick();
        ListView banks = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        banks.performItemClick(banks.getAdapter().getView(0, null, banks), 0, 0);
        ((EditText) form.findViewById(R.id.booking_card_number)).setText("6222020200112233445");
        ((EditText) form.findViewById(R.id.booking_code)).setText("123");
        form.findViewById(R.id.in_date_btn).performClick();
        ListView months = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.month_list);
        months.performItemClick(months.getAdapter().getView(0, null, months), 0, 0);
        ((EditText) form.findViewById(R.id.booking_id_card)).setText("11010519491231002X");
        form.findViewById(R.id.submit_btn).performClick();
        waitFor(() -> sphinx.getCurrentPageId() == R.id.page_hotel_order_detail);
    }

    @Test
    public void bookingARoomSendsTheOrderAndListsIt() throws InterruptedException {
        ListView orders = bookARoom();
        assertEquals(1, orders.getAdapter().getCount());
    }

    @Test
    public void cancellingAnOrderMarksItCancelled() throws InterruptedException {
        ListView orders = bookARoom();
        shadowOf(orders).performItemClick(0);
        idle();
        assertEquals(R.id.page_hotel_order_detail, sphinx.getCurrentPageId());
        HotelOrderDetailFragment detail = sphinx.getHotelOrderDetailFragment();
        assertEquals("010-65137766", ((TextView) detail.findViewById(R.id.phone)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.delete_button).getVisibility());
        detail.findViewById(R.id.delete_button).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive_btn).performClick();
        TextView state = (TextView) detail.findViewById(R.id.check_in_date);
        waitFor(() -> sphinx.getString(R.string.hotel_order_status3).equals(state.getText().toString()));
    }

    @Test
    public void anOrderOfAHotelWithoutCommentsOpensTheCommentEditor() throws InterruptedException {
        openBooking("如家").findViewById(R.id.btn_pay).performClick();
        waitFor(() -> sphinx.getCurrentPageId() == R.id.page_hotel_order_detail);
        sphinx.getHotelOrderDetailFragment().findViewById(R.id.query_button).performClick();
        waitFor(() -> shadowOf(sphinx).peekNextStartedActivity() != null);
        assertEquals(EditCommentActivity.class.getName(), shadowOf(sphinx).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aHotelDetailOpensItsIntroAndPictures() throws InterruptedException {
        openHotelDetail("北京饭店");
        View detail = sphinx.getPoiDetailFragment();
        detail.findViewById(R.id.photo_layout).performClick();
        Intent intro = shadowOf(sphinx).getNextStartedActivity();
        HotelIntroActivity introPage = Robolectric.buildActivity(HotelIntroActivity.class, intro).setup().get();
        assertTrue(texts(introPage.getWindow().getDecorView()).contains("北京饭店"));

        detail.findViewById(R.id.hotel_logo).performClick();
        Intent pictures = shadowOf(sphinx).getNextStartedActivity();
        assertEquals(12, pictures.getParcelableArrayListExtra("EXTRA_IMAGE_LIST").size());
        Robolectric.buildActivity(ViewImageActivity.class, pictures).setup();
    }

    private static String texts(View view) {
        StringBuilder all = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + " " : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** Books a room of the hotel the POI search finds and opens the order list. */
    private ListView bookARoom() throws InterruptedException {
        HotelBookingPage booking = openBooking("北京饭店");
        booking.findViewById(R.id.btn_pay).performClick();
        waitFor(() -> sphinx.getCurrentPageId() == R.id.page_hotel_order_detail);

        sphinx.openPage(R.id.page_hotel_settings);
        idle();
        return (ListView) sphinx.getHotelSettings().findViewById(R.id.list_view);
    }

    /** The booking page of a room of the hotel the POI search finds, the guest and mobile filled in. */
    private HotelBookingPage openBooking(String hotel) throws InterruptedException {
        openHotelDetail(hotel);
        // a stay from tomorrow, so that the order can be cancelled whatever the hour
        sphinx.getPoiDetailFragment().findViewById(R.id.book_more).performClick();
        idle();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(sphinx.getWindowManager())).getViews();
        View dates = windows.get(windows.size() - 1);
        ListView starts = (ListView) dates.findViewById(2131099892);
        starts.performItemClick(starts.getAdapter().getView(3, null, starts), 3, 3);
        dates.findViewById(2131099766).performClick();
        idle();

        // a room's book button, the booking page, guest and mobile
        sphinx.getPoiDetailFragment().findViewById(R.id.book_button).performClick();
        waitFor(() -> sphinx.getCurrentPageId() == R.id.page_hotel_booking);
        HotelBookingPage booking = sphinx.getHotelBookingPage();
        booking.nameEdit.setText("张三");
        ((EditText) booking.findViewById(R.id.mobile_edt)).setText("13800138000");
        return booking;
    }

    /** The detail of the hotel the POI search finds, with its rooms. */
    private void openHotelDetail(String hotel) throws InterruptedException {
        sphinx.openPage(R.id.page_poi_search);
        idle();
        PoiSearchFragment poiSearch = sphinx.getPoiSearchFragment();
        ((TKEditText) poiSearch.findViewById(R.id.search_edittxt)).setText(hotel);
        poiSearch.findViewById(R.id.search_btn).performClick();
        ListView results = (ListView) sphinx.getPoiListFragment().findViewById(R.id.poi_item_listview);
        int position = results.getHeaderViewsCount();
        waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() > position
                && results.getAdapter().getItem(position) != null);
        results.performItemClick(results.getAdapter().getView(position, null, results), position, results.getAdapter().getItemId(position));
        idle();
        assertEquals(R.id.page_poi_detail, sphinx.getCurrentPageId());
        waitFor(() -> sphinx.getPoiDetailFragment().findViewById(R.id.book_button) != null);
    }
}
