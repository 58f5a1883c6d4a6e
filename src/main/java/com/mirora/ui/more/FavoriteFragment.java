/*
 * Shows two tabbed lists in a ViewPager: saved places, as Poi rows from the POI provider, on page
 * 0 and saved trips, as TripRecord rows from the history provider, on page 1. createView must run
 * first, because it builds the list views, adapters and store filter that every later step uses.
 * attachToBar loads the first rows of both lists and picks the tab, and page changes reach
 * switchTab through TabPageListener. Rows older than the last one held are read by LoadThread on
 * its own thread, and ResultHandler merges them into storeList and itemList, which the adapters
 * display directly. Deletes go through confirmation dialogs handled by ClearAllListener and
 * FavoriteDeleteConfirmListener.
 */
package com.mirora.ui.more;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.a.render.ContentType;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.model.Busline;
import com.mirora.model.BuslineRequest;
import com.mirora.model.Poi;
import com.mirora.model.RouteRequest;
import com.mirora.model.StoreItem;
import com.mirora.model.TripRecord;
import com.mirora.provider.HistoryColumns;
import com.mirora.provider.PoiColumns;
import com.mirora.ui.BaseContentView;
import com.mirora.util.CursorUtil;
import com.mirora.util.DialogUtil;
import com.mirora.widget.SpringbackListView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 我的收藏，负责我的收藏页面的显示以及相关操作
 */
public final class FavoriteFragment extends BaseContentView implements View.OnClickListener {

    /**
     * The two tab buttons only move tabPager; the tab itself changes when TabPageListener calls
     * switchTab.
     */
    private Button btnStoreTab;
    private Button btnItemTab;
    private ViewPager tabPager;

    /**
     * Each adapter is built in createView over storeList or itemList itself, so changing those
     * lists and then calling notifyDataSetChanged is how the rows on screen change.
     */
    StoreAdapter storeAdapter = null;

    ItemAdapter itemAdapter = null;

    /**
     * Hold Poi and TripRecord objects in the order they were read or merged. They are never
     * reassigned, because the adapters keep references to these exact lists.
     */
    List storeList = new ArrayList();
    List itemList = new ArrayList();

    /**
     * Each list carries a loading footer, and whether that footer is enabled serves throughout as
     * the flag that the store holds more rows than the list.
     */
    SpringbackListView storeListView = null;
    SpringbackListView itemListView = null;

    /**
     * Holds ContentType.POI or ContentType.TRAFFIC. Most tab-dependent branches test only for
     * ContentType.POI and treat any other value as the trip tab; getTypeCode tests both.
     */
    String currentTab = ContentType.POI;

    /**
     * Holds the row last long-pressed. ContextMenuListener sets it, and a confirmed delete reads
     * it; onMenuItemSelected clears it for any menu id other than 0.
     */
    StoreItem selectedItem;

    private View emptyView;
    private TextView emptyText;

    /**
     * Icons shown above the empty text for the place tab and the trip tab; updateEmptyState picks
     * one.
     */
    protected Drawable emptyStoreIcon;
    protected Drawable emptyItemIcon;
    /**
     * Text colours for the selected and unselected tab buttons, applied in switchTab.
     */
    protected int unselectedTextColor;
    protected int selectedTextColor;

