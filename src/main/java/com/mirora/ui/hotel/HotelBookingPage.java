/*
 * Drives the booking form for one room rate. bindBooking fills it from the chosen POI, room, rate
 * plan and dates and restores the last contact details, and attachToBar then calls
 * refreshRoomViews, which prices the stay, keeps one guest-name row per room and applies the
 * selected package. The room-count and package dialogs write their choice back through
 * RoomCountItemListener and PackageItemListener, and both then call refreshRoomViews. The pay
 * button validates names and mobile and calls submitOrder, and submitWithCreditCard does the same
 * with card fields. unsetListener reacts to the response by opening the results page, showing a
 * message, or saving the order and opening the order detail page.
 */
package com.mirora.ui.hotel;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.AppState;
import com.app.map.exception.MapException;
import com.mirora.Preferences;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.android.b.ShareTask;
import com.mirora.model.Hotel;
import com.mirora.model.HotelRoom;
import com.mirora.model.HotelVendor;
import com.mirora.model.HotelOrder;
import com.mirora.model.BookingRequest;
import com.mirora.model.OrderResponse;
import com.mirora.model.Poi;
import com.mirora.model.ResponseData;
import com.mirora.model.RoomRatePlan;
import com.mirora.model.PackageList;
import com.mirora.model.PackageItem;
import com.mirora.model.FilterData;
import com.mirora.model.data.Bundle2;
import com.mirora.provider.OrderDbHelper;
import com.mirora.ui.BaseActivity;
import com.mirora.ui.BaseContentView;
import com.mirora.util.DateUtil;
import com.mirora.util.DialogUtil;
import com.mirora.util.InputValidator;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 订单预订页面
 */
public final class HotelBookingPage extends BaseContentView implements View.OnClickListener {

    /**
     * DATE_FORMAT builds the default package deadline, and DATE_TIME_FORMAT parses arrivalTime
     * into the saved HotelOrder.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Ids of the guest-name fields by room: room i uses index i - 1. createView looks up the first
     * id in the inflated layout, addRoomInputLine gives each new row its id, and the pay handler
     * reads names back by these ids. showRoomCountDialog caps the choice at 10 to match the ten
     * ids.
     */
    private static final int[] ROOM_INPUT_IDS = new int[] {
        R.id.room_edit_1, R.id.room_edit_2, R.id.room_edit_3, R.id.room_edit_4,
        R.id.room_edit_5, R.id.room_edit_6, R.id.room_edit_7, R.id.room_edit_8,
        R.id.room_edit_9, R.id.room_edit_10,
    };

    private ScrollView scrollView;
    private LinearLayout contentLayout;
    private LinearLayout roomsLayout;
    private TextView hotelNameView;
    private TextView roomNameView;
    private TextView roomSubtitleView;
    private TextView bedTypeView;
    private TextView dateRangeView;
    private TextView nightsView;
    private TextView guaranteeView;
    private TextView vendorInfoView;
    private Button totalPriceButton;
    private Button packageButton;
    private EditText mobileEdit;
    private Button payButton;

    private Calendar checkInDate;
    private Calendar checkOutDate;
    private Poi hotelDetail;
    private Hotel hotel;
    private HotelRoom room;
    /**
     * Package-private because RoomCountItemListener reads the plan's minimum room count.
     */
    RoomRatePlan ratePlan;
    /**
     * Rooms booked. It starts at the plan's minimum in bindBooking and is changed by
     * RoomCountItemListener, and it drives the price, the number of name rows and the name loop in
     * onClick.
     */
    long roomCount;
    /**
     * Index into getPackageList(roomCount). It is reset to 0 whenever the room count changes,
     * because the list itself can change with the count.
     */
    int selectedPackageIndex;

    /**
     * These package fields are copied from the selected PackageItem by refreshRoomViews.
     * arrivalTime is sent as "rtime", and packageId goes to the results page.
     */
    private String packageName;
    private long packageId;
    private long guaranteeType;
    private String arrivalTime;
    /**
     * Whole days between check-in and check-out as computed by DateUtil.daysBetween. It is shown
     * on the page and stored in the order.
     */
    private int nightCount;
    /**
     * Unit price times roomCount, recomputed in refreshRoomViews; for example, 2 rooms at 300 give
     * 600.
     */
    private double totalPrice;
    private double prepayAmount;
    /**
     * Package-private because NameLengthWatcher reads and rewrites this field.
     */
    EditText nameEdit;
    /**
     * Names from every room row joined by ';'. The first row's name also becomes contactName.
     */
    private String guestNames;
    private String contactName;
    private String contactMobile;

