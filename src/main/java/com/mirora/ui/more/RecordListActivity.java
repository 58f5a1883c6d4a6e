/*
 * Shows two saved-record lists in a two-page ViewPager: places read from the POI provider rows
 * whose store_type is 1, and routes read from the favorites provider. Both lists are filled by
 * _id-range queries that replace equal entries, then sorted with the shared comparator and redrawn
 * through their adapters, which wrap the same List objects. createView must run before any load,
 * because it sets the store-type filter, the list views and the adapters. attachToBar refreshes
 * both lists and selects the page, switchTab restyles the buttons and tops up the chosen list, and
 * updateEmptyState decides between the list and the empty placeholder.
 */
package com.mirora.ui.more;

import android.app.Dialog;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.a.render.ContentType;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.model.Busline;
import com.mirora.model.BuslineRequest;
import com.mirora.model.Favorite;
import com.mirora.model.RouteSegment;
import com.mirora.model.Poi;
import com.mirora.model.RouteRequest;
import com.mirora.model.StoreItem;
import com.mirora.provider.FavoriteColumns;
import com.mirora.provider.PoiColumns;
import com.mirora.ui.BaseContentView;
import com.mirora.util.CursorUtil;
import com.mirora.util.DialogUtil;
import com.mirora.widget.SpringbackListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Page index 0 is the place list and index 1 the route list; onClick, hide and attachToBar all
 * rely on that order, which is set in createView.
 */
final public class RecordListActivity extends BaseContentView implements View.OnClickListener {
    
    private Button tabShopButton;
    
    private Button tabTicketButton;
    
    private ViewPager viewPager;

    private View emptyView;
    
    private TextView emptyText;
    
    /**
     * SQL selection fragment for the place query and its count query; it is null until createView
     * sets it.
     */
    private String storeTypeFilter;
    
    /**
     * Record the context-menu actions act on; while it is null, onMenuItemSelected passes every
     * item to the superclass.
     */
    StoreItem selectedItem;
    
    protected Drawable emptyShopDrawable;
    
    protected Drawable emptyTicketDrawable;
    
    protected int unselectedTextColor;
    
    protected int selectedTextColor;
    
    /**
     * Both adapters are built over shopItems and ticketItems themselves, so any change to those
     * lists appears only after notifyDataSetChanged.
     */
    PoiListAdapter shopAdapter = null;
    
    ShopListAdapter ticketAdapter = null;

    /**
     * Holds Poi objects; ticketItems holds Favorite objects. The casts throughout the class depend
     * on this.
     */
    List shopItems = new ArrayList();
    
    List ticketItems = new ArrayList();
    
    SpringbackListView shopListView = null;
    
    SpringbackListView ticketListView = null;
    
    /**
     * Either ContentType.POI or ContentType.TRAFFIC; it picks which list the menu, the right
     * button and the empty state act on.
     */
    String currentTab = ContentType.POI;
    
    Runnable shopRefresh = new LoadMoreRunnable(this);
    
    Runnable ticketRefresh = new ScrollCheckRunnable(this);
    
    /**
     * Loads places below idMax with no lower bound and no follow-up query, and returns the count
     * used for the footer decision.
     */
    int loadFirstShops(List listPoi, long idMax) {
        return loadShops(listPoi, idMax, 0, false);
    }
    
