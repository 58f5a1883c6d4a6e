/*
 * Drives a hotel reservation form where the user picks a city, a check-in and check-out range, a
 * type-17 filter shown in the price row and a type-18 area filter, then the search button turns
 * these into a DataQuery opened on the search results page. The shared filterItems list holds the
 * filter nodes and serves as the lock for edits, and refreshFilters rebuilds its type-17 node from
 * DataQuery's filter group. A background query from searchHotels returns through unsetListener.
 * That method stores the response, merges the server's filters into filterItems and, if the
 * progress dialog is showing, opens the hotel search page. attachToBar re-syncs dates, filters and
 * labels, and starts a query when no response is held.
 */
package com.mirora.ui.hotel;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.AppState;
import com.mirora.Preferences;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.android.b.ShareTask;
import com.mirora.android.location.Position;
import com.mirora.map.MapEngine;
import com.mirora.model.DataQuery;
import com.mirora.model.FilterData;
import com.mirora.model.FilterGroupData;
import com.mirora.model.FilterGroupPair;
import com.mirora.model.FilterNode;
import com.mirora.model.FilterOption;
import com.mirora.model.HotelVendor;
import com.mirora.model.Poi;
import com.mirora.model.ResponseData;
import com.mirora.ui.BaseActivity;
import com.mirora.ui.BaseContentView;
import com.mirora.ui.poi.PoiListFragment;
import com.mirora.util.DialogUtil;
import com.mirora.widget.FilterCallback;
import com.mirora.widget.FilterListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 查找酒店的选项
 */
public final class HotelFilterPage extends BaseContentView implements View.OnClickListener, HotelSearchCallback, DateListCallback, FilterCallback {

    /**
     * Formats dates as four-digit year, month and day joined by dashes for the checkin and
     * checkout query parameters.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    private ScrollView scrollView;
    
    private View backView;
    private View mapView;
    
    private View cityView;
    private TextView cityText;
    private View dateView;
    private TextView dateText;
    private View reserveView;
    private TextView priceText;
    private View filterView;
    private TextView areaText;
    private Button searchButton;

    /**
     * Set only by updateDates from the date list view; searchHotels formats them, so updateDates
     * must have run first, which attachToBar ensures before it calls searchHotels.
     */
    private Calendar checkInDate;
    private Calendar checkOutDate;

    /**
     * Both popup views are built lazily on first use by getFilterView and getDateView and then
     * reused.
     */
    private FilterListView filterListView = null;
    private DateListView dateListView = null;
    /**
     * Content of the shared popup window; each click clears it and adds either the date view or
     * the filter view.
     */
    private ViewGroup popupContainer = null;
    
    /**
     * The date popup gets cityDismissListener and the area popup gets filterDismissListener, so
     * each dismissal logs its own stats event.
     */
    PopupWindow.OnDismissListener cityDismissListener = new CityDismissListener(this);
    PopupWindow.OnDismissListener filterDismissListener = new FilterDismissListener(this);

    /**
     * Built on the first price-row click that needs a server query and reused; unsetListener
     * dismisses it once results arrive.
     */
    private Dialog progressDialog = null;
    
    /**
     * 为true时刷新筛选项会保留当前所选的值
     */
    private boolean filterChanged = false;
    
    /**
     * Hotel chosen through setSelectedHotel. While it is set, the type-17 selection is forced to
     * -1, its name replaces the price text and its position supplies x and y in the search query.
     * setLoadingState and onCityChanged clear it.
     */
    private Poi locationInfo;

    /**
     * 城市对象
     */
    MapEngine.CityInfo cityInfo = null;
    
    /**
     * Set by onCityChanged and the search button; attachToBar clears it and calls
     * refreshFilters(false) once.
     */
    boolean needRefresh = false;
    
    /**
     * Last FilterData stored by unsetListener. It is null until a query succeeds and again after
     * onCityChanged, and attachToBar starts searchHotels whenever it is null.
     */
    FilterData response = null;
    
    /**
     * Filter nodes for this page, also used as the monitor for the synchronized edits. Type-17 and
     * type-18 nodes are removed before a replacement is added, and getHotelItems hands this same
     * list object to the hotel search page.
     */
    List filterItems = new ArrayList();
    
    public HotelFilterPage(Sphinx sphinx) {
        super(sphinx);
    }
    
