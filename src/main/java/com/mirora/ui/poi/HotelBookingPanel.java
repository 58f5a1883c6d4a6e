/*
 * Drives the hotel booking section of a POI detail page: the chosen stay dates, a date picker
 * popup, a price or booking header, a photo thumbnail, and two sub-panels. selectTab picks
 * check-in and check-out dates, either from the hotel filter page or as today and tomorrow, and
 * loads a DiscoverRequest built by buildRequest. onStartDateChanged reloads with dates picked in
 * the DateListView. onTaskFinished walks each response of a task: DiscoverRequest data is copied
 * into the POI and the panels are refreshed, while VendorRequest results either open the booking
 * page or mark the room full. checkInDate and checkOutDate are shared by the label, the picker,
 * the requests and the booking page.
 */
package com.mirora.ui.poi;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.app.AppState;
import com.app.map.exception.MapException;
import com.app.map.projection.Projection;
import com.mirora.R;
import com.mirora.android.b.ShareTask;
import com.mirora.map.MapEngine;
import com.mirora.model.DiscoverRequest;
import com.mirora.model.ElResponse;
import com.mirora.model.FilterData;
import com.mirora.model.Hotel;
import com.mirora.model.HotelRoom;
import com.mirora.model.ImageLoadCallback;
import com.mirora.model.Poi;
import com.mirora.model.ResponseData;
import com.mirora.model.RoomRatePlan;
import com.mirora.model.VendorRequest;
import com.mirora.model.TKDrawable;
import com.mirora.ui.BaseActivity;
import com.mirora.ui.hotel.DateListCallback;
import com.mirora.ui.hotel.DateListView;
import com.mirora.ui.hotel.HotelFilterPage;
import com.mirora.util.DateUtil;
import com.mirora.util.DialogUtil;
import com.mirora.widget.ViewListContainer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class HotelBookingPanel extends PoiListBase implements DateListCallback {

    /**
     * Number of rows the date list body shows; getDateListView sets the body height to this many
     * row heights.
     */
    final int maxDays = 6;
    
    LinearLayout photoLayout;
    
    private TextView dateText;
    
    View clearView;
    
    TextView clearText;
    
    LinearLayout bookLayout;
    
    TextView bookText;
    
    LinearLayout priceLayout;
    
    TextView priceText;
    
    TextView countText;
    
    ImageView arrowIcon;

    ViewListContainer listView;

    TextView nameText;

    ImageView thumbnail;

    Button bookButton;

    private LinearLayout priceContainer;

    /**
     * Re-read from poiModel.getHotel() in refreshData, selectTab and refreshPhoto.
     */
    Hotel hotel;

    ShowAllClickListener headerClickListener;

    BookClickListener dateClickListener;

    /**
     * Set together with checkOutDate by selectTab or onStartDateChanged. Both must be non-null
     * before refreshDateLabel, the picker or buildRequest use them.
     */
    Calendar checkInDate;

    Calendar checkOutDate;

    /**
     * Holds the city id that MapEngine returns for the POI location; it is set on each
     * buildRequest and passed to setup.
     */
    int zoomLevel;

    /**
     * Uuid of the POI whose dates were last set. On tab 0, selectTab compares it with the current
     * POI to decide whether to take new dates.
     */
    public String poiId;

    private DateListView dateListView;

    /**
     * Mode values accepted by setStateView.
     */
    final int modeLoading = 1;

    final int modeAvailable = 2;

    final int modeFull = 3;

    final int modeClosed = 4;

    /**
     * Refreshed in refreshData and returned by getItems; setPanelsEnabled switches the visible
     * flags of this panel and roomPanel together.
     */
    PoiPanel dayPanel;

    PoiPanel roomPanel;

    HotelRoom dataSource;

    /**
     * Reused by getItems, which clears and refills it on each call.
     */
    List dateItems = new LinkedList();

    List pendingItems = new ArrayList();

    List panels = new ArrayList();

    View headerView;

    View contentView;

    View moreView;

    View bookView;

    public HotelBookingPanel(PoiDetailFragment fragment, LayoutInflater inflater) {
        dateClickListener = new BookClickListener(this);
        dateListView = null;
        parent = fragment;
        activity = fragment.activity;
        this.inflater = inflater;
        // Both layouts are inflated without a parent; the sub-panels receive them together with
        // the fragment's middle and top layouts.
        headerView = this.inflater.inflate(R.layout.poi_dynamic_hotel_upper, null);
        contentView = this.inflater.inflate(R.layout.poi_dynamic_hotel_lower, null);
        priceContainer = (LinearLayout) headerView.findViewById(R.id.booking_header);
        priceLayout = (LinearLayout) headerView.findViewById(R.id.price_layout);
        thumbnail = (ImageView) contentView.findViewById(R.id.hotel_logo);
        nameText = (TextView) contentView.findViewById(R.id.room_name);
        priceLayout = (LinearLayout) headerView.findViewById(R.id.price_layout);
        bookLayout = (LinearLayout) headerView.findViewById(R.id.book_layout);
        countText = (TextView) contentView.findViewById(R.id.photo_count);
        priceText = (TextView) priceLayout.findViewById(R.id.label_txv);
        bookText = (TextView) bookLayout.findViewById(R.id.book_text);
        arrowIcon = (ImageView) priceLayout.findViewById(R.id.price_arrow);
        moreView = headerView.findViewById(R.id.book_more);
        photoLayout = (LinearLayout) contentView.findViewById(R.id.photo_layout);
        dateText = (TextView) headerView.findViewById(R.id.date);
        clearView = headerView.findViewById(R.id.clear_layout);
        clearText = (TextView) headerView.findViewById(R.id.clear_text);
        // The clear row starts hidden.
        clearView.setVisibility(View.GONE);
        TagClickListener tagClickListener = new TagClickListener(this);
        clearView.setOnClickListener(tagClickListener);
        dayPanel = new HotelVendorSection(this, fragment.middleLayout, headerView);
        roomPanel = new ReviewStateSection(this, fragment.topLayout, contentView);
        listView = new PoiItemBinder(this, activity, priceContainer);
        headerClickListener = new ShowAllClickListener(this);
        priceLayout.setOnClickListener(headerClickListener);
        RefreshClickListener refreshClickListener = new RefreshClickListener(this);
        moreView.setOnClickListener(refreshClickListener);
        SubmitClickListener submitClickListener = new SubmitClickListener(this);
        bookLayout.setOnClickListener(submitClickListener);
        ShareIntentClickListener shareIntentClickListener = new ShareIntentClickListener(this);
        photoLayout.setOnClickListener(shareIntentClickListener);
        ImageListClickListener imageListClickListener = new ImageListClickListener(this);
        thumbnail.setOnClickListener(imageListClickListener);
    }

    /**
     * Builds a DiscoverRequest for one POI and date range. Dates are formatted with
     * HotelFilterPage.DATE_FORMAT, and selection is appended after "01" in nf, so selection "55"
     * gives nf "0155". zoomLevel comes from poiModel's location, not from the poi argument, so
     * poiModel must be set.
     */
    final ResponseData buildRequest(Calendar checkInDate,
            Calendar checkOutDate, Poi poi, String selection) {
        zoomLevel = MapEngine.getCityId(poiModel.getLocation());
        String checkInDateStr = HotelFilterPage.DATE_FORMAT.format(checkInDate.getTime());
        String checkOutDateStr = HotelFilterPage.DATE_FORMAT.format(checkOutDate.getTime());
        DiscoverRequest discoverRequest = new DiscoverRequest(activity);
        discoverRequest.addParameter("dty", "1");
        discoverRequest.addParameter("subty", "1");
        discoverRequest.addParameter("op", "r");
        discoverRequest.addParameter("dataid", poi.getUuid());
        discoverRequest.addParameter("nf", "01" + selection);
        discoverRequest.addParameter("checkin", checkInDateStr);
        discoverRequest.addParameter("checkout", checkOutDateStr);
        discoverRequest.addParameter("hs", "all");
        discoverRequest.setup(zoomLevel, parent.getId(), parent.getId());
        return discoverRequest;
    }

    /**
     * The popup is created once and stored on the fragment, so later calls reuse it with the same
     * DateListView. The picker range is reset to the confirmed dates on every show.
     */
    static void showDatePicker(HotelBookingPanel panel, View anchor) {
        panel.parent.stats.logArgs(panel.parent.statsTag + "YC");
        DateListView dateListView = panel.getDateListView();
        PopupWindow popupWindow = panel.parent.getPopupWindow();
        if (popupWindow == null) {
            popupWindow = new PopupWindow(dateListView);
            // -1 is MATCH_PARENT for both width and height.
            popupWindow.setWindowLayoutMode(-1, -1);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // Outside touches dismiss a PopupWindow only when it has a background, so an empty
            // BitmapDrawable is set.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOnDismissListener(new DismissListener(panel));
            popupWindow.setAnimationStyle(R.style.AlterImageDialog);
            popupWindow.update();
            panel.parent.setPopupWindow(popupWindow);
        }
        dateListView.setDateRange(panel.checkInDate, panel.checkOutDate);
        popupWindow.showAsDropDown(anchor, 0, 0);
    }

    /**
     * Expects the container to have at least list.size() children. Each child gets 8 dp side
     * padding. With three items and the price row gone, children 0 and 1 get the middle background
     * and child 2 the footer.
     */
    static void refreshListBackground(HotelBookingPanel panel, ViewListContainer container, List list) {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            View child = container.getChildView(i);
            // 最后一项且价格栏隐藏时使用底部背景
            if (i == size - 1 && panel.priceLayout.getVisibility() == View.GONE) {
                child.setBackgroundResource(R.drawable.list_footer);
            } else {
                child.setBackgroundResource(R.drawable.list_middle);
            }
            child.setPadding(Projection.dipToPixels(AppState.displayMetrics.density, 8.0F), 0,
                    Projection.dipToPixels(AppState.displayMetrics.density, 8.0F), 0);
        }
    }

    /**
     * Only flips the flags; refreshData reads roomPanel.visible to decide whether to refresh it.
     */
    private void setPanelsEnabled(boolean enabled) {
        dayPanel.visible = enabled;
        roomPanel.visible = enabled;
    }

    /**
     * Created on first use and then cached, so the picker keeps its state between shows.
     */
    final DateListView getDateListView() {
        if (dateListView == null) {
            DateListView dateListView = new DateListView(activity);
            // One time row is inflated only to measure its height; it is never added to the list.
            View header = inflater.inflate(R.layout.time_list_item, dateListView, false);
            header.setBackgroundResource(R.drawable.list_selector_background_gray_dark);
            header.measure(android.view.View.MeasureSpec.UNSPECIFIED, android.view.View.MeasureSpec.UNSPECIFIED);
            int headerHeight = header.getMeasuredHeight();
            
            View bodyLayout = dateListView.findViewById(R.id.date_body_layout);
            // With 40 px rows the body is 240 px tall, and the table is padded down by one row
            // height.
            bodyLayout.getLayoutParams().height = headerHeight * maxDays;
            ViewGroup tableLayout = (ViewGroup)dateListView.findViewById(R.id.date_table_layout);
            tableLayout.setPadding(0, headerHeight, 0, 0);
            dateListView.setCallback(this, parent.statsTag);
            this.dateListView = dateListView;
        }

        return dateListView;
    }

    /**
     * The day panel is always refreshed, the room panel only while enabled, and then the
     * thumbnail.
     */
    private void refreshData() {
        hotel = poiModel.getHotel();
        dayPanel.refresh();
        if (roomPanel.visible) roomPanel.refresh();
        refreshPhoto();
    }

    /**
     * Compares only the day of year of both picked dates with the confirmed ones. If both are
     * unchanged, the popup just closes. Otherwise the new dates are stored, the label is updated,
     * and a request with selection "55" is loaded with a wait tip before the popup closes.
     */
    @Override
    public final void onStartDateChanged() {
    	DateListView dateListView = getDateListView();
    	Calendar newCheckInDate = dateListView.getStartDate();
        Calendar newCheckOutDate = dateListView.getEndDate();
        if (newCheckOutDate.get(Calendar.DAY_OF_YEAR) == checkOutDate.get(Calendar.DAY_OF_YEAR) && 
        		newCheckInDate.get(Calendar.DAY_OF_YEAR) == checkInDate.get(Calendar.DAY_OF_YEAR)) {
        	parent.postDismiss();
        } else {
        	checkInDate = newCheckInDate;
        	checkOutDate = newCheckOutDate;
        	refreshDateLabel();
        	
        	ResponseData responseData = buildRequest(checkInDate, checkOutDate, poiModel, "55");
        	responseData.setTipText(activity.getString(R.string.please_wait));
            load(responseData);
            parent.postDismiss();
        }
    }

    /**
     * Tab 1 always resets the dates to today. Tab 0 with a different POI takes the filter page's
     * dates when that page is in the stack, and resets them otherwise. Every other case keeps the
     * current dates. poiModel must be non-null, since getUuid is called on it first.
     */
    @Override
    public final void selectTab(int tab) {
        boolean resetDates = tab == 1;
        if (tab == 0 && !poiModel.getUuid().equals(poiId)) {
            if (activity.isPageInStack(R.id.page_hotel_filter)) {
                HotelFilterPage filterView = activity.getHotelFilterPage();
                Calendar newCheckInDate = filterView.getCheckInDate();
                Calendar newCheckOutDate = filterView.getCheckOutDate();
                poiId = poiModel != null ? poiModel.getUuid() : null;
                checkInDate = newCheckInDate;
                checkOutDate = newCheckOutDate;
                refreshDateLabel();
            } else {
                resetDates = true;
            }
        }
        if (resetDates) {
            poiId = poiModel != null ? poiModel.getUuid() : null;
            checkInDate = Calendar.getInstance();
            checkInDate.setTimeInMillis(DateUtil.getCurrentTimeMillis(activity));
            // Before 5 am, check-in moves back one day: at 02:30 on the 10th, check-in is the 9th
            // and check-out the 10th.
            int value = checkInDate.get(Calendar.HOUR_OF_DAY);
            if (value >= 0 && value <= 4) {
                checkInDate.add(Calendar.DAY_OF_YEAR, -1);
            }
            // Check-out is a clone, so adding a day to it leaves check-in where it is.
            checkOutDate = (Calendar) checkInDate.clone();
            checkOutDate.add(Calendar.DAY_OF_YEAR, 1);
            refreshDateLabel();
        }
        Poi poi = poiModel;
        poiModel = poi;
        hotel = poiModel.getHotel();
        List requestList = new LinkedList();
        Calendar filterCheckIn = activity.getHotelFilterPage().getCheckInDate();
        Calendar filterCheckOut = activity.getHotelFilterPage().getCheckOutDate();
        // The dates match the filter page only if both Calendars are equal; in that case
        // Projection.toHexString adds one more code to the selection.
        boolean reliableDate = checkInDate.equals(filterCheckIn) && checkOutDate.equals(filterCheckOut);
        // A createTime of 1 with no room types gets the shorter selection; any other case gets the
        // one ending in "5253".
        if (poiModel.getCreateTime() == 1L && hotel.getRoomTypes() == null) {
            String discoverRequestSelection = "545559";
            if (reliableDate) {
                discoverRequestSelection += Projection.toHexString((byte) 87);
            }
            requestList.add(buildRequest(checkInDate, checkOutDate, poi, discoverRequestSelection));
        } else {
            String discoverRequestSelection = "545559" + "5253";
            if (reliableDate) {
                discoverRequestSelection += Projection.toHexString((byte) 87);
            }
            requestList.add(buildRequest(checkInDate, checkOutDate, poi, discoverRequestSelection));
        }
        // All requests go out as one task, and onTaskFinished walks its items in order.
        load(requestList);
        parent.showLoading();
    }

    /**
     * More than 3 rooms shows the plain book label, and 1 to 3 shows the rooms-left text with the
     * count. 0 or less shows the sold-out text and disables the button; interval 2, for example,
     * shows the rooms-left text for 2.
     */
    final void updateBookButton(Button button, long interval) {
        if (interval > 3) {
            String message = activity.getString(R.string.hotel_book);
            button.setText(message);
            button.setEnabled(true);
        } else if (interval > 0) {
            String message = activity.getString(R.string.hotel_rooms_left_format, interval);
            button.setText(message);
            button.setEnabled(true);
        } else {
            String message = activity.getString(R.string.hotel_sold_out);
            button.setText(message);
            button.setEnabled(false);
        }
    }

    @Override
    public final void onTaskCancelled(ShareTask task) {
    }

    /**
     * Changing only the end date closes the popup without reloading.
     */
    @Override
    public final void onEndDateChanged() {
    	parent.postDismiss();
    }

    /**
     * The picker went back to the confirmed dates, so it only closes.
     */
    @Override
    public final void onClear() {
        parent.postDismiss();
    }

    /**
     * Closed shows the price row and hides the booking row. Loading shows HTML-parsed checking
     * text in a clickable booking row, available shows plain text in an unclickable one, and full
     * hides both rows. Any other value changes nothing.
     */
    final void setStateView(int mode) {
        if (mode == modeClosed) {
            priceLayout.setVisibility(View.VISIBLE);
            bookLayout.setVisibility(View.GONE);
        } else if (mode == modeLoading) {
            String html = activity.getString(R.string.hotel_checking_rooms);
            bookText.setText(Html.fromHtml(html));
            priceLayout.setVisibility(View.GONE);
            bookLayout.setVisibility(View.VISIBLE);
            bookLayout.setClickable(true);
        } else if (mode == modeAvailable) {
            String html = activity.getString(R.string.hotel_rooms_available);
            bookText.setText(html);
            priceLayout.setVisibility(View.GONE);
            bookLayout.setVisibility(View.VISIBLE);
            bookLayout.setClickable(false);
        } else if (mode == modeFull) {
            priceLayout.setVisibility(View.GONE);
            bookLayout.setVisibility(View.GONE);
        } 
    }

    /**
     * Loading is hidden first, and nothing more happens once the model is gone. The loop stops at
     * the first response the error handler takes, at a discover result the handler takes, or at a
     * vendor result the handler takes, and any later items are skipped.
     */
    @Override
    public final void onTaskFinished(ShareTask task) {
        parent.hideLoading();
        Poi poi = poiModel;
        if (poi == null) {
            return;
        }
        List items = task.getItems();
        int statsId = parent.getId();
        Iterator it = items.iterator();
        ResponseData responseData;
        FilterData filterData;
        do {
            if (!it.hasNext())
                break;
            responseData = (ResponseData) it.next();
            if (BaseActivity.handleResponseError(responseData, activity,
                    activity.isPageInStack(R.id.page_user_center), statsId, statsId, statsId, null)) {
                parent.requestRefresh();
                break;
            }
            filterData = responseData.getResponse();
            if (responseData instanceof DiscoverRequest) {
                // When handleResultByMode returns true, a network error toast is shown, the
                // sub-panels are disabled, and the view is refreshed from what the model already
                // holds.
                if (BaseActivity.handleResultByMode(responseData, activity, null, false, this, false)) {
                    Toast.makeText(activity, activity.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    setPanelsEnabled(false);
                    refreshData();
                    break;
                } else {
                    Poi newPoi = ((ElResponse) filterData).getPoi();
                    // Only a response with the same poi uuid is copied in.
                    if (newPoi != null && newPoi.getUuid() != null &&
                            newPoi.getUuid().equals(poi.getUuid())) {
                        try {
                            // keeps the catch clause for the checked exception valid
                            if (false) {
                                throw (MapException) null;
                            }
                            // After the copy, the sub-panels are enabled again so roomPanel
                            // refreshes too, and the fragment updates its details.
                            poi.setResponse(newPoi.getResponse(), false);
                            setPanelsEnabled(true);
                            refreshData();
                            parent.updateDetails();
                        } catch (MapException me) {
                        }
                    }
                }
            }
            if (responseData instanceof VendorRequest) {
                // 824 is passed as the only code in the array; when the handler takes the response
                // and its code is 824, the room is marked full and the book button disabled.
                if (BaseActivity.handleResultByMode(responseData, activity,
                        new int[] { 824 }, true, this, false)) {
                    if (filterData != null && filterData.getResponseCode() == 824) {
                        dataSource.setFull();
                        updateBookButton(bookButton, 0);
                        bookView.setClickable(false);
                        DialogUtil.showMessage(activity, activity.getString(R.string.hotel_room_full));
                    }
                    break;
                }
                RoomRatePlan detail = (RoomRatePlan) filterData;
                // A positive room count hands the POI, room, rate plan and both dates to the
                // booking page, opens it, and goes on to the next response. A count of zero or
                // less marks the room full, as in the 824 case.
                long interval = detail.getRoomCount();
                if (interval > 0) {
                    activity.getHotelBookingPage().bindBooking(poiModel, dataSource, detail, checkInDate, checkOutDate);
                    activity.openPage(R.id.page_hotel_booking);
                    continue;
                } else {
                    dataSource.setFull();
                    updateBookButton(bookButton, 0);
                    bookView.setClickable(false);
                    DialogUtil.showMessage(activity, activity.getString(R.string.hotel_room_full));
                }
            }
        } while (true);
    }

    /**
     * Needs both dates set; the picker's range is updated too, so the label and the picker agree.
     */
    public final void refreshDateLabel() {
    	DateListView dateListView = getDateListView();
    	dateListView.setDateRange(checkInDate, checkOutDate);
    	dateText.setText(dateListView.formatRangeLabel(true).toString());
    }

    @Override
    public final List getItems() {
        // Cleared and refilled on every call, so the same list always holds exactly the two
        // sub-panels.
        dateItems.clear();
        dateItems.add(dayPanel);
        dateItems.add(roomPanel);
        return dateItems;
    }

    /**
     * The count text shows the number of images, or 0 when there are none. Only the first image is
     * loaded, and a drawable returned at once is shown. A null drawable or missing image data
     * leaves the detail placeholder, and an empty list shows the no-picture background.
     */
    public final void refreshPhoto() {
        if (poiModel == null) {
            return;
        }
        hotel = poiModel.getHotel();
        if (hotel == null) {
            return;
        }
        List photoList = hotel.getImages();
        int photoCount = photoList == null ? 0 : photoList.size();
        countText.setText(activity.getString(R.string.hotel_photo_count_format, photoCount));
        boolean loadFailed = false;
        if (photoList != null && photoList.size() > 0) {
            Hotel.HotelTKDrawable tkDrawable = (Hotel.HotelTKDrawable)photoList.get(0);
            TKDrawable tk = tkDrawable.getTKDrawable();
            if (tk != null) {
                ImageLoadCallback callback = new ImageLoadCallback(activity, tk, thumbnail, R.drawable.bg_picture_detail, parent.toString());
                Drawable drawable = tk.loadDrawable(activity, callback, parent.toString());
                if (drawable != null) {
                    thumbnail.setImageDrawable(drawable);
                    thumbnail.setBackgroundResource(R.drawable.bg_picture_detail);
                } else {
                    loadFailed = true;
                }
            } else {
                loadFailed = true;
            }
        } else {
            thumbnail.setImageDrawable(null);
            thumbnail.setBackgroundResource(R.drawable.bg_picture_none);
        }
        if (loadFailed) {
            thumbnail.setImageDrawable(null);
            thumbnail.setBackgroundResource(R.drawable.bg_picture_detail);
        }
    }
}
