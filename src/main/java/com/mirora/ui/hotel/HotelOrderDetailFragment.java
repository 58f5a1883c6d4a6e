/*
 * Shows one stored hotel order and drives the requests made from its page. bindOrder fills the
 * views from the order and looks up the vendor, and it must run before attachToBar, which reads
 * both. attachToBar also re-queries the order's state when it is more than a minute old. Four
 * helper listeners send requests or act on confirm dialogs, all through the fields they share
 * here. unsetListener dispatches on the finished task's items: the status reply is saved to the
 * local database, the cancel reply sets state 3, and the POI reply opens the detail or comment
 * page.
 */
package com.mirora.ui.hotel;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.AppState;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.android.b.ShareTask;
import com.mirora.model.BookingRequest;
import com.mirora.model.Comment;
import com.mirora.model.ElResponse;
import com.mirora.model.HotelOrder;
import com.mirora.model.HotelRatingChangeListener;
import com.mirora.model.HotelVendor;
import com.mirora.model.Poi;
import com.mirora.model.ResponseData;
import com.mirora.model.UserProfile;
import com.mirora.model.UserProfileResponse;
import com.mirora.provider.OrderDbHelper;
import com.mirora.ui.BaseActivity;
import com.mirora.ui.BaseContentView;
import com.mirora.ui.discover.DiscoverListFragment;
import com.mirora.ui.poi.EditCommentActivity;
import com.mirora.util.DateUtil;
import com.mirora.util.DialogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public final class HotelOrderDetailFragment extends BaseContentView implements View.OnClickListener {
    HotelOrder order;
    int position;
    /**
     * Five labels, indexed by state minus one.
     */
    private static int[] statusStringIds = { R.string.hotel_order_status1, R.string.hotel_order_status2, R.string.hotel_order_status3, R.string.hotel_order_status4, R.string.hotel_order_status5, };

    /**
     * Maps state 1..5 to labels 0..4. Any other value falls back to the first label: state 3 gives
     * hotel_order_status3, while 0 or 7 give hotel_order_status1.
     */
    private String getStatusText(int status) {
        if (status <= 0 || status > statusStringIds.length)
            status = 1;
        return context.getString(statusStringIds[status - 1]);
    }

    Drawable enabledDrawable, disabledDrawable;
    private TextView priceView;
    private Button cancelButton;
    private TextView hotelNameView;
    private TextView checkInView;
    private TextView createTimeView;
    private TextView checkOutView;
    private TextView phoneView;
    private TextView contactNameView;
    private TextView contactPhoneView;
    private ScrollView scrollView;
    private Button queryButton;
    Button actionButton;
    private Button refreshButton;
    private TextView statusLabelView;
    private TextView endDateView;
    private TextView statusView;
	private TextView orderTimeView;
    private TextView discountView;
    private TextView titleView3;
    private TextView vendorNameView;
    HotelVendor vendor;
    View expandView;
    private View footerView;
    private View phoneContainerView;
    private View mapView;
    
    /**
     * Shared by the query and refresh listeners to format their check-in and check-out parameters.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    
    /**
     * Builds a new formatter on each call and renders epoch milliseconds as a date in the default
     * time zone.
     */
    private static String formatDate(long milliseconds) {
        Date date = new Date(milliseconds);
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /**
     * Starts null; the cancel reply starts a HotelMessageThread only when this has been set.
     */
    Handler handler = null;
    
    public HotelOrderDetailFragment(Sphinx sphinx) {
        super(sphinx);
    }
    
    /**
     * Writes the order's current fields back to the local database. Any exception is swallowed,
     * and the finally block still closes the helper after a failed update.
     */
    private void saveOrder(HotelOrder order) {
        OrderDbHelper orderDbHelper = null;
        try {
            orderDbHelper = new OrderDbHelper(context);
            orderDbHelper.updateOrder(order);
        }  catch (Exception e) {
        }  finally {
            if (orderDbHelper != null) {
                orderDbHelper.close();
            }
        }
    }
    
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Loaded once here; attachToBar picks one of them for the action button.
        Resources res = activity.getResources();
        enabledDrawable = res.getDrawable(R.drawable.progress_enabled);
        disabledDrawable = res.getDrawable(R.drawable.progress_disabled);
        
        contentView = this.inflater.inflate(R.layout.hotel_order_detail_content, container, false);
        
        titleView3 = (TextView) contentView.findViewById(R.id.title3);
        statusView = (TextView) contentView.findViewById(R.id.status);
        discountView = (TextView) contentView.findViewById(R.id.discount);
        phoneView = (TextView) contentView.findViewById(R.id.phone);
        hotelNameView = (TextView) contentView.findViewById(R.id.hotel_name);
        checkInView = (TextView) contentView.findViewById(R.id.check_in_date);
        createTimeView = (TextView) contentView.findViewById(R.id.create_time);
        priceView = (TextView) contentView.findViewById(R.id.price);
        statusLabelView = (TextView) contentView.findViewById(R.id.status_label);
        checkOutView = (TextView) contentView.findViewById(R.id.check_out_date);
        endDateView = (TextView) contentView.findViewById(R.id.end_date);
        orderTimeView = (TextView) contentView.findViewById(R.id.order_time);
        contactNameView = (TextView) contentView.findViewById(R.id.contact_name);
        contactPhoneView = (TextView) contentView.findViewById(R.id.contact_phone);
        vendorNameView = (TextView) contentView.findViewById(R.id.vendor_name);
        phoneContainerView = contentView.findViewById(R.id.phone_container);
        mapView = contentView.findViewById(R.id.map);
        cancelButton = (Button) contentView.findViewById(R.id.delete_button);
        queryButton = (Button) contentView.findViewById(R.id.query_button);
        actionButton = (Button) contentView.findViewById(R.id.action_button);
        refreshButton = (Button) contentView.findViewById(R.id.refresh_button);
        footerView = contentView.findViewById(R.id.footer);
        scrollView = (ScrollView) contentView.findViewById(R.id.scrollview);
        expandView = contentView.findViewById(R.id.expand_container);
        
        // Button ids and listener names do not match up. delete_button sends the server cancel,
        // and refresh_button does the local hide. action_button and the expand container both
        // refresh, and that listener tells them apart by view identity.
        cancelButton.setOnClickListener(deleteListener);
        queryButton.setOnClickListener(queryListener);
        actionButton.setOnClickListener(refreshListener);
        refreshButton.setOnClickListener(cancelListener);
        mapView.setOnClickListener(this);
        phoneContainerView.setOnClickListener(this);
        expandView.setOnClickListener(refreshListener);
        
        // Kept hidden until bindItemViews is given this view in bindOrder.
        statusView.setVisibility(View.INVISIBLE);
        
        expandView.setBackgroundResource(R.drawable.ic_expand_indicator);
        
        // Prefix for every stats code logged from this page and its listeners.
        statsTag = "GI";
        titleView3.setSingleLine(false);
        
        return contentView;
    }
    
    @Override
    public void initialize(Bundle bundle) {
        super.initialize(bundle);
    }
    
    /**
     * Built when the fragment is constructed, so they are already set when createView wires them.
     * Each one holds this fragment.
     */
    private View.OnClickListener deleteListener = new DeleteOrderClickListener(this);
    private View.OnClickListener queryListener = new QueryOrderClickListener(this);
    private View.OnClickListener refreshListener = new RefreshOrderClickListener(this);
    private View.OnClickListener cancelListener = new CancelOrderClickListener(this);
    
    @Override
    public void clearListener(ShareTask socketTask) {
        super.clearListener(socketTask);
    }

    /**
     * A null order is still stored, but no views are bound.
     */
    public void bindOrder(HotelOrder order, int position) {
        this.order = order;
        this.position = position;
        
        if (this.order == null)
            return;
        
        DiscoverListFragment.bindItemViews(context, order.getHotelName(), null, order.getHotelAddress(), this.order.getHotelTel(), 
                titleView3, statusView, 
                contentView.findViewById(R.id.map), contentView.findViewById(R.id.phone_container), 
                discountView, phoneView, 
                R.drawable.process_poi_phone, R.drawable.process_poi_phone);
        
        // Shows the part of the id before the first '$'. For example, "A$B" shows "A", and an id
        // with no '$' is shown whole.
        hotelNameView.setText(order.getId().split("\\$")[0]);
        // The state label goes in checkInView, and later replies rewrite it there.
        checkInView.setText(getStatusText(order.getState()));
        createTimeView.setText(formatDate(order.getCheckInTime()));
        priceView.setText(DialogUtil.formatPrice(order.getTotalFee()) + context.getString(R.string.yuan));
        statusLabelView.setText(context.getString(R.string.order_end_date));
        checkOutView.setText(formatDate(order.getCheckOutTime()));
        endDateView.setText(formatDate(order.getCancelDeadline()));
        orderTimeView.setText(DateUtil.DATE_TIME_FORMAT.format(new Date(order.getOrderTime())));
        contactNameView.setText(order.getGuestName());
        contactPhoneView.setText(order.getMobileNum());
        
        // The vendor is also read by attachToBar for the right bar button. The name line is hidden
        // when the vendor or its name is missing.
        vendor = HotelVendor.getVendorById(this.order.getVendorId(), activity);
        if (vendor == null || TextUtils.isEmpty(vendor.getName())) {
            vendorNameView.setVisibility(View.GONE);
        } else {
            vendorNameView.setText(activity.getString(R.string.hotel_vendor, vendor.getName()));
            vendorNameView.setVisibility(View.VISIBLE);
        }
    }

    public void setFooterVisible(boolean visible) {
        footerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
    
    /**
     * Handles the finished task: it checks each item for errors first, then branches on whether
     * the task carried two items or one.
     */
    @Override
    public void unsetListener(ShareTask socketTask) {
        super.unsetListener(socketTask);
        
        List<ResponseData> items = socketTask.getItems();
        for(ResponseData responseData: items) {
            // The first item with an error marks the page dirty and stops all further handling.
            if (BaseActivity.handleResponseError(responseData, activity, activity.isPageInStack(R.id.page_user_center), getId(), getId(), getId(), negativeListener)) {
                dirty = true;
                return;                    
            }
            
            // interrupt is false only when the first item is a hotel-order status query (op "r").
            // That case passes 0 instead of 2 to handleResultCode.
            boolean interrupt = (!("hotelOrder".equals(socketTask.getFirstItem().getType()) && "r".equals(socketTask.getFirstItem().getParameter("op"))));
            if (BaseActivity.handleResultCode(responseData, activity, null, interrupt ? 2 : 0, this, false)) {
                return;
            }
        }
        
        // The poi comes from the "d"/"1" item, so that item must come before the "s"/"11" item, as
        // QueryOrderClickListener adds them. Otherwise poi is still null and no page opens.
        if (items.size() == 2) {
            // Hotel detail and its comment were queried together: open the comment editor
            Poi poi = null;
            
            for(ResponseData responseData: items) {
                String responseType = responseData.getType();
                String dataType = responseData.getParameter("dty");
                
                if ("s".equals(responseType)) {
                    if ("11".equals(dataType) && poi != null) {
                        UserProfileResponse dataQuery = (UserProfileResponse)responseData.getResponse();
                        if (dataQuery == null) {
                            Toast.makeText(context, "HotelOrderDetailFragment Network error", Toast.LENGTH_SHORT).show();
                        } else {
                            Comment category = null;
                            UserProfile user = dataQuery.getProfile();
                            if (user != null) {
                                List<Comment> category2List = user.getCityList();
                                if (category2List != null && !category2List.isEmpty()) {
                                    // Only the first entry counts, and only when it is the user's own
                                    // comment. Otherwise category stays null.
                                    Comment tempCategory = category2List.get(0);
                                    if (Comment.ownerMatch(tempCategory) > 0) {
                                        category = tempCategory;
                                    }
                                }
                            }
                            poi.setLinkedItem(category);
                            // Mode 2 when the user's own comment was found, 1 otherwise; the
                            // comment, or null, is linked to the poi first.
                            EditCommentActivity.queueEntry(poi, getId(), category != null ? 2 : 1);
                            activity.openPage(R.id.page_edit_comment);
                        }
                    }
                } else if ("d".equals(responseType)) {
                    if ("1".equals(dataType)) {
                        poi = ((ElResponse)responseData.getResponse()).getPoi();
                    }
                }
            }
        } else if (items.size() == 1) {
            // A single item is a status query, a cancel request or a POI detail reply from
            // RefreshOrderClickListener.
            ResponseData responseData = socketTask.getFirstItem();
            String responseType = responseData.getType();
            if ("hotelOrder".equals(responseType)) {
                BookingRequest hotelRequest = (BookingRequest)responseData;
                String opValue = hotelRequest.getParameter("op");
                if ("r".equals(opValue)) {
                    HotelRatingChangeListener retObj = (HotelRatingChangeListener)hotelRequest.getResponse();
                    
                    if (retObj != null) {
                        List<Long> orderids = retObj.getStateList();
                        // A -1 in the first slot means nothing changes. For example, a list [2]
                        // sets state 2, stamps the update time, saves it, shows
                        // hotel_order_status2 and shows the cancel button if the deadline has not
                        // passed.
                        if (orderids != null && orderids.size() != 0 && orderids.get(0).longValue() != -1L) {
                            order.setState(orderids.get(0).intValue());
                            // The new timestamp restarts the one-minute window that attachToBar
                            // checks before querying again.
                            order.setStateUpdateTime(DateUtil.getCurrentTimeMillis(context));
                            saveOrder(order);
                            checkInView.setText(getStatusText(order.getState()));
                            updateCancelButton();
                        }
                    }
                    
                } else if ("u".equals(opValue)) {
                    String action = responseData.getParameter("action");
                    if ("1".equals(action)) {
        
                        if (hotelRequest.getResponse().getResponseCode() == 200) {
                            // State 3 is set directly on a 200 code, and the cancel button is
                            // hidden without checking the deadline.
                            order.setState(3);
                            checkInView.setText(getStatusText(order.getState()));
                            cancelButton.setVisibility(View.GONE);
                            saveOrder(order);
                            if (handler != null) {
                                new HotelMessageThread(this).start();
                            }
                            
                            Toast.makeText(context, R.string.cancel_success, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(context, R.string.cancel_fail, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            } else if ("d".equals(responseType)) {
                // Opens the POI detail page, passing on the list position stored by bindOrder.
                ElResponse dataQuery = (ElResponse)responseData.getResponse();
                Poi poi = dataQuery.getPoi();
                activity.getPoiDetailFragment().showPoi(poi, position);
                activity.openPage(R.id.page_poi_detail);                
            }
        }
    }
    
    @Override
    public void hide() {
        super.hide();
    }
    
    @Override
    public void dismissPopup() {
        super.dismissPopup();
    }

    @Override
    public void attachToBar() {
        super.attachToBar();
        
        titleView.setText(context.getString(R.string.my_hotel_order));
        
        // The right button shows the vendor's service phone and is hidden when there is none.
        if (vendor == null || TextUtils.isEmpty(vendor.getServiceTel())) {
            rightButton.setVisibility(View.GONE);
        } else {
            rightButton.setBackgroundResource(R.drawable.bg_map_button);
            rightButton.setText(vendor.getServiceTel());
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setOnClickListener(new HotelMapClickListener(this));
        }
        
        // The action button is disabled while the merchant page is in the stack. setBounds is
        // needed because setCompoundDrawables draws with the drawable's bounds.
        if (activity.isPageInStack(R.id.page_merchant)) {
            disabledDrawable.setBounds(0, 0, disabledDrawable.getIntrinsicWidth(), disabledDrawable.getIntrinsicHeight());
            actionButton.setCompoundDrawables(null, disabledDrawable, null, null);
            actionButton.setEnabled(false);
        } else {
            enabledDrawable.setBounds(0, 0, enabledDrawable.getIntrinsicWidth(), enabledDrawable.getIntrinsicHeight());
            actionButton.setCompoundDrawables(null, enabledDrawable, null, null);
            actionButton.setEnabled(true);
        }
        
        updateCancelButton();
        
        // Queries the status only if the last update is over 60000 ms old. For example, 90000 ms
        // ago queries and 30000 ms ago does not, and an update time of 0 always queries.
        long currentTimeMillis = DateUtil.getCurrentTimeMillis(context);
        long updateTime = order.getStateUpdateTime();
        if (currentTimeMillis - updateTime > 60000L) {
            // String concatenation turns a null id into "null", so this check only skips an empty
            // id.
            String orderIdStr = "" + order.getId();

            if (!TextUtils.isEmpty(orderIdStr)) {
                BookingRequest bookingRequest = new BookingRequest(activity);
                bookingRequest.addParameter("op", "r");
                bookingRequest.addParameter("orderids", orderIdStr);
    
                // No wait message is passed, so this background status check differs from the
                // user-triggered requests.
                bookingRequest.setup(AppState.getCity().getId(), getId(), getId(), null);
                
                listener = activity.executeRequest(bookingRequest);
                items = listener.getItems();                
            }
        }
        
        // Each attach scrolls back to the top.
        scrollView.smoothScrollTo(0, 0);
    }
    
    /**
     * A passed cancel deadline hides the button whatever the state; before it, states 1 and 2 show
     * it and states above 2 hide it.
     */
    private void updateCancelButton() {
        int status = order.getState();
        
        if (DateUtil.getCurrentTimeMillis(context) > order.getCancelDeadline()) {
            cancelButton.setVisibility(View.GONE);            
        } else {
            switch (status) {
                case 0:
                    // state 0 leaves the button as it is
                    break;
                case 1:
                case 2:
                    cancelButton.setVisibility(View.VISIBLE);
                    break;
                default:
                    cancelButton.setVisibility(View.GONE);
                    break;
            }
        }  
    }
    
    /**
     * Each case logs its stats code before opening its dialog; map and phone_container are
     * registered in createView.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.map:
        {
            stats.logArgs(statsTag + "ZX");

            Poi poi = order.getPoi();
            
            DialogUtil.showPoiActions(activity, poi, statsTag);
        }
        break;
        case R.id.phone_container:
        {
            stats.logArgs(statsTag + "BB");

            DialogUtil.showTelephoneDialog(activity, phoneView);
        }
        break;
        case R.id.hotel_vendor:
        {
            stats.logArgs(statsTag + "BK");

            DialogUtil.showTelephoneDialog(activity, rightButton);
        }
        break;
        }
    }
}