    /**
     * Scans from the end, so among duplicates the last node of the given type is returned; null
     * when none matches. The list is locked before the null check, so the argument must not be
     * null.
     */
    public static FilterNode findFilter(List items, byte type) {
        synchronized (items) {
            if (items != null) {
                int size = items.size();
                for (int i = size - 1; i >=0; i--) {
                    FilterNode filter = (FilterNode)items.get(i);
                    if (filter.getType() == type) {
                        return filter;
                    }
                }
            }
        }
        
        return null;
    }
    
    /**
     * Removes every node of the given type, walking backwards so a removal does not shift indexes
     * still to be visited; for example types [17, 18, 17] with type 17 leave [18] and return true.
     */
    public static boolean removeFilter(List items, byte type) {
        synchronized (items) {
            boolean removed = false;
            if (items != null) {
                int size = items.size();
                for (int i = size - 1; i >=0; i--) {
                    if (((FilterNode)items.get(i)).getType() == type) {
                        items.remove(i);
                        removed = true;
                    }
                }
            }
            return removed;
        }
    }
    
    /**
     * True when any node has type 18, the type that updateAreaText and onCityChanged treat as the
     * area filter.
     */
    private static boolean containsAreaFilter(List items) {
        synchronized (items) {
            if (items != null) {
                int size = items.size();
                for (int i = size - 1; i >=0; i--) {
                    if (((FilterNode)items.get(i)).getType() == 18) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Builds the single popup window on the first call, with popupContainer as content at full
     * size, focusable and closable by outside touch. Later calls reuse it and only show it below
     * the anchor.
     */
    private void showPopup(View anchor) {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(popupContainer);
            popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setAnimationStyle(R.style.Animations_PopDownMenu_Center);
            popupWindow.update();
        }
        popupWindow.showAsDropDown(anchor, 0, 0);
    }
    
    /**
     * 刷新过滤项的列表
     * 
     * @param changeCity 是否改变城市
     */
    private void refreshFilters(boolean changeCity){
        // Rebuilds the type-17 node from DataQuery.getFilterGroup while holding the filterItems
        // lock. Outside the lock it applies the hotel selection, pushes the list to the hotel
        // search page and refreshes the price label.
        synchronized(filterItems){
            // lastID becomes 1 only when the cached AppState.currentCity has the current city's
            // id; that city then also becomes cityInfo, which the search button uses for the lc,
            // lx and ly parameters.
            int lastID = 0;
            MapEngine.CityInfo cacheCity = AppState.currentCity;
            if(null != cacheCity && cacheCity.getId() == AppState.getCity().getId()){
                lastID = 1;
                cityInfo = cacheCity;
            }
            else {
                cityInfo = null;
            }
            
            FilterGroupData filterWithLastItem = DataQuery.getFilterGroup();
            
            if (filterWithLastItem != null && filterWithLastItem.getOptions().size()>0) {
                List options = filterWithLastItem.getOptions();
                List ids = new ArrayList();
                // With no matching cached city the first id defaults to 0. A kept selection is
                // used only when changeCity is false, filterChanged is true and the value is above
                // 10, so a kept 7 falls back to 0 while 12 stays 12.
                if(lastID == 0){
                    long defaultId = 0;
                    if(!changeCity && filterChanged){
                        FilterNode filter = HotelFilterPage.findFilter(filterItems, (byte) 17);
                        if (filter != null) {
                            defaultId = FilterListView.getSelectedValue(filter);
                        }
                        if (defaultId <= 10) {
                            defaultId = 0;
                        }
                    }
                    ids.add(Long.valueOf(defaultId));
                }else {
                    long defaultId = 10;
                    if(!changeCity && filterChanged){
                        FilterNode filter = HotelFilterPage.findFilter(filterItems, (byte) 17);
                        if (filter != null) {
                            defaultId = FilterListView.getSelectedValue(filter);
                        }
                    }
                    ids.add(Long.valueOf(defaultId));
                }
                
                // The remaining ids are the option ids outside 1 to 10, or outside 1 to 5 with a
                // matching city. For option ids 0 to 12 that gives [first, 0, 11, 12] or [first,
                // 0, 6, 7, 8, 9, 10, 11, 12].
                int size = options.size();
                for (int i = 0; i < size; i++) {
                    long id = ((FilterOption)options.get(i)).getId();
                    if(lastID == 0){
                        if(id < 1 || id > 10){
                            ids.add(Long.valueOf(id));
                        }
                    }else if(lastID == 1){
                        if(id < 1 || id > 5){
                            ids.add(Long.valueOf(id));    
                        }
                    }
                }
                // The old type-17 node is removed before the new one is added, so the list keeps a
                // single node of that type.
                removeFilter(filterItems, (byte) 17);
                FilterNode filter = DataQuery.buildFilterTree(activity, ids, filterWithLastItem.getTitle(), options, (byte) 17);
                filterItems.add(filter);
            } else {
                // Runs when the first getFilterGroup result is null or has no options. A second
                // call is used only if it now has options; otherwise the existing type-17 node is
                // left as it is.
                FilterGroupData foundFilter = DataQuery.getFilterGroup();
                if(null != foundFilter && foundFilter.getOptions().size()>0){
                    
                    List options = foundFilter.getOptions();
                    List ids = new ArrayList();
                    // Without a matching city the ids are just [0, 0]. With one they are [10 or
                    // the kept value, 0, 6, 7, 8, 9, 10], where the loop adds 6 through 10
                    // inclusive.
                    if(lastID == 0){
                        ids.add(Long.valueOf(0));
                        ids.add(Long.valueOf(0));
                    }else {
                                                
                        long defaultId = 10;
                        if(!changeCity && filterChanged){
                            FilterNode filter = HotelFilterPage.findFilter(filterItems, (byte) 17);
                            if (filter != null) {
                                defaultId = FilterListView.getSelectedValue(filter);
                            }
                        }
                        ids.add(Long.valueOf(defaultId));

                        ids.add(Long.valueOf(0));
                        for(int i=6; i<11; i++){
                            ids.add(Long.valueOf(i));
                        }
                    }
                    removeFilter(filterItems, (byte) 17);
                    FilterNode filter = DataQuery.buildFilterTree(activity, ids, foundFilter.getTitle(), options, (byte) 17);
                    filterItems.add(filter);                
                }
            }
        }
        
        // A chosen hotel overrides the rebuilt node by selecting -1, so reloadData below shows the
        // hotel name instead.
        if(locationInfo != null){
            FilterNode filter = HotelFilterPage.findFilter(filterItems, (byte) 17);
            if (filter != null) {
                FilterListView.selectValue(filter, -1);
            }
        }
        // The hotel search page receives the same list object, and reloadData then updates the
        // price row text.
        activity.getHotelSearchPage().showFilters(filterItems);
        
        reloadData();
    }

    /**
     * Cancels every pending ResponseData in items and stops the current share listener before
     * sending a fresh filter query for the current city with the chosen dates; the reply comes
     * back through unsetListener.
     */
    private void searchHotels() {
        if(items != null && items.size() > 0){
            int size = items.size();
            for(int i=0; i<size; i++){
                ResponseData sorResponse = (ResponseData)items.get(i);
                sorResponse.stopQuery();
            }
        }
        if(listener != null){
            listener.stopSharing();
        }
        
        DataQuery dataQuery = new DataQuery(activity);
        dataQuery.addParameter("dty", "1");
        dataQuery.addParameter("subty", "1");
        dataQuery.addParameter("appendaction", "nosearch");
        // getTime is called on checkInDate and checkOutDate, so both must already be set by
        // updateDates.
        dataQuery.addParameter("checkin", DATE_FORMAT.format(checkInDate.getTime()));
        dataQuery.addParameter("checkout", DATE_FORMAT.format(checkOutDate.getTime()));
        dataQuery.addParameter("i", "0");

        dataQuery.setup(AppState.getCity().getId(), getId(), getId(), null, true);
        activity.executeRequest(dataQuery);
    }

    /**
     * 关闭对话框
     */
    private void dismissDialog() {
        // Dismisses only when the dialog exists and is showing, so callers may use it whether or
        // not a dialog was opened.
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    /**
     * Treats a null response, code 200 and any code other than 702 or 703 as usable. Codes 702 and
     * 703 return false, and only when this page is in front do they close the progress dialog and
     * show the date_out_of_valid or date_out_of_future_360 message. Because response stays stored,
     * such a code keeps the search button blocked until a later query replaces it or onCityChanged
     * clears it.
     */
    private boolean checkResponse() {
        FilterData filterData = response;
        if(filterData != null && filterData.getResponseCode() != 200){
            int result = filterData.getResponseCode();
            switch (result) {
            case 702:
                if(activity.getCurrentPageId() == getId()){
                    if(progressDialog != null && progressDialog.isShowing()){
                        dismissDialog();
                    }
                    DialogUtil.showMessage(activity, activity.getString(R.string.date_out_of_valid));
                }
                return false;
            case 703:
                if(activity.getCurrentPageId() == getId()){
                    if(progressDialog != null && progressDialog.isShowing()){
                        dismissDialog();
                    }
                    DialogUtil.showMessage(activity, activity.getString(R.string.date_out_of_future_360));
                }
                return false;
            default:
            }
        }
        
        return true;
    }
    
    
    /**
     * Shows the selected text of the first type-18 node, or the default_area string when no such
     * node exists.
     */
    private void updateAreaText(){
        List items = filterItems;
        boolean found = false;
        if (items != null) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                FilterNode filterNode = (FilterNode) items.get(i);
                if (filterNode.getType() == 18) {
                    areaText.setText(FilterListView.getSelectedText(activity, filterNode));
                    found = true;
                    break;
                }
            }
        }
        if (!found) {
            areaText.setText(R.string.default_area);
        }
    }
    
    /**
     * Lazily builds the area filter view and appends a mask footer to its content container. The
     * top padding is the screen height minus 320 dp: on a 1920 px tall display at density 3.0 it
     * is 1920 - 960 = 960 px.
     */
    private FilterListView getFilterView() {
        if (filterListView == null) {
            filterListView = new FilterListView(activity);
            
            View content = filterListView.findViewById(R.id.content);

            int top = AppState.displayMetrics.heightPixels - (int)(320 * AppState.displayMetrics.density);
            content.setPadding(0, top, 0, 0);
            
            View filterView = inflater.inflate(R.layout.list_footerview_mask, filterListView, false);
            ViewGroup contentContainer = (ViewGroup)(filterListView.findViewById(R.id.content_container));
            contentContainer.addView(filterView);
        }
        return filterListView;
    }

    /**
     * Lazily builds the date view, sized from a measured footer row. Measuring with 0, 0
     * (unspecified) gives the row's natural height: for a 48 px row the content becomes 6 × 48 =
     * 288 px tall and the date container gets 48 px of top padding. The callback registers this
     * page and statsTag for date events.
     */
    private DateListView getDateView() {
        if (dateListView == null) {
            dateListView = new DateListView(activity);
            
            View titleLayout = inflater.inflate(R.layout.date_footer_view, this, false);
            titleLayout.setBackgroundResource(R.drawable.ic_title_bg_shifttable);
            titleLayout.measure(0, 0);
            int itemHeight = titleLayout.getMeasuredHeight();
            
            View content = dateListView.findViewById(R.id.content);
            content.getLayoutParams().height = 6 * itemHeight;
            
            ViewGroup contentContainer = (ViewGroup) dateListView.findViewById(R.id.date_container);
            contentContainer.setPadding(0, itemHeight, 0, 0);

            dateListView.setCallback(this, statsTag);
        }
        return dateListView;
    }

    /**
     * Copies the date view's start and end into checkInDate and checkOutDate and shows its range
     * label; getDateView creates the view on first use.
     */
    private void updateDates() {
        DateListView dateListView = getDateView();
        checkInDate = dateListView.getStartDate();
        checkOutDate = dateListView.getEndDate();
        dateText.setText(dateListView.formatRangeLabel(true).toString());
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with the page's own inflater field, not the parameter, and sends clicks on
        // every row and button to onClick.
        contentView = this.inflater.inflate(R.layout.hotel_filter_page, container, false);
        // A plain LinearLayout that hosts whichever popup view is shown; showPopup uses it as the
        // popup content.
        popupContainer = new LinearLayout(activity);
        scrollView = (ScrollView)contentView.findViewById(R.id.scroll_view);
        cityView = contentView.findViewById(R.id.city_layout);
        cityText = (TextView)contentView.findViewById(R.id.city_text);
        dateView = contentView.findViewById(R.id.check_date_layout);
        dateText = (TextView)contentView.findViewById(R.id.check_date_text);
        reserveView = contentView.findViewById(R.id.price_layout);
        priceText = (TextView)contentView.findViewById(R.id.price_text);
        filterView = contentView.findViewById(R.id.area_layout);
        areaText = (TextView)contentView.findViewById(R.id.area_text);
        searchButton = (Button)contentView.findViewById(R.id.search_btn);
        backView = contentView.findViewById(R.id.back_area);
        mapView = contentView.findViewById(R.id.map_btn);
        
        cityView.setOnClickListener(this);
        dateView.setOnClickListener(this);
        reserveView.setOnClickListener(this);
        filterView.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        backView.setOnClickListener(this);
        mapView.setOnClickListener(this);

        // Uses MapEngine.cityId here, while onCityChanged passes the chosen city's id to the same
        // call.
        DataQuery.prepareCache("1", "1", MapEngine.cityId);
        
        return contentView;
    }

    @Override
    public void onStartDateChanged() {
        // Only a start change refreshes checkInDate, checkOutDate and the label here; an end
        // change or a clear just closes the popup. The search button reads both dates straight
        // from the date view anyway.
        updateDates();
        postDismiss();
        
    }
    
    @Override
    public void onEndDateChanged() {
        postDismiss();
    }

    @Override
    public void onClear() {
        postDismiss();
    }

    @Override
    public void initialize(Bundle initParam) {
        super.initialize(initParam);
        // Prefix for every stats event of this page and its dismiss listeners, so the search
        // button logs GA plus BE, that is GABE.
        this.statsTag = "GA";
    }

    /**
     * Switches the page to a new city. It caches the city, updates the label and the filter cache,
     * makes sure an area node exists and resets it to 0, then drops the old response and selection
     * state before rebuilding the filters.
     */
    public void onCityChanged(MapEngine.CityInfo cityInfo) {

        AppState.setCityCache(cityInfo);
        
        cityText.setText(cityInfo.getName());

        DataQuery.prepareCache("1", "1", cityInfo.getId());
        
        // 如果没有地区过滤项，则增加一项地区过滤项
        synchronized (filterItems) {
            if (!containsAreaFilter(filterItems)) {
                // When no area node exists, one is built from the left options of the area filter
                // group, with ids [0] followed by every left option id, for example [0, 3, 7] for
                // options 3 and 7.
                FilterGroupPair filterGroup = DataQuery.getAreaFilterGroup();
                if (filterGroup != null) {
                    List options = filterGroup.getLeftOptions();
                    List ids = new ArrayList();
                    ids.add(Long.valueOf(0));
                    int size = options.size();
                    for (int i = 0; i < size; i++) {
                        ids.add(Long.valueOf(((FilterOption)options.get(i)).getId()));
                    }
                    FilterNode filter = DataQuery.buildFilterTree(activity, ids, filterGroup.getTitle(), options, (byte) 18, false);
                    filterItems.add(filter);
                }
            }
        }
        
        FilterNode filter = HotelFilterPage.findFilter(filterItems, (byte) 18);
        // Resets the area choice to value 0 whether the node was just built or already present.
        FilterListView.selectValue(filter ,0);

        getFilterView().setDataWithOptions(filterItems, (byte) 18, this, false, false, statsTag);
        updateAreaText();
        // Clearing response makes attachToBar send a fresh query, and clearing filterChanged stops
        // a later refreshFilters from keeping the old type-17 choice.
        response = null;
        filterChanged = false;
        needRefresh = true;
        refreshFilters(true);
        // locationInfo is cleared only after the refresh, so that refresh and its reloadData still
        // see the previous hotel.
        locationInfo = null;
        
        int id = AppState.getCity().getId();
        activity.setCityIdBinding(id);
    }

    @Override
    public void setLoadingState(boolean isLoading) {
        // The flag is stored as filterChanged, so true lets the next refreshFilters keep the
        // current type-17 choice; any chosen hotel is dropped either way.
        filterChanged = isLoading;
        locationInfo = null;
    }

    @Override
    public void setSelectedHotel(Poi location) {
        // Only stores the hotel; the filter selection and price text follow at the next
        // attachToBar, refreshFilters, reloadData or unsetListener.
        this.locationInfo = location;
    }

    @Override
    public void unsetListener(ShareTask task) {
        super.unsetListener(task);

        // BaseActivity.handleResponseError reports failures; a failure marks the page dirty and
        // leaves the earlier response in place.
        ResponseData responseData = task.getFirstItem();
        boolean responseFailed = BaseActivity.handleResponseError(responseData, activity, activity.isPageInStack(R.id.page_user_center),
                getId(), getId(), getId(), negativeListener);

        if (responseFailed) {
            // 服务器返回非正常结果
            dirty = true;
            return;
        } else {
            response = responseData.getResponse();
        }
        // Filters are merged only from a non-null response that passes checkResponse, and the
        // finished request is cast to DataQuery to read its filter list.
        if (response != null && checkResponse()) {
            DataQuery dataQuery = (DataQuery)responseData;
            List filters = dataQuery.getFilterList();
            
            boolean areaChanged = false;
            if (filters != null) {
                // The server's area node replaces the local one only when their names differ, or
                // is added when none exists. The view and label are rebuilt only then, so an equal
                // name keeps the user's area choice.
                FilterNode areaFilter = findFilter(filters,(byte) 18);
                if(areaFilter != null){
                    synchronized(filterItems){
                        FilterNode curFilter = findFilter(filterItems, (byte) 18);
                        if(curFilter != null){
                            if(!curFilter.getName().equals(areaFilter.getName())){
                               removeFilter(filterItems, (byte) 18);
                               filterItems.add(areaFilter);
                               areaChanged = true;
                            }
                        }else {
                            filterItems.add(areaFilter);
                            areaChanged = true;
                        }
                    }
                }
                if(areaChanged){
                    getFilterView().setDataWithOptions(filterItems, (byte) 18, this, false, false, statsTag);
                    updateAreaText();
                }
                
               // This local filterChanged hides the field of the same name. The type-17 node is
               // rebuilt when the server node is new locally, has another name, or has another
               // selected value, for example server 6 against local 10. refreshFilters then reads
               // the field, not this local.
               FilterNode partFilter = findFilter(filters,(byte) 17);
               boolean filterChanged = false;
               if(partFilter != null){
                   FilterNode toFilter = findFilter(filterItems, (byte) 17);
                   if(toFilter != null){
                       if(!toFilter.getName().equals(partFilter.getName())){
                           filterChanged = true;
                       }else {
                           long act1 = FilterListView.getSelectedValue(partFilter);
                           long act2 = FilterListView.getSelectedValue(toFilter);
                           if(act1 != act2){
                               filterChanged = true;
                           }
                       }
                   }else {
                       filterChanged = true;
                   }
               }
                if(filterChanged){
                    refreshFilters(false);
                }
                
                // Re-applies -1 for a chosen hotel, since the rebuild above can replace the
                // type-17 node.
                if(locationInfo != null){
                    FilterListView.selectValue(HotelFilterPage.findFilter(filterItems, (byte) 17), -1);
                }
                
                // Only the price row shows this dialog, so a showing dialog means that click
                // started the query; the hotel search page opens now that results are in, and the
                // dialog closes.
                if(progressDialog != null && progressDialog.isShowing()){
                    activity.getHotelSearchPage().setTitleText(activity.getString(R.string.filter_hotel_btn_reserve_desc));
                    activity.openPage(R.id.page_hotel_search);
                    dismissDialog();
                   }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_area: {
                // Returns to the category page after resetting the POI page's loading state and
                // refreshing its location.
                stats.logArgs(statsTag + "BF");
                activity.getPoiPage().setLoadingState(false);
                activity.getPoiPage().refreshLocation();
                activity.openPage(R.id.page_poi_category);
                break;
            }
            case R.id.right_btn: {
                stats.logArgs(statsTag + "ZB");
                // The tag holds the vendor service number set in attachToBar.
                String phoneNum = (String)rightButton.getTag().toString();
                if(phoneNum != null){
                    DialogUtil.dial(activity, phoneNum);  
                }
                
                break;
            }
            case R.id.map_btn: {
                stats.logArgs(statsTag + "BG");
                // Builds a POI query for the current city and sends it only when the target page
                // is a PoiListFragment, clearing that page's keyword before opening it.
                DataQuery dataQuery = activity.getPoiPage().buildQuery(1);
                dataQuery.setup(AppState.getCityOrDefault(true).getId(), getId(), activity.getSearchPageId(), null, false, false, activity.getCurrentPoi());
                BaseContentView toView = activity.getPageById(dataQuery.getTargetViewId());
                if (toView != null && toView instanceof PoiListFragment) {
                    activity.executeRequest(dataQuery);
                    ((PoiListFragment)(activity.getPageById(dataQuery.getTargetViewId()))).clearKeyword();
                    activity.openPage(dataQuery.getTargetViewId());
                }
                break;
            }
            case R.id.city_layout: {
                stats.logArgs(statsTag + "BA");
                Intent intent = new Intent();
                intent.putExtra("only_change_hotel_city", true);
                activity.openPage(R.id.page_change_city, intent);
                break;
            }
            case R.id.check_date_layout: {
                stats.logArgs(statsTag + "BC");
                // Both popups anchor to bottomView. The date range is applied after the view is
                // attached, using the stored checkInDate and checkOutDate.
                View anchor = bottomView;
                showPopup(anchor);
                stats.logArgs(statsTag + "YC");
                popupWindow.setOnDismissListener(cityDismissListener);
                DateListView dateListView = getDateView();
                popupContainer.removeAllViews();
                popupContainer.addView(getDateView());
                popupWindow.showAsDropDown(anchor, 0, 0);
                dateListView.setDateRange(checkInDate,checkOutDate);
                break;
            }
            case R.id.price_layout: {
                stats.logArgs(statsTag + "BB");
                // Registers this page as the search page callback. A type-17 node whose name is
                // not 0.0.0 opens the hotel search page at once; otherwise a query is sent and a
                // progress dialog waits for unsetListener.
                activity.getHotelSearchPage().setCallback(this);
                activity.getHotelSearchPage().showHomePage();
                FilterNode filter = HotelFilterPage.findFilter(filterItems, (byte) 17);
                if(filter != null && !filter.getName().equals("0.0.0")){
                    activity.getHotelSearchPage().setTitleText(activity.getString(R.string.filter_hotel_btn_reserve_desc));
                    activity.openPage(R.id.page_hotel_search);    
                }else {
                    searchHotels();
                    // The dialog is built once; the back key can cancel it, but touching outside
                    // cannot.
                    if (progressDialog == null) {
                        View dialogView = activity.getLayoutInflater().inflate(R.layout.progress_view, null);
                        TextView tv = (TextView)dialogView.findViewById(R.id.message_view);
                        tv.setText(activity.getString(R.string.loading));
                        progressDialog = DialogUtil.createDialog(activity, dialogView);
                        progressDialog.setCancelable(true);
                        progressDialog.setCanceledOnTouchOutside(false);
                    }
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                }
                break;
            }
            case R.id.area_layout: {
                stats.logArgs(statsTag + "BD");
                View anchor = bottomView;
                showPopup(anchor);
                stats.logArgs(statsTag + "ZC");
                popupWindow.setOnDismissListener(filterDismissListener);
                popupContainer.removeAllViews();
                popupContainer.addView(getFilterView());
                popupWindow.showAsDropDown(anchor, 0, 0);
                // The filter view is filled with the area type 18 after it is placed in the popup.
                filterListView.setDataWithOptions(filterItems, (byte) 18, this, false, false, statsTag);
                break;
            }
            case R.id.search_btn: {
                stats.logArgs(statsTag + "BE");
                // The search is blocked while the stored response carries 702 or 703.
                if(checkResponse()){
                    needRefresh = true;
                    DataQuery dataQuery = new DataQuery(activity);
                    dataQuery.addParameter("dty", "1");
                    dataQuery.addParameter("subty", "1");
                    dataQuery.addParameter("i", "0");
                    // Dates come straight from the date view, not from checkInDate and
                    // checkOutDate.
                    dataQuery.addParameter("checkin", DATE_FORMAT.format(getDateView().getStartDate().getTime()));
                    dataQuery.addParameter("checkout", DATE_FORMAT.format(getDateView().getEndDate().getTime()));
                    
                    // A hotel with a position adds x and y; without a hotel an empty Poi is passed
                    // to setup instead.
                    Poi location = locationInfo;
                    if(location != null){
                        Position position = location.getLocation();
                        if(position != null){
                            dataQuery.addParameter("x", String.valueOf(position.getLongitude()));
                            dataQuery.addParameter("y", String.valueOf(position.getLatitude()));
                        }
                    }else {
                        location = new Poi();
                    }
                    
                    List filters = filterItems;
                    
                    // Without coordinates, which also covers a hotel that has no position, flt is
                    // built with type -128. In that case lc, lx and ly come from the cached city
                    // when it matches the current city and the type-17 value is 6 to 10: a value
                    // of 8 adds them, but 0 or 11 does not. With coordinates, flt is built with
                    // type 17.
                    if(!dataQuery.hasParameter("x")){
                        byte filterTyep = -128;
                        MapEngine.CityInfo preCity = cityInfo;
                        FilterNode filterNode = HotelFilterPage.findFilter(filterItems, (byte) 17);
                        int act = FilterListView.getSelectedValue(filterNode);
                        if(preCity != null && preCity.getId() == AppState.getCity().getId()){
                            if(act >= 6 && act <= 10){
                                dataQuery.addParameter("lc", String.valueOf(preCity.getId()));
                                dataQuery.addParameter("lx", String.valueOf(preCity.getPosition().getLongitude()));
                                dataQuery.addParameter("ly", String.valueOf(preCity.getPosition().getLatitude()));
                            }
                        }

                        dataQuery.addParameter("flt", DataQuery.buildFilterParameter(filters, filterTyep));
                    }else {
                        dataQuery.addParameter("flt", DataQuery.buildFilterParameter(filters, (byte) 17));
                    }
                    // The request is sent and the page opened only when the search page is a
                    // PoiListFragment.
                    int toViewId = activity.getSearchPageId();
                    dataQuery.setup(AppState.getCity().getId(), getId(), toViewId, null, false, false, location);
                    
                    BaseContentView toView = activity.getPageById(toViewId);
                    if (toView != null && toView instanceof PoiListFragment) {
                        activity.executeRequest(dataQuery);
                        ((PoiListFragment)(activity.getPageById(toViewId))).clearKeyword();
                        activity.openPage(toViewId);
                    }
                }
                break;
            }
        }
    }
    
    public Calendar getCheckInDate() {
        return checkInDate;
    }
    
    public Calendar getCheckOutDate() {
        return checkOutDate;
    }

    @Override
    public void reloadData() {
        // Picks the price-row text: the chosen hotel's name first, else the selected text of the
        // first type-17 node, else filter_hotel_btn_reserve_desc.
        List items = filterItems;
        boolean found = false;
        if(locationInfo != null ){
            priceText.setText(locationInfo.getName());
            found = true;
        }else {
            if (items != null) {
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    FilterNode filterNode = (FilterNode) items.get(i);
                    if (filterNode.getType() == 17) {
                        priceText.setText(FilterListView.getSelectedText(activity, filterNode));
                        found = true;
                        break;
                    }
                }
            }            
        }
        if (!found) {
            priceText.setText(R.string.filter_hotel_btn_reserve_desc);
        }
    }

    @Override
    public void attachToBar() {
        super.attachToBar();
        
        titleView.setText(R.string.reserve_hotel);
        
        // A vendor with id 1999 and a service number turns the right button into a call button
        // carrying the number as its tag; otherwise the button's text and click handler are
        // cleared.
        HotelVendor hotelVendor = HotelVendor.getVendorById(1999L, activity);
        if (hotelVendor != null && hotelVendor.getServiceTel() != null) {
            rightButton.setText(R.string.call);
            rightButton.setTag(hotelVendor.getServiceTel());
            rightButton.setOnClickListener(this);
            rightButton.setBackgroundResource(R.drawable.ic_title_btn_phone);
         } else {
            rightButton.setText(null);
            rightButton.setOnClickListener(null);
            extraButton.setBackgroundDrawable(null);
        }
        
        // Dates are synced first because searchHotels below formats them.
        updateDates();
        if(locationInfo != null){
            FilterListView.selectValue(HotelFilterPage.findFilter(filterItems, (byte) 17), -1);
        }
        // A pending refresh runs once, with changeCity false so a kept type-17 choice can survive.
        if(needRefresh){
            needRefresh = false;
            refreshFilters(false);
        }
        // A null response, as on the first show or after a city change, starts a new background
        // query.
        if(response == null){
            searchHotels();
        }
        
        // When the hint preference has never been stored, the POI page's category adapter is told
        // its data changed.
        if(Preferences.getString(activity, "prefs_hint_poi_home_hotel_reserve") == null){
            activity.getPoiPage().getCategoryAdapter().notifyDataSetChanged();
        }
        
        // If commitChanges returns false, the form scrolls back to the top.
        if(!commitChanges()){
            scrollView.smoothScrollTo(0, 0);
        }
        
    }

    @Override
    public List getHotelItems() {
        return filterItems;
    }

    @Override
    public void dismissPopup() {
        super.dismissPopup();
       
    }

    @Override
    public void onTextSelected(String text) {
        // The text set here is at once replaced by updateAreaText with the area node's selected
        // text or the default, and then the popup closes.
        areaText.setText(text);
        
        updateAreaText();
        
        postDismiss();
    }

    public void resetDates() {
        // Clearing the range on the date view leaves checkInDate and checkOutDate unchanged until
        // updateDates runs.
        DateListView dateListView = getDateView();
        dateListView.setDateRange(null, null);
    }
}