    /**
     * 1.底部加载更多
     * 2.切换标签，有缓存的直接从缓存中读取，初始状态需要加载更多
     */
    final int loadShops(List listPoi, long idMax, long idMin, boolean isLoadMore) {

        // Rows come newest first, and an equal Poi already in the list is removed before the new
        // one is appended, so a reload replaces stale entries rather than duplicating them. For
        // example, with idMax Long.MAX_VALUE and idMin 40, rows 45, 43 and 41 are read, id ends at
        // 41, and the load-more call queries _id>40 AND _id<41, gets no rows and stops.
        String sqlSelect = storeTypeFilter + " AND (_id>" + idMin + ")" + " AND " + "(_id<" + idMax + ")";
        int currentCount = 0;
        Cursor cursor = CursorUtil.query(context, context.getContentResolver(), PoiColumns.CONTENT_URI, sqlSelect, "_id DESC");
        if (cursor != null) {
            currentCount = cursor.getCount();
            if (currentCount > 0) {
                cursor.moveToFirst();
                Poi poi = null;
                long id = 0;
                for(int i = 0, size = currentCount; i < size; i++) {
                    poi = Poi.readFromCursor(context, cursor);
                    if (listPoi.contains(poi)) {
                        listPoi.remove(poi);
                    }
                    listPoi.add(poi);
                    // After the loop, id holds the smallest row id read, which becomes the upper
                    // bound of the follow-up query.
                    id = poi.getRowId();
                    cursor.moveToNext();
                }
                // Repeats the query below the last row read until a query returns nothing; the
                // recursive call's return value is ignored.
                if (isLoadMore) {
                    loadShops(listPoi, id, idMin, isLoadMore);
                }
                // The result is the number of rows in the count cursor for all stored places, not
                // the number just read; callers compare it with the list size to decide whether
                // the footer keeps loading.
                Cursor countCursor = CursorUtil.query(context, context.getContentResolver(), PoiColumns.COUNT_URI, storeTypeFilter, null);
                if (countCursor != null) {
                    currentCount = countCursor.getCount();
                    countCursor.close();
                } else {
                    currentCount = 0;
                }
            } else {
                // An empty range returns 0 even if older rows exist, so callers that use the
                // result only for the footer see no more to load.
                currentCount = 0;
            }
            cursor.close();
        }
        
        return currentCount;
    }
    
    // Type 2 is a bus line, types 3 and 5 show the route on the map, type 4 shows the route details
    void showTicketDetail(Favorite item) {
        switch (item.getFavoriteType()) {
            case 2:
                // Types 2 to 5 read element 0 of the bus line or segment list without a size
                // check, so a stored favorite of these types must have at least one.
                activity.getRouteListPanel().setData((Busline) item.getRouteResult().getResult().getBuslines().get(0), -1, null);
                activity.openPage(R.id.page_route_list_panel);
                break;
            case 3:
            case 5:
                activity.getTrafficResultPanel().show((RouteSegment) item.getPlanResult().getRoute().getSegments().get(0));
                activity.getTrafficResultPanel().reloadRoute();
                break;
            case 4:
                activity.getTrafficResultPanel().show((RouteSegment) item.getPlanResult().getRoute().getSegments().get(0));
                activity.openPage(R.id.page_traffic_result_panel);
                break;
            default:
                break;
        }
    }
    