    /**
     * Built only when a 200 response carries an OrderResponse.
     */
    private HotelOrder bookingOrder;

    /**
     * The card fields are set only by submitWithCreditCard and are sent only when submitOrder gets
     * includeCardInfo = true.
     */
    private String bankName;
    private String creditCardNo;
    private String verifyCode;
    private String validYear;
    private String validMonth;
    private String cardHolderName;
    private String idCardType;
    private String idCardNo;

    /**
     * Chooses packages for a room count. At or above the plan's room-count limit the "above" list
     * is tried first, and below it the "below" list is tried first, each falling back to the other
     * when empty. For example, with a limit of 3, a count of 3 prefers the above list and a count
     * of 2 prefers the below list.
     */
    private List getPackageList(long roomCount) {
        PackageList packageList = ratePlan.getPackageList();
        List list;
        if (roomCount >= packageList.getRoomCountLimit()) {
            list = packageList.getPackagesAboveLimit();
            if (list.isEmpty()) {
                list = packageList.getPackagesBelowLimit();
            }
        } else {
            list = packageList.getPackagesBelowLimit();
            if (list.isEmpty()) {
                list = packageList.getPackagesAboveLimit();
            }
        }
        // 没有可选套餐时使用默认套餐
        if (list.isEmpty()) {
            // When both lists are empty, a single default item is added. It carries the default
            // name, two zero longs and a deadline of the check-in date formatted yyyy-MM-dd
            // followed by " 23:59:00".
            Bundle2 bundle = new Bundle2();
            bundle.put((byte) 1, activity.getString(R.string.hotel_package_default_name));
            bundle.put((byte) 2, 0L);
            bundle.put((byte) 3, 0L);
            bundle.put((byte) 4, DATE_FORMAT.format(checkInDate.getTime()) + " 23:59:00");
            list.add(new PackageItem(bundle));
        }
        return list;
    }

    /**
     * Builds the order request from the bound room, hotel and dates, the package fields set by
     * refreshRoomViews, and contactName, contactMobile and guestNames set by the pay handler. It
     * must run only after those fields are filled.
     */
    private void submitOrder(boolean includeCardInfo) {
        BookingRequest bookingRequest = new BookingRequest(activity);
        bookingRequest.addParameter("op", "c");
        bookingRequest.addParameter("hotelid", room.getHotelId());
        bookingRequest.addParameter("brand", String.valueOf(hotel.getBrand()));
        bookingRequest.addParameter("roomtype", room.getRoomTypeId());
        bookingRequest.addParameter("pkgid", room.getPackageId());
        // The dates are formatted with HotelFilterPage.DATE_FORMAT, not this class's formatter.
        bookingRequest.addParameter("checkindate", HotelFilterPage.DATE_FORMAT.format(checkInDate.getTime()));
        bookingRequest.addParameter("checkoutdate", HotelFilterPage.DATE_FORMAT.format(checkOutDate.getTime()));
        bookingRequest.addParameter("rtime", arrivalTime);
        bookingRequest.addParameter("numrooms", "" + roomCount);
        // The total is sent as text from DialogUtil.formatPrice, the same formatting the results
        // page receives.
        bookingRequest.addParameter("totalprice", DialogUtil.formatPrice(totalPrice));
        bookingRequest.addParameter("username", contactName);
        bookingRequest.addParameter("mobile", contactMobile);
        bookingRequest.addParameter("guests", guestNames);
        bookingRequest.addParameter("guesttype", ratePlan.getGuestType());
        bookingRequest.addParameter("vendorid", String.valueOf(room.getVendorId()));

        // The pay button submits without card data, and only submitWithCreditCard adds these eight
        // parameters.
        if (includeCardInfo) {
            bookingRequest.addParameter("bankname", bankName);
            bookingRequest.addParameter("creditcardno", creditCardNo);
            bookingRequest.addParameter("verifycode", verifyCode);
            bookingRequest.addParameter("validyear", validYear);
            bookingRequest.addParameter("validmonth", validMonth);
            bookingRequest.addParameter("cardholdername", cardHolderName);
            bookingRequest.addParameter("idcardtype", idCardType);
            bookingRequest.addParameter("idcardno", idCardNo);
        }

        // Tags the request with the current city id and this page's id and sets the loading text
        // shown while the request runs.
        bookingRequest.setup(AppState.getCity().getId(), getId(), getId(), activity.getString(R.string.loading));
        activity.executeRequest(bookingRequest);
    }