    public FavoriteFragment(Sphinx sphinx) {
        super(sphinx);
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = this.inflater.inflate(R.layout.more_hisotry, container, false);

        btnStoreTab = (Button)contentView.findViewById(R.id.store_btn);
        btnItemTab = (Button)contentView.findViewById(R.id.trip_btn);
        tabPager = (ViewPager)contentView.findViewById(R.id.tab_pager);

        // Page 0 of the pager is the store list and page 1 the trip list, the order that every
        // setCurrentItem call and TabPageListener rely on.
        List viewList = new ArrayList();

        Drawable divider = activity.getResources().getDrawable(R.drawable.bg_line_split);

        storeListView = new SpringbackListView(activity, null);
        storeListView.setFadingEdgeLength(0);
        storeListView.setScrollingCacheEnabled(false);
        // Footers start disabled; they are enabled only once a query reports more stored rows than
        // the list holds.
        storeListView.setFooterLoading(false);
        storeListView.setDivider(divider);
        storeListView.setFooterDividersEnabled(false);
        viewList.add(storeListView);

        itemListView = new SpringbackListView(activity, null);
        itemListView.setFadingEdgeLength(0);
        itemListView.setScrollingCacheEnabled(false);
        itemListView.setFooterLoading(false);
        itemListView.setDivider(divider);
        itemListView.setFooterDividersEnabled(false);
        viewList.add(itemListView);

        tabPager.setOnPageChangeListener(new TabPageListener(this));

        tabPager.setAdapter(new ViewPagerAdapter(viewList));

        // Each list gets its own inflated loading view, since an Android view can have only one
        // parent.
        View view = this.inflater.inflate(R.layout.loading, null);
        storeListView.addFooterView(view);

        view = this.inflater.inflate(R.layout.loading, null);
        itemListView.addFooterView(view);

        emptyView = contentView.findViewById(R.id.empty_layout);
        emptyText = (TextView)contentView.findViewById(R.id.empty_text);

        btnStoreTab.setOnClickListener(this);
        btnItemTab.setOnClickListener(this);

        // contextMenuListener is a field initialised at construction, so it is already set when
        // createView runs, even though it is declared further down.
        itemListView.setOnCreateContextMenuListener(contextMenuListener);
        itemListView.setOnItemClickListener(new ItemClickListener(this));

        storeListView.setOnCreateContextMenuListener(contextMenuListener);
        storeListView.setOnItemClickListener(new StoreClickListener(this));

        storeListView.setOnRefreshListener(new StoreSpringbackListener(this));
        itemListView.setOnRefreshListener(new ItemSpringbackListener(this));

        // Every POI query and the POI count query start with this filter, so it must be set before
        // queryStores first runs.
        storeTypeFilter = "(store_type=3)";

        Resources resources = activity.getResources();
        emptyStoreIcon = resources.getDrawable(R.drawable.ic_poi_empty);
        emptyItemIcon = resources.getDrawable(R.drawable.ic_traffic_empty);
        unselectedTextColor = resources.getColor(R.color.black_dark);
        selectedTextColor = resources.getColor(R.color.orange);

        // setCompoundDrawables draws a drawable only within bounds already set on it, so the
        // bounds are fixed here to each icon's intrinsic size.
        emptyStoreIcon.setBounds( 0, 0, emptyStoreIcon.getIntrinsicWidth(), emptyStoreIcon.getIntrinsicHeight());
        emptyItemIcon.setBounds( 0, 0, emptyItemIcon.getIntrinsicWidth(), emptyItemIcon.getIntrinsicHeight());

        storeAdapter = new StoreAdapter(this, context, storeList);
        storeListView.setAdapter(storeAdapter);
        
        itemAdapter = new ItemAdapter(this, context, itemList);
        itemListView.setAdapter(itemAdapter);

        return contentView;
    }

    /**
     * Orders StoreItems newest first by created time.
     */
    private Comparator comparator = new TimeDescComparator(this);

    private View.OnCreateContextMenuListener contextMenuListener = new ContextMenuListener(this);

    /**
     * A Handler built without a looper binds to the looper of the thread that constructs the
     * fragment. LoadThread sends its results here, so ResultHandler changes the lists on that
     * thread.
     */
    Handler handler = new ResultHandler(this);

    /**
     * ResultHandler posts these one second after a page arrives, so loading continues while the
     * whole list still fits on screen.
     */
    Runnable storeLoadMore = new StoreLoadMoreRunnable(this);
    Runnable itemLoadMore = new ItemLoadMoreRunnable(this);