    /**
     * Removes records that no longer exist in storage and re-sorts. Walking from the end keeps the
     * indexes of unvisited items valid after each remove, and being synchronized keeps it from
     * interleaving with loadMoreShops and loadMoreTickets.
     */
    private synchronized void filterItems(String tab) {
        if (tab.equals(ContentType.POI)) {
            for (int i = shopItems.size() - 1; i >= 0; i--) {
                Poi item = (Poi)shopItems.get(i);
                if (item.exists(context) == false) {
                    shopItems.remove(i);
                }
            }
            Collections.sort(shopItems, comparator);
            shopAdapter.notifyDataSetChanged();
        } else {
            for (int i = ticketItems.size() - 1; i >= 0; i--) {
                Favorite item = (Favorite)ticketItems.get(i);
                if (item.exists(context) == false) {
                    ticketItems.remove(i);
                }
            }
            Collections.sort(ticketItems, comparator);
            ticketAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Counterpart of loadFirstShops for routes.
     */
    int loadFirstTickets(List listPoi, long idMax) {
        return loadTickets(listPoi, idMax, 0, false);
    }
    
    final int loadTickets(List listPoi, long idMax, long idMin, boolean isLoadMore) {

        // Same range and replace-then-append scheme as loadShops, but with no store-type filter,
        // and the count query covers every favorite.
        String sqlSelect = "(_id>" + idMin + ")" + " AND " + "(_id<" + idMax + ")";
        int currentCount = 0;
        Cursor cursor = CursorUtil.query(context, context.getContentResolver(), FavoriteColumns.CONTENT_URI, sqlSelect, "_id DESC");
        if (cursor != null) {
            currentCount = cursor.getCount();
            if (currentCount > 0) {
                cursor.moveToFirst();
                Favorite poi = null;
                long id = 0;
                for(int i = 0, size = currentCount; i < size; i++) {
                    poi = Favorite.fromCursor(context, cursor);
                    // Rows that Favorite.fromCursor cannot turn into an object are skipped, and
                    // they do not move the lower bound used for the next query.
                    if (poi != null) {
                        if (listPoi.contains(poi)) {
                            listPoi.remove(poi);
                        }
                        listPoi.add(poi);
                        id = poi.getRowId();
                    }
                    cursor.moveToNext();
                }
                if (isLoadMore) {
                    loadTickets(listPoi, id, idMin, isLoadMore);
                }
                Cursor countCursor = CursorUtil.query(context, context.getContentResolver(), FavoriteColumns.COUNT_URI, null, null);
                if (countCursor != null) {
                    currentCount = countCursor.getCount();
                    countCursor.close();
                } else {
                    currentCount = 0;
                }
            } else {
                currentCount = 0;
            }
            cursor.close();
        }
        
        return currentCount;
    }
    
    /**
     * Builds the text used as the rename default when a route has no alias: the first bus line's
     * name for type 2, otherwise the route title and subtitle joined by ">". It returns an empty
     * string when the request object is null.
     */
    static String getTicketTitle(Favorite item) {
        StringBuilder sb = new StringBuilder();
        if (item.getFavoriteType() == 2) {
            BuslineRequest request = item.getRouteResult();
            if (request != null) {
                sb.append(((Busline) request.getResult().getBuslines().get(0)).getName());
            }
        } else {
            RouteRequest request = item.getPlanResult();
            if (request != null) {
                sb.append(request.getRoute().getTitle());
                sb.append(">");
                sb.append(request.getRoute().getSubtitle());
            }
        }
        return sb.toString();
    }
    
    /**
     * Footer callback for the place list. With the footer disabled it only sets refresh state 3;
     * otherwise it sets state 2 and starts a LoadListThread for the POI tab.
     */
    synchronized void loadMoreShops() {
        if (!shopListView.isFooterEnabled()) {
            shopListView.setRefreshState(false, 3);
        } else {
            shopListView.setRefreshState(false, 2);
            int size = shopItems.size();
            // The next page starts below the last item's row id, or with no upper bound when the
            // list is empty.
            long maxId = size > 0 ? ((Poi) shopItems.get(size - 1)).getRowId() : Long.MAX_VALUE;
            LoadListThread thread = new LoadListThread(this);
            thread.tab = ContentType.POI;
            thread.maxId = maxId;
            thread.start();
            stats.logArgs(statsTag + "ZKBC");
        }
    }
    
    /**
     * Restyles the two tab buttons and refreshes the chosen list. A list that already has items
     * only fetches rows newer than its first item, while an empty list does a first load and sets
     * its footer.
     */
    void switchTab(String tab) {
        
        currentTab = tab;
        
        if (currentTab.equals(ContentType.POI)) {
            tabShopButton.setBackgroundResource(R.drawable.btn_tab_selected);
            tabShopButton.setTextColor(selectedTextColor);
            tabTicketButton.setBackgroundResource(R.drawable.btn_tab);
            tabTicketButton.setTextColor(unselectedTextColor);
            if (shopItems.size() > 0) {
                Poi poi = (Poi)shopItems.get(0);
                loadShops(shopItems, Long.MAX_VALUE, poi.getRowId(), true);
            } else {
                int currentCount = loadShops(shopItems, Long.MAX_VALUE, 0, false);
                // For example, a count of 30 with 20 items loaded keeps the footer loading, while
                // 20 of 20 disables it.
                shopListView.setFooterLoading(currentCount > shopItems.size());
            }
            Collections.sort(shopItems, comparator);
            shopAdapter.notifyDataSetChanged();
        } else {
            tabShopButton.setBackgroundResource(R.drawable.btn_tab);
            tabShopButton.setTextColor(unselectedTextColor);
            tabTicketButton.setBackgroundResource(R.drawable.btn_tab_selected);
            tabTicketButton.setTextColor(selectedTextColor);
            if (ticketItems.size() > 0) {
                Favorite poi = (Favorite)ticketItems.get(0);
                loadTickets(ticketItems, Long.MAX_VALUE, poi.getRowId(), true);
            } else {
                int currentCount = loadTickets(ticketItems, Long.MAX_VALUE, 0, false);
                ticketListView.setFooterLoading(currentCount > ticketItems.size());
            }
            
            Collections.sort(ticketItems, comparator);
            ticketAdapter.notifyDataSetChanged();
        }
        // Runs after the list is updated so the placeholder and the right button match the new
        // contents.
        updateEmptyState();
    }
    
    /**
     * Route-list counterpart of loadMoreShops, starting a LoadListThread for the TRAFFIC tab.
     */
    synchronized void loadMoreTickets() {
        if (!ticketListView.isFooterEnabled()) {
            ticketListView.setRefreshState(false, 3);
        } else {
            ticketListView.setRefreshState(false, 2);
            int size = ticketItems.size();
            long maxId = size > 0 ? ((Favorite) ticketItems.get(size - 1)).getRowId() : Long.MAX_VALUE;
            LoadListThread thread = new LoadListThread(this);
            thread.tab = ContentType.TRAFFIC;
            thread.maxId = maxId;
            thread.start();
            stats.logArgs(statsTag + "ZKBD");
        }
    }
    
    /**
     * The clear-all right button is enabled only when the current tab has items. The placeholder
     * appears only when that list is empty and its footer is disabled, so it stays hidden while
     * more rows may still load.
     */
    final void updateEmptyState() {

        if (currentTab.equals(ContentType.POI)) {
            rightButton.setEnabled((shopItems.isEmpty() == false));
            if (shopItems.isEmpty() && shopListView.isFooterEnabled() == false) {
                emptyText.setText(R.string.empty_favorite_places);
                // setCompoundDrawables draws using each drawable's bounds, which is why createView
                // sets both placeholder drawables to their intrinsic size.
                emptyText.setCompoundDrawables(null, emptyShopDrawable, null, null);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        } else {
            rightButton.setEnabled((ticketItems.isEmpty() == false));
            if (ticketItems.isEmpty() && ticketListView.isFooterEnabled() == false) {
                emptyText.setText(R.string.empty_favorite_tickets);
                emptyText.setCompoundDrawables(null, emptyTicketDrawable, null, null);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
        // Both adapters are notified, not just the visible one, so the hidden page is also current
        // when the user swipes to it.
        shopAdapter.notifyDataSetChanged();
        ticketAdapter.notifyDataSetChanged();
    }
    
    private View.OnCreateContextMenuListener contextMenuListener = new ItemContextMenuListener(this);
    
    public RecordListActivity(Sphinx sphinx) {
        super(sphinx);
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the pager pages, the footers, the listeners and the adapters; the rest of the
        // class assumes all of these are set.
        contentView = this.inflater.inflate(R.layout.more_hisotry, container, false);

        tabShopButton = (Button)contentView.findViewById(R.id.store_btn);
        tabTicketButton = (Button)contentView.findViewById(R.id.trip_btn);
        
        viewPager = (ViewPager)contentView.findViewById(R.id.tab_pager);
        
        List listViewList = new ArrayList();

        Drawable divider = activity.getResources().getDrawable(R.drawable.bg_line_split);
        shopListView = new SpringbackListView(activity, null);
        shopListView.setFadingEdgeLength(0);
        shopListView.setScrollingCacheEnabled(false);
        shopListView.setFooterLoading(false);
        shopListView.setDivider(divider);
        shopListView.setFooterDividersEnabled(false);
        // The order in which the list views are added fixes the page indexes: the place list is
        // page 0 and the route list is page 1.
        listViewList.add(shopListView);
        
        ticketListView = new SpringbackListView(activity, null);
        ticketListView.setFadingEdgeLength(0);
        ticketListView.setScrollingCacheEnabled(false);
        ticketListView.setFooterLoading(false);
        ticketListView.setDivider(divider);
        ticketListView.setFooterDividersEnabled(false);
        listViewList.add(ticketListView);

        viewPager.setOnPageChangeListener(new PageChangeListener(this));
        viewPager.setAdapter(new ViewPagerAdapter(listViewList));

        View shopListFooterView = this.inflater.inflate(R.layout.loading, null);
        // On older Android versions ListView requires footer views to be added before setAdapter,
        // so the footers are attached before the adapters are set below.
        shopListView.addFooterView(shopListFooterView);
        
        View ticketListFooterView = this.inflater.inflate(R.layout.loading, null);
        ticketListView.addFooterView(ticketListFooterView);
        
        emptyView = contentView.findViewById(R.id.empty_layout);
        emptyText = (TextView)contentView.findViewById(R.id.empty_text);
        
        tabShopButton.setOnClickListener(this);
        tabTicketButton.setOnClickListener(this);
        ticketListView.setOnCreateContextMenuListener(contextMenuListener);      
        ticketListView.setOnItemClickListener(new ShopItemClickListener(this));

        shopListView.setOnCreateContextMenuListener(contextMenuListener);
        shopListView.setOnItemClickListener(new PoiItemClickListener(this));
        shopListView.setOnRefreshListener(new ShopReloadCallback(this));
        ticketListView.setOnRefreshListener(new TicketReloadCallback(this));

        // Restricts every place query to rows with store_type equal to 1.
        storeTypeFilter = "(" + "store_type" + "=" + 1 + ")";
        
        final Resources resource = activity.getResources();
        emptyShopDrawable = resource.getDrawable(R.drawable.ic_poi_empty);
        emptyTicketDrawable = resource.getDrawable(R.drawable.ic_traffic_empty);
        unselectedTextColor = resource.getColor(R.color.black_dark);
        selectedTextColor = resource.getColor(R.color.orange);
        
        emptyShopDrawable.setBounds(0, 0, emptyShopDrawable.getIntrinsicWidth(), emptyShopDrawable.getIntrinsicHeight());
        emptyTicketDrawable.setBounds(0, 0, emptyTicketDrawable.getIntrinsicWidth(), emptyTicketDrawable.getIntrinsicHeight());
        
        // Each adapter is bound to the same list object that the load and filter methods change in
        // place.
        shopAdapter = new PoiListAdapter(this, context, shopItems);
        shopListView.setAdapter(shopAdapter);
        
        ticketAdapter = new ShopListAdapter(this, context, ticketItems);
        ticketListView.setAdapter(ticketAdapter);
        
        return contentView;
    }
    
    @Override
    public final void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        // Every stats event in this view is built from this prefix plus an action code, with a tab
        // code for some actions.
        statsTag = "CD";
    }
    
    Handler handler = new ListLoadHandler(this);
        
    @Override
    public final boolean onMenuItemSelected(int featureId, MenuItem item) {
        if (selectedItem == null) {
            return super.onMenuItemSelected(featureId, item);
        }
        switch (item.getItemId()) {
            case 0:
                // Tab codes match the ones logged when the tab buttons are pressed: BC for places
                // and BD for routes.
                stats.logArgs(statsTag + "BA" + getTabCode());
                DialogUtil.showConfirmDialog(activity,
                        context.getString(R.string.notice_title),
                        context.getString(currentTab.equals(ContentType.POI) ? R.string.record_delete_place_confirm : R.string.record_delete_route_confirm),
                        new DeleteConfirmListener(this));
                return true;

            case 1:
                stats.logArgs(statsTag + "BB" + getTabCode());
                StoreItem poi = selectedItem;
                View addStarView = inflater.inflate(R.layout.alert_favorite_rename, null);
                EditText poiAlias = (EditText)addStarView.findViewById(R.id.poi_alias);
                String name;
                if (poi instanceof Poi) {
                    Poi p = (Poi)poi;
                    String alias = p.getAlias();
                    // The text field is pre-filled with the alias when there is one, otherwise
                    // with the place name or the route title; append leaves the cursor after the
                    // text.
                    name = TextUtils.isEmpty(alias) ? p.getName() : alias;
                } else {
                    Favorite p = (Favorite)poi;
                    String alias = p.getAlias();
                    name = TextUtils.isEmpty(alias) ? getTicketTitle(p) : alias;
                }
                poiAlias.append(name);

                final Dialog dialog = DialogUtil.showConfirmDialog(activity, activity.getString(R.string.rename), null, addStarView, 
                        activity.getString(R.string.btn_confirm),
                        activity.getString(R.string.btn_cancel),
                        new RenameDialogListener(this, poiAlias, poi),
                        false);
                // Asks for the soft keyboard to stay visible while the rename dialog is shown.
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                dialog.setOnDismissListener(new DialogDismissListener(this));

                return true;

            default:
                // Menu ids 0 and 1 leave selectedItem set, while any other id clears it and falls
                // through to the superclass.
                selectedItem = null;
                return super.onMenuItemSelected(featureId, item);
        }
    }
    
    /**
     * Drops both lists and resets to the place tab and page 0, so the next attachToBar finds empty
     * lists and reloads from scratch.
     */
    @Override
    public final void hide() {
        super.hide();
        shopItems.clear();
        ticketItems.clear();
        shopAdapter.notifyDataSetChanged();
        ticketAdapter.notifyDataSetChanged();
        currentTab = ContentType.POI;
        viewPager.setCurrentItem(0);
    }

    @Override
    public final void attachToBar() {
        super.attachToBar();
        
        titleView.setText(R.string.record_list_title);
        rightButton.setOnClickListener(this);
        rightButton.setBackgroundResource(R.drawable.btn_delete_all);
        
        // When not active, it only fetches rows newer than each list's first item (all rows when
        // the list is empty), then drops records deleted elsewhere and re-sorts.
        if (!active) {
            long id = 0;
            if (shopItems.size() > 0) {
                Poi item = (Poi)shopItems.get(0);
                id = item.getRowId();
            }
            loadShops(shopItems, Long.MAX_VALUE, id, true);
            filterItems(ContentType.POI);
            
            id = 0;
            if (ticketItems.size() > 0) {
                Favorite poi = (Favorite)ticketItems.get(0);
                id = poi.getRowId();
            }
            loadTickets(ticketItems, Long.MAX_VALUE, id, true);
            filterItems(ContentType.TRAFFIC);
        } else {
            // When active, it does a first load of both lists and sets each footer from the total
            // count.
            int currentCount = loadShops(shopItems, Long.MAX_VALUE, 0, false);
            shopListView.setFooterLoading(currentCount > shopItems.size());
            
            currentCount = loadTickets(ticketItems, Long.MAX_VALUE, 0, false);
            ticketListView.setFooterLoading(currentCount > ticketItems.size());
            
            // Opens on the route tab only when there are no places but there are routes.
            if (shopItems.isEmpty() && !ticketItems.isEmpty()) {
                currentTab = ContentType.TRAFFIC;
            }

            if (shopItems.isEmpty() == false || ticketItems.isEmpty() == false) {
                Toast.makeText(context, R.string.record_long_press_tip, 3000).show();
            }
        }
        
        // switchTab is called directly only when viewPager.getCurrentItem() already reports the
        // wanted index.
        if (currentTab.equals(ContentType.POI)) {
            if (viewPager.getCurrentItem() != 0) {
                viewPager.setCurrentItem(0);
            } else {
                switchTab(ContentType.POI);
            }
        } else {
            if (viewPager.getCurrentItem() != 1) {
                viewPager.setCurrentItem(1);
            } else {
                switchTab(ContentType.TRAFFIC);
            }
        }
        // Scrolls both lists back to the top only on the active path.
        if (active) {
            shopListView.setSelectionFromTop(0, 0);
            ticketListView.setSelectionFromTop(0, 0);
        }
    }
    
    /**
     * Returns the stats code for the current tab, or null for any other value of currentTab.
     */
    final String getTabCode() {
        String item = null;
        if (ContentType.POI.equals(currentTab)) {
            item = "BC";
        } else if (ContentType.TRAFFIC.equals(currentTab)) {
            item = "BD";
        }
        return item;
    }

    @Override
    public final void onClick(View v) {
        // The tab buttons only move the pager; the right button asks for confirmation only when
        // the current tab has at least one item.
        switch (v.getId()) {
            case R.id.store_btn:
                stats.logArgs(statsTag + "BC");
                viewPager.setCurrentItem(0);
                break;
            case R.id.trip_btn:
                stats.logArgs(statsTag + "BD");
                viewPager.setCurrentItem(1);
                break;
            case R.id.right_btn:
                stats.logArgs(statsTag + "ZB" + getTabCode());
                int currentCount = currentTab.equals(ContentType.POI) ? shopItems.size() : ticketItems.size();
                if (currentCount > 0) {
                    DialogUtil.showConfirmDialog(activity,
                            context.getString(R.string.notice_title),
                            context.getString(currentTab.equals(ContentType.POI) ? R.string.record_clear_places_confirm : R.string.record_clear_routes_confirm),
                            new ClearRecordsListener(this));
                }
                break;
        }
        
    }
    
    /**
     * Shared by filterItems and switchTab to order both lists; it is assigned during construction,
     * before any of those methods can run.
     */
    Comparator comparator = new ValueComparator(this);

}