    public HotelBookingPage(Sphinx sphinx) {
        super(sphinx);
    }

    /**
     * nameEdit, the first guest field, comes from the layout and gets NameLengthWatcher. Rows
     * created later by addRoomInputLine get FieldLengthWatcher instead.
     */
    @Override
    public final View createView(LayoutInflater mInflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.hotel_booking, container, false);

        scrollView = (ScrollView) contentView.findViewById(R.id.scroll_view);
        contentLayout = (LinearLayout) contentView.findViewById(R.id.content_layout);
        roomsLayout = (LinearLayout) contentView.findViewById(R.id.room_layout);
        hotelNameView = (TextView) contentView.findViewById(R.id.hotel_title_txv);
        roomNameView = (TextView) contentView.findViewById(R.id.guestroom_title_txv);
        roomSubtitleView = (TextView) contentView.findViewById(R.id.guestroom_sub_title_txv);
        bedTypeView = (TextView) contentView.findViewById(R.id.bed_type_txv);
        dateRangeView = (TextView) contentView.findViewById(R.id.stay_days_date_txv);
        nightsView = (TextView) contentView.findViewById(R.id.stay_days_txv);
        guaranteeView = (TextView) contentView.findViewById(R.id.guarantee_txv);
        vendorInfoView = (TextView) contentView.findViewById(R.id.supplier);
        totalPriceButton = (Button) contentView.findViewById(R.id.total_price_btn);
        packageButton = (Button) contentView.findViewById(R.id.package_btn);
        mobileEdit = (EditText) contentView.findViewById(R.id.mobile_edt);
        payButton = (Button) contentView.findViewById(R.id.btn_pay);

        nameEdit = (EditText) contentView.findViewById(ROOM_INPUT_IDS[0]);

        // ScrollTouchListener consumes every touch on the content layout and calls
        // showLoadingIndicatorAlt on finger-down.
        contentLayout.setOnTouchListener(new ScrollTouchListener(this));
        // The title and text views have no case of their own in onClick, so a click on them
        // reaches its default branch.
        hotelNameView.setOnClickListener(this);
        roomNameView.setOnClickListener(this);
        roomSubtitleView.setOnClickListener(this);
        bedTypeView.setOnClickListener(this);
        dateRangeView.setOnClickListener(this);
        nightsView.setOnClickListener(this);
        totalPriceButton.setOnClickListener(this);
        packageButton.setOnClickListener(this);
        payButton.setOnClickListener(this);