    private String storeTypeFilter;

    @Override
    public final void initialize(Bundle bundle) {
        super.initialize(bundle);
        // statsTag is the prefix of every stats event that the fragment and its listeners log.
        statsTag = "CE";
    }

    @Override
    public final boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Menu id 0 is the delete entry added by ContextMenuListener; it opens a confirm dialog
        // whose message depends on the current tab.
        if (selectedItem != null) {
            switch (item.getItemId()) {
            case 0:// 删除
                stats.logArgs(statsTag+"BA"+getTypeCode());
                DialogUtil.showConfirmDialog(activity, context.getString(R.string.notice_title),
                        currentTab.equals(ContentType.POI) ? context.getString(R.string.favorite_delete_place_confirm) :
                            context.getString(R.string.favorite_delete_route_confirm), new FavoriteDeleteConfirmListener(this));
                // selectedItem stays set here because FavoriteDeleteConfirmListener reads it when the
                // dialog is confirmed.
                return true;
            }
        }
        // Any other id clears the stored row before the base class handles the item.
        selectedItem = null;
        return super.onMenuItemSelected(featureId, item);
    }

    /**
     * Reads favourite places with times strictly between endTime and startTime, newest first, into
     * dataList. It returns the count-query result, or 0 when the main query gives no cursor or no
     * rows. Each Poi already in dataList, compared by equals, is removed and added again at the
     * end, so a repeat is moved, not doubled. For example, a first load uses startTime
     * Long.MAX_VALUE and endTime 0, and a count of 25 against 20 held rows tells callers to enable
     * the footer.
     */
    final int queryStores(List dataList, long startTime, long endTime, boolean isLoadNextPage) {
        ContentResolver cr = context.getContentResolver();
        // Both bounds are strict, so the next query, which starts at the last held row's time,
        // does not fetch that row again.
        Cursor cursor = CursorUtil.query(context, cr, PoiColumns.CONTENT_URI, storeTypeFilter + " AND (_datetime" +
                ">" + endTime + ") AND (_datetime" + "<" + startTime + ")", "_datetime DESC");

        int storeCount = 0;
        if (cursor != null) {
            int count = cursor.getCount();
            if (count > 0) {
                // oldTime ends as the time of the last row read, which the recursive call below
                // uses as its new startTime.
                long oldTime = 0;
                cursor.moveToFirst();
                for (int i = 0; i < count; i++) {
                    Poi poi = Poi.readFromCursor(context, cursor);
                    if (dataList.contains(poi))
                        dataList.remove(poi);
                    dataList.add(poi);
                    oldTime = poi.getCreatedTime();
                    cursor.moveToNext();
                }
                // With isLoadNextPage true, the method keeps calling itself on ever older rows
                // until a query comes back empty; every caller here passes false.
                if (isLoadNextPage) {
                    queryStores(dataList, oldTime, endTime, isLoadNextPage);
                }
                // The value returned is the number of rows the count URI's cursor holds for the
                // same store filter, not the size of dataList.
                Cursor countCursor = CursorUtil.query(context, cr, PoiColumns.COUNT_URI, storeTypeFilter, null);
                if (countCursor != null) {
                    storeCount += countCursor.getCount();
                    countCursor.close();
                }
            }
            cursor.close();
        }
        return storeCount;
    }

    /**
     * Makes tab the current one, restyles both buttons, loads the tab's first rows only if its
     * list is empty and refreshes the empty state. It is called from TabPageListener and from
     * attachToBar.
     */
    void switchTab(String tab) {
        currentTab = tab;
        if (currentTab.equals(ContentType.POI)) {
            btnStoreTab.setBackgroundResource(R.drawable.btn_tab_selected);
            btnStoreTab.setTextColor(selectedTextColor);
            btnItemTab.setBackgroundResource(R.drawable.btn_tab);
            btnItemTab.setTextColor(unselectedTextColor);
            
            if (storeList.size() <= 0) {
            // 重新加载
                int status = queryStores(storeList, Long.MAX_VALUE, 0, false);
                // The footer is enabled only when the stored total exceeds what was loaded, for
                // example 25 stored and 20 loaded.
                storeListView.setFooterLoading(status > storeList.size());
            }
            storeAdapter.notifyDataSetChanged();
            
        } else {
            btnStoreTab.setBackgroundResource(R.drawable.btn_tab);
            btnStoreTab.setTextColor(unselectedTextColor);
            btnItemTab.setBackgroundResource(R.drawable.btn_tab_selected);
            btnItemTab.setTextColor(selectedTextColor);
            
            if (itemList.size() <= 0) {
            // 重新加载
                int status = queryItems(itemList, Long.MAX_VALUE, 0, false);
                itemListView.setFooterLoading(status > itemList.size());
            }

            itemAdapter.notifyDataSetChanged();
        }

        updateEmptyState();
    }

    /**
     * Works like queryStores, but for history rows and without the store filter. Records for which
     * TripRecord.fromCursor returns null are skipped and do not move oldTime.
     */
    final int queryItems(List dataList, long startTime, long endTime, boolean isLoadNextPage) {
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = CursorUtil.query(context, cr, HistoryColumns.CONTENT_URI,
                "(_datetime" + ">" + endTime + ") AND (_datetime" + "<" + startTime + ")",
                "_datetime DESC");

        int itemCount = 0;
        if (cursor != null) {
            int count = cursor.getCount();
            if (count > 0) {
                long oldTime = 0;
                cursor.moveToFirst();
                for (int i = 0; i < count; i++) {
                    TripRecord tripRecord = TripRecord.fromCursor(context, cursor);
                    if (tripRecord != null) {
                        if (dataList.contains(tripRecord))
                            dataList.remove(tripRecord);
                        dataList.add(tripRecord);
                        oldTime = tripRecord.getCreatedTime();
                    }
                    cursor.moveToNext();
                }
                if (isLoadNextPage) {
                    queryItems(dataList, oldTime, endTime, isLoadNextPage);
                }
                // Counts all history rows, since the count query has no selection.
                Cursor countCursor = CursorUtil.query(context, cr, HistoryColumns.COUNT_URI, null, null);
                if (countCursor != null) {
                    itemCount += countCursor.getCount();
                    countCursor.close();
                }
            }
            cursor.close();
        }
        return itemCount;
    }

    /**
     * 公交线路显示线路名，其它显示起点>终点
     */
    static String getTripTitle(TripRecord tripRecord) {
        // For instance, a route titled "A" with subtitle "B" gives "A>B". When the record has no
        // request of the needed kind, the result is an empty string.
        StringBuilder title = new StringBuilder();
        if (tripRecord.getType() == 2) {
            BuslineRequest buslineRequest = tripRecord.getBuslineRequest();
            if (buslineRequest != null) {
                title.append(((Busline) buslineRequest.getResult().getBuslines().get(0)).getName());
            }
        } else {
            RouteRequest routeRequest = tripRecord.getRouteRequest();
            if (routeRequest != null) {
                title.append(routeRequest.getRoute().getTitle());
                title.append(">");
                title.append(routeRequest.getRoute().getSubtitle());
            }
        }
        return title.toString();
    }

    /**
     * Disables the right clear-all button while the current tab's list is empty. The empty view
     * shows only when the list is empty and its footer is disabled, so an empty list still waiting
     * for rows shows no empty view.
     */
    final void updateEmptyState() {
        if (currentTab.equals(ContentType.POI)) {
            rightButton.setEnabled(storeList.isEmpty() ? false : true);
            if (storeList.isEmpty() && !storeListView.isFooterEnabled()) {
                emptyText.setCompoundDrawables(null, emptyStoreIcon, null, null);                   
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        } else {
            rightButton.setEnabled(itemList.isEmpty() ? false : true);
            if (itemList.isEmpty() && !itemListView.isFooterEnabled()) {
                emptyText.setCompoundDrawables(null, emptyItemIcon, null, null);                
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
        // Both adapters are notified whatever the current tab, so callers need not do it
        // themselves.
        storeAdapter.notifyDataSetChanged();
        itemAdapter.notifyDataSetChanged();
    }

    /**
     * Empties both lists and returns to the POI tab and page 0, so the next attachToBar reloads
     * from scratch when active.
     */
    @Override
    public final void hide() {
        super.hide();
        storeList.clear();
        itemList.clear();
        storeAdapter.notifyDataSetChanged();
        itemAdapter.notifyDataSetChanged();
    	currentTab = ContentType.POI;
    	tabPager.setCurrentItem(0);
    }

    @Override
    public final void attachToBar() {
        super.attachToBar();
        // The right button opens the clear-all dialog through onClick.
        titleView.setText(R.string.favorite_title);

        rightButton.setOnClickListener(this);
        rightButton.setBackgroundResource(R.drawable.btn_delete_all);

        // When active, both lists are reloaded from the newest row, and the trip tab is chosen
        // only when there are trips but no places.
        if (active) {
            int status = queryStores(storeList, Long.MAX_VALUE, 0, false);
            storeListView.setFooterLoading(status > storeList.size());

            status = queryItems(itemList, Long.MAX_VALUE, 0, false);
            itemListView.setFooterLoading(status > itemList.size());

            if (storeList.isEmpty() && !itemList.isEmpty()) {
                currentTab = ContentType.TRAFFIC;
            }
        }

        // switchTab is called directly only when tabPager.getCurrentItem() already returns the
        // wanted index. Otherwise tabPager.setCurrentItem(int) is called with that index.
        if (currentTab.equals(ContentType.POI)) {
            // A page change reaches switchTab through TabPageListener.onPageSelected, so switchTab
            // is called here only when the page is unchanged.
            if (tabPager.getCurrentItem() != 0) {
                tabPager.setCurrentItem(0);
            } else {
                switchTab(ContentType.POI);
            }
        } else {
            if (tabPager.getCurrentItem() != 1) {
                tabPager.setCurrentItem(1);
            } else {
                switchTab(ContentType.TRAFFIC);
            }
        }

        // Both lists are scrolled back to their first row.
        if (active) {
            storeListView.setSelectionFromTop(0, 0);
            itemListView.setSelectionFromTop(0, 0);
            
        }
    }

    /**
     * Returns "BC" for the POI tab, "BD" for the traffic tab and null for any other value; callers
     * append the result to stats tags.
     */
    final String getTypeCode() {
        String typeCode = null;
        if (ContentType.POI.equals(currentTab)) {
            typeCode = "BC";
        } else if (ContentType.TRAFFIC.equals(currentTab)) {
            typeCode = "BD";
        }
        return typeCode;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
        case R.id.right_btn:
            stats.logArgs(statsTag+"ZB"+getTypeCode());
            // The dialog opens only when the current tab has rows; otherwise the tap is only
            // logged.
            int count = currentTab.equals(ContentType.POI) ? storeList.size() : itemList.size();
            if (count > 0) {
                DialogUtil.showConfirmDialog(activity, context.getString(R.string.notice_title),
                        currentTab.equals(ContentType.POI) ? context.getString(R.string.favorite_clear_places_confirm) :
                            context.getString(R.string.favorite_clear_routes_confirm), new ClearAllListener(this));
            }
            break;
        case R.id.store_btn:
            stats.logArgs(statsTag+"BC");
            // Moving the pager is enough, because TabPageListener then switches the tab.
            tabPager.setCurrentItem(0);
            break;
        case R.id.trip_btn:
            stats.logArgs(statsTag+"BD");
            tabPager.setCurrentItem(1);
            break;
        default:
            break;
        }
    }
}