        // One FieldTouchListener serves both fields and tells them apart by view id.
        FieldTouchListener listener = new FieldTouchListener(this);
        nameEdit.setOnTouchListener(listener);
        nameEdit.addTextChangedListener(new NameLengthWatcher(this));
        mobileEdit.setOnTouchListener(listener);
        return contentView;
    }

    @Override
    public final void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        // Prefix for every stats event that this page and its listeners log.
        statsTag = "GE";
    }

    @Override
    public final void clearListener(ShareTask task) {
        super.clearListener(task);
    }

    /**
     * Must run before attachToBar, because attachToBar reads room and refreshRoomViews reads
     * ratePlan and checkInDate. The last name and mobile saved in preferences are restored. When
     * no mobile is saved, prefs_phonenum is used only while AppState.userSettings is non-null, and
     * the field is empty otherwise.
     */
    public final void bindBooking(Poi poi, HotelRoom selectedRoom, RoomRatePlan rate, Calendar inDate, Calendar outDate) {
        nameEdit.setText(Preferences.getString(context, "prefs_hotel_last_bookname", ""));
        nameEdit.requestFocus();
        Selection.setSelection(nameEdit.getText(), nameEdit.length());
        String savedPhone = Preferences.getString(context, "prefs_hotel_last_mobile", "");
        if (TextUtils.isEmpty(savedPhone)) {
            mobileEdit.setText(AppState.userSettings != null ? Preferences.getString(context, "prefs_phonenum", "") : "");
        } else {
            mobileEdit.setText(savedPhone);
        }
        // Focus is requested last on the mobile field, so focus ends there. Each field's cursor is
        // moved to the end of its text.
        mobileEdit.requestFocus();
        Selection.setSelection(mobileEdit.getText(), mobileEdit.length());

        hotelDetail = poi;
        hotel = poi.getHotel();
        room = selectedRoom;
        ratePlan = rate;

        hotelNameView.setText(hotelDetail.getName());
        roomNameView.setText(room.getRoomName());
        String sub = room.getSubtitle();
        if (TextUtils.isEmpty(sub)) {
            roomSubtitleView.setVisibility(View.GONE);
        } else {
            roomSubtitleView.setVisibility(View.VISIBLE);
            roomSubtitleView.setText(sub);
        }
        bedTypeView.setText(room.getBedType());
        // Calendar.MONTH is zero-based, hence the + 1.
        dateRangeView.setText(activity.getString(R.string.time_month_day_to_month_day,
                inDate.get(Calendar.MONTH) + 1, inDate.get(Calendar.DAY_OF_MONTH),
                outDate.get(Calendar.MONTH) + 1, outDate.get(Calendar.DAY_OF_MONTH)));

        checkInDate = inDate;
        checkOutDate = outDate;
        nightCount = DateUtil.daysBetween(checkInDate, checkOutDate);
        nightsView.setText(activity.getString(R.string.hotel_nights, nightCount));
        vendorInfoView.setText(activity.getString(R.string.vendor_info, room.getVendorName()));

        // The count starts at the plan minimum and the package at index 0. Price, rows and package
        // text are updated later, when attachToBar calls refreshRoomViews.
        roomCount = ratePlan.getMinRoomCount();
        selectedPackageIndex = 0;
        scrollView.smoothScrollTo(0, 0);
    }

    @Override
    public final void unsetListener(ShareTask task) {
        super.unsetListener(task);

        // A stopped response is ignored. Otherwise handleResponseError runs first, then
        // handleResultCodeWithFlag with codes 825 and 826, and only when neither reports a match
        // does the switch below run.
        ResponseData resData = task.getFirstItem();
        if (resData.isStop() == false) {
            if (BaseActivity.handleResponseError(resData, activity, activity.isPageInStack(R.id.page_user_center), this.getId(), this.getId(), this.getId(), negativeListener)) {
                // Marks the page dirty after an error has been handled.
                dirty = true;
            } else if (BaseActivity.handleResultCodeWithFlag(resData, activity, new int[] {825, 826}, 1, this, false, true)) {
            } else {
                FilterData filterData = resData.getResponse();
                OrderResponse orderResponse = null;
                // orderResponse stays null unless the response is an OrderResponse, and the 200
                // branch then shows only the toast.
                if (filterData instanceof OrderResponse) {
                    orderResponse = (OrderResponse) filterData;
                }
                switch (filterData.getResponseCode()) {
                case 825:
                    // Passes the description, formatted prepay and total, the package id cast to
                    // int and the contact name to the results page, then opens it.
                    activity.getHotelResultsPage().setOrderInfo(filterData.getDescription(), DialogUtil.formatPrice(prepayAmount), DialogUtil.formatPrice(totalPrice), (int) packageId, contactName);
                    activity.openPage(R.id.page_hotel_results);
                    break;
                case 826:
                    // Keeps only the text before the first ASCII '!' and then before the first
                    // full-width '！'; for example, "Sold out！try later" becomes "Sold out".
                    String message = filterData.getDescription().split("!")[0].split("\uff01")[0];
                    boolean isContainsRetry = message.contains(activity.getString(R.string.hotel_book_retry));
                    // A message containing the hotel_book_retry text gets a two-button dialog
                    // handled by ConfirmDialogListener, and any other message is shown plainly.
                    switch (isContainsRetry ? 1 : 0) {
                    case 1:
                        DialogUtil.showConfirmDialog(activity, activity.getString(R.string.dialog_message), 
                                message, 
                                activity.getString(R.string.i_know), 
                                activity.getString(R.string.cancel_book),
                                new ConfirmDialogListener(this));
                        break;
                    default:
                        DialogUtil.showMessage(activity, message);
                    }
                    break;
                case 200:
                    Toast.makeText(context, activity.getString(R.string.hotel_order_success), Toast.LENGTH_LONG).show();
                    if (orderResponse != null) {
                        // Snapshot of the booking: the creation time comes from DateUtil, the
                        // total is rounded to 2 decimals, and arrivalTime is parsed with
                        // DATE_TIME_FORMAT.
                        bookingOrder = new HotelOrder(orderResponse.getOrderId(), DateUtil.getCurrentTimeMillis(context),
                                hotelDetail.getUuid(), hotelDetail.getName(),
                                hotelDetail.getNote(), hotelDetail.getLocation(),
                                hotelDetail.getCity(), room.getRoomName(), roomCount,
                                DialogUtil.round(totalPrice, 2), room.getVendorId(),
                                DateUtil.parseTime(DATE_TIME_FORMAT, arrivalTime),
                                checkInDate.getTimeInMillis(), checkOutDate.getTimeInMillis(),
                                nightCount, guestNames, contactMobile, orderResponse.getOrderInfo());

                        // Saves the contact used for this order so that the next bindBooking
                        // restores it.
                        Preferences.putString(context, "prefs_hotel_last_bookname", contactName);
                        Preferences.putString(context, "prefs_hotel_last_mobile", contactMobile);

                        // The booking is complete, so the card form still on the stack drops its
                        // popups if it is showing and is then removed.
                        if (activity.isPageInStack(R.id.page_hotel_results)) {
                            if (activity.getHotelResultsPage().isCurrent()) {
                                activity.getHotelResultsPage().dismissPopup();
                            }
                            activity.removePage(R.id.page_hotel_results);
                        }

                        activity.getHotelOrderDetailFragment().bindOrder(bookingOrder, -1);
                        activity.getHotelOrderDetailFragment().setFooterVisible(true);

                        // 本地保存订单
                        OrderDbHelper dbHelper = new OrderDbHelper(activity);
                        // storeOrder's IOException and MapException end here, and the helper is
                        // closed in every case.
                        try {
                            dbHelper.storeOrder(bookingOrder);
                        } catch (IOException ignore) {
                        } catch (MapException e) {
						}finally {
                            dbHelper.close();
                        }
                        // Refreshes the settings list and leaves this page. The POI list page is
                        // removed before the order detail page is opened.
                        activity.getHotelSettings().resetList();
                        activity.getHotelSettings().reloadList();
                        hide();

                        activity.removePage(R.id.page_poi_list);
                        activity.openPage(R.id.page_hotel_order_detail);
                    }
                    break;
                }
            }
        }
    }

    /**
     * The list must hold at least 8 Strings in this order: bank, card number, holder, verify code,
     * valid year, valid month, id type, id number. This order differs from the order in which
     * submitOrder sends them.
     */
    public final void submitWithCreditCard(List list) {
        bankName = (String) list.get(0);
        creditCardNo = (String) list.get(1);
        cardHolderName = (String) list.get(2);
        verifyCode = (String) list.get(3);
        validYear = (String) list.get(4);
        validMonth = (String) list.get(5);
        idCardType = (String) list.get(6);
        idCardNo = (String) list.get(7);
        submitOrder(true);
    }

    @Override
    public final void dismissPopup() {
        super.dismissPopup();
        // Saves the current name and mobile even when no order was placed, so bindBooking can
        // restore them.
        Preferences.putString(context, "prefs_hotel_last_bookname", nameEdit.getText().toString());
        Preferences.putString(context, "prefs_hotel_last_mobile", mobileEdit.getText().toString());
    }

    @Override
    public final void attachToBar() {
        super.attachToBar();
        titleView.setText(activity.getString(R.string.hotel_booking_title));
        // The vendor-link button is shown only when the vendor is found and has a non-empty link,
        // and it is hidden otherwise.
        HotelVendor v = HotelVendor.getVendorById(room.getVendorId(), activity);
        if (v != null && !TextUtils.isEmpty(v.getLink())) {
            rightButton.setBackgroundResource(R.drawable.bg_btn_selector_round);
            rightButton.setText(activity.getString(R.string.vendor_link));
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setOnClickListener(new VendorLinkListener(this, v));
        } else {
            rightButton.setVisibility(View.GONE);
        }
        // Prices, rows and package text are first built here, which relies on bindBooking having
        // run.
        refreshRoomViews();
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
        case R.id.total_price_btn:
            stats.logArgs(statsTag + "BA");
            showRoomCountDialog();
            break;
        case R.id.package_btn:
            stats.logArgs(statsTag + "BC");
            // The dialog's adapter gets the same list, so the position that PackageItemListener
            // stores as selectedPackageIndex indexes this list.
            List packages = getPackageList(roomCount);

            AreaListAdapter adapter = new AreaListAdapter(this, context, packages);
            View layout = activity.getLayoutInflater().inflate(R.layout.common_dialog_listview, null, false);
            ListView areaListView = (ListView) layout.findViewById(R.id.area_lst);
            areaListView.setAdapter(adapter);
            Dialog dlg = DialogUtil.createDialog(activity, layout);
            TextView title = (TextView) layout.findViewById(R.id.title_txv);
            title.setText(R.string.hotel_package_name);
            ((Button) layout.findViewById(R.id.ok_btn)).setVisibility(View.GONE);
            dlg.show();
            areaListView.setOnItemClickListener(new PackageItemListener(this, dlg));
            break;
        case R.id.btn_pay:
        	// This flag is written before any validation, so it is set even when the checks below
        	// return early.
        	Preferences.putString(context, "prefs_hotel_order_could_anomaly_exists", "yes");
            stats.logArgs(statsTag + "BG");
            String names = "";
            // For rooms 1..roomCount, each name is read by id and the names are joined with ';'.
            // For example, rows "Li" and "Wang" give "Li;Wang" with contactName "Li". An empty
            // name or one that is not letters or Chinese shows a tip on that field and stops the
            // submission.
            for(int i = 1; i <= roomCount; i++) {
                EditText edit = (EditText) contentView.findViewById(ROOM_INPUT_IDS[i - 1]);
                String name = edit.getText().toString();
                if (i == 1) {
                    contactName = name;
                } else {
                    names += ";";
                }
                if (TextUtils.isEmpty(name)) {
                    DialogUtil.showValidateErrorTip(activity, activity.getString(R.string.hotel_input_guest_name), edit);
                    return;
                } else if (InputValidator.isLettersOrChinese(name) == false) {
                    DialogUtil.showValidateErrorTip(activity, activity.getString(R.string.hotel_name_unsupport_char), edit);
                    return;
                }
                names += name;
            }
            guestNames = names;

            String phone = mobileEdit.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                DialogUtil.showValidateErrorTip(activity, activity.getString(R.string.hotel_input_mobile), mobileEdit);
            } else if (Pattern.compile("^1\\d{10}$").matcher(phone).matches() == false) {
                DialogUtil.showValidateErrorTip(activity, activity.getString(R.string.account_input_validmobile_err), mobileEdit);
            } else {
                contactMobile = phone;
                submitOrder(false);
            }
            break;
        case R.id.left_btn:
            break;
        // Clicks from the title and text views registered in createView land here.
        default:
            activity.showLoadingIndicatorAlt();
            break;
        }
    }

    /**
     * 刷新页面显示
     */
    final void refreshRoomViews() {
        // Example: a unit price of 288 with roomCount 3 gives a total of 864. The prepay amount
        // scales the same way.
        totalPrice = ratePlan.getPrice() * roomCount;
        prepayAmount = ratePlan.getPrepayPrice() * roomCount;
        totalPriceButton.setText(activity.getString(R.string.hotel_booking_room_price, roomCount, DialogUtil.formatPrice(totalPrice)));
        // Rows are matched to roomCount. With 4 rows and a count of 2, indexes 3 and 2 are
        // removed. With 1 row and a count of 3, rows 2 and 3 are added.
        int count = roomsLayout.getChildCount();
        if (count > roomCount) {
            for (int i = count - 1; i >= roomCount; i--) {
                roomsLayout.removeViewAt(i);
            }
        } else if (count < roomCount) {
            for (int i = count; i < roomCount; i++) {
                addRoomInputLine(i + 1);
            }
        }

        clearFocus();

        // selectedPackageIndex must be valid for this list, which is why the listeners reset it to
        // 0 when the room count changes.
        List packages = getPackageList(roomCount);
        packageName = ((PackageItem) packages.get(selectedPackageIndex)).getName();
        arrivalTime = ((PackageItem) packages.get(selectedPackageIndex)).getArrivalTime();
        ((PackageItem) packages.get(selectedPackageIndex)).getGuaranteeType();
        guaranteeType = ((PackageItem) packages.get(selectedPackageIndex)).getGuaranteeType();
        packageId = ((PackageItem) packages.get(selectedPackageIndex)).getPackageId();

        // A guaranteeType of 1 appends the hotel_to_pay text, switches the pay button to
        // book_and_pay and shows the guarantee notice.
        packageButton.setText(packageName + (guaranteeType == 1 ? activity.getString(R.string.hotel_to_pay) : ""));
        payButton.setText(guaranteeType == 1 ? activity.getString(R.string.book_and_pay) : activity.getString(R.string.book));
        guaranteeView.setVisibility(guaranteeType == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * i is the 1-based room number and selects the row's id from ROOM_INPUT_IDS. Every row gets
     * the same label text.
     */
    private void addRoomInputLine(int i) {
        LinearLayout line = new LinearLayout(context);
        line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        line.setOrientation(LinearLayout.HORIZONTAL);
        line.setGravity(Gravity.LEFT | Gravity.CENTER);
        line.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_form_item_top_selector));

        TextView labelView = new TextView(activity);
        labelView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        labelView.setPadding(DialogUtil.dipToPx(context, 8), 0, 0, 0);
        labelView.setTextColor(getResources().getColor(R.color.common_title));
        labelView.setTextSize(16);
        labelView.setText(activity.getString(R.string.room_count_idx));
        labelView.setGravity(Gravity.LEFT | Gravity.CENTER);

        EditText inputView = new EditText(context);
        inputView.setId(ROOM_INPUT_IDS[i - 1]);
        inputView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The 50-character filter bounds the character count, and FieldLengthWatcher then applies
        // the ByteCodec bound.
        inputView.setFilters(new InputFilter[] {new InputFilter.LengthFilter(50)});
        inputView.setTextSize(16);
        inputView.setPadding(DialogUtil.dipToPx(context, 8), DialogUtil.dipToPx(context, 8), DialogUtil.dipToPx(context, 8), DialogUtil.dipToPx(context, 8));
        inputView.setHint(activity.getString(R.string.submit_order_add_next_room));
        inputView.setHintTextColor(getResources().getColor(R.color.common_edit_hint));
        inputView.setFocusable(true);
        inputView.setFocusableInTouchMode(true);
        inputView.setSingleLine(true);
        inputView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        inputView.setBackgroundColor(getResources().getColor(R.color.common_bg_page));
        inputView.addTextChangedListener(new FieldLengthWatcher(this, inputView));

        line.addView(labelView);
        line.addView(inputView);

        roomsLayout.addView(line);
    }

    /**
     * Offers counts from the plan minimum up to the smaller of the plan maximum and 10, each
     * labeled with the price for that count. For example, a minimum of 1 and a maximum of 20 give
     * ten rows (1 to 10), and 2 and 5 give rows 2 to 5. Row position p maps back to minimum + p in
     * RoomCountItemListener.
     */
    private void showRoomCountDialog() {
        List roomCountList = new ArrayList();
        long maxRoomCount = 10;
        if (ratePlan.getMaxRoomCount() <= maxRoomCount) {
            maxRoomCount = ratePlan.getMaxRoomCount();
        }
        for(long i = ratePlan.getMinRoomCount(); i <= maxRoomCount; i++) {
            roomCountList.add(activity.getString(R.string.hotel_booking_room_price, i, DialogUtil.formatPrice(ratePlan.getPrice() * i)));
        }
        CheckableListAdapter adapter = new CheckableListAdapter(this, activity, roomCountList);
        View layout = activity.getLayoutInflater().inflate(R.layout.common_dialog_listview, null, false);
        ListView roomCountListView = (ListView) layout.findViewById(R.id.area_lst);
        roomCountListView.setAdapter(adapter);
        Dialog dlg = DialogUtil.createDialog(activity, layout);
        TextView title = (TextView) layout.findViewById(R.id.title_txv);
        title.setText(R.string.booking_room_count);
        ((Button) layout.findViewById(R.id.ok_btn)).setVisibility(View.GONE);
        dlg.show();
        roomCountListView.setOnItemClickListener(new RoomCountItemListener(this, roomCountListView, adapter, dlg));
    }

}
