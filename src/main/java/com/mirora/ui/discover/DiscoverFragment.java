/*
 * Shows one discover category at a time as a list, keeping a separate item list and adapter for
 * each category key ("2", "4", "13", "14") and choosing between them through currentList() and
 * currentAdapter(). A request is sent by the category popup, a filter change or loadMore;
 * applyQuery() then installs the matching adapter and enters the querying state. unsetListener()
 * takes the response, appends its items, keeps query and pageInfo for paging and sets state to
 * list, empty or error. updateViewState() turns that state into visible views, and refreshCallback
 * reports the new item count once each reply ends.
 */
package com.mirora.ui.discover;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mirora.Preferences;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.android.b.ShareTask;
import com.mirora.model.ResponseData;
import com.mirora.model.BaseRecord;
import com.mirora.model.DataQuery;
import com.mirora.model.DataQuery.DiscoverResponse.DiscoverCategoryList.DiscoverCategory;
import com.mirora.model.Dianying;
import com.mirora.model.DianyingListResponse;
import com.mirora.model.DishSection;
import com.mirora.model.FilterData;
import com.mirora.model.FilterNode;
import com.mirora.model.Poi;
import com.mirora.model.PoiInfo2;
import com.mirora.model.ThemeSection;
import com.mirora.model.Yanchu;
import com.mirora.model.Zhanlan;
import com.mirora.model.ZhanlanSection;
import com.mirora.ui.BaseActivity;
import com.mirora.ui.TitleBar;
import com.mirora.util.DialogUtil;
import com.mirora.widget.FilterCallback;
import com.mirora.widget.FilterListView;
import com.mirora.widget.PositionListener;
import com.mirora.widget.QueryingView;
import com.mirora.widget.Retryable;
import com.mirora.widget.RetryView;
import com.mirora.widget.SpringbackCallback;
import com.mirora.widget.SpringbackListView;

import java.util.ArrayList;
import java.util.List;

public final class DiscoverFragment extends DiscoverBaseFragment implements View.OnClickListener, FilterCallback, Retryable, SpringbackCallback {

    private ImageButton filterButton = null;
    private ViewGroup filterContainer = null;
    private FilterListView filterListView = null;
    SpringbackListView listView = null;
    private RetryView retryView = null;
    private QueryingView queryingView = null;
    private View emptyView = null;
    private TextView hintText = null;
    private TextView titleText = null;

    /**
     * The request whose response last filled the list. Filter changes, loadMore and the back key
     * build new requests from it, and hide() or a switch of category resets it to null.
     */
    private DataQuery query = null;
    // 0 查询中, 1 出错, 2 无结果, 3 显示列表
    private int state = 0;
    
    /**
     * Feeds the title-bar category popup. It is built once in createView over the categories list,
     * which attachToBar refills in place.
     */
    private DiscoverCategoryAdapter tabAdapter;
    /**
     * The four adapters are created lazily in applyQuery, each over its own item list below, so
     * each stays null until its category is first shown.
     */
    private MerchantAdapter categoryAdapter;
    private DianyingAdapter dianyingAdapter;
    private PerformanceAdapter yanchuAdapter;
    private ExhibitionAdapter zhanlanAdapter;
    
    /**
     * Items are kept per category so that switching category does not mix them. unsetListener
     * appends each response type to its own list; a first page or hide() clears the current one.
     */
    List categoryItems = new ArrayList();
    List dianyingItems = new ArrayList();
    List yanchuItems = new ArrayList();
    List zhanlanItems = new ArrayList();

    /**
     * Content record of the latest response that had items. The list's footer keeps loading while
     * fewer items are held than its getTimestamp() value, and its title feeds the empty hint.
     */
    private BaseRecord pageInfo;
    /**
     * Holds FilterNode.copy() results of the query's filter list. The filter buttons and popup
     * work on this list, the "flt" parameter is built from it, and setFilterOptions locks on it.
     */
    private List filterOptions = new ArrayList();
    /**
     * Selected text of the first filter node, set as the source tag on every theme and dianying
     * item that is appended.
     */
    private String filterText;
    private List categories = new ArrayList();
    
    /**
     * The "dty" value of the last applied query; it picks the item list, adapter, title and stats
     * tag. Before the first query it is null, so currentList() returns a new empty list and
     * currentAdapter() returns null.
     */
    private String categoryKey;
    
    private AdapterView.OnItemClickListener itemClickListener = new CategoryItemClickListener(this);

    public DiscoverFragment(Sphinx sphinx) {
        super(sphinx);
    }

    /**
     * Inflates the result layout and wires the list, footer, retry and filter views. tabAdapter is
     * created here, so the title-popup click in onClick depends on this having run.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = this.inflater.inflate(R.layout.poi_result, container,
                false);

        filterButton = (ImageButton) contentView.findViewById(R.id.filter_btn);
        filterContainer = (ViewGroup) contentView.findViewById(R.id.filter_container_layout);
        listView = (SpringbackListView) contentView.findViewById(R.id.lv);
        
        View footerView = this.inflater.inflate(R.layout.loading, null);
        listView.addFooterView(footerView);
        queryingView = (QueryingView) contentView.findViewById(R.id.query_lv);

        emptyView = contentView.findViewById(R.id.empty_view);
        hintText = (TextView) emptyView.findViewById(R.id.empty_hint);

        titleText = (TextView) queryingView.findViewById(R.id.list_title_tv);

        retryView = (RetryView) contentView.findViewById(R.id.retry_view);
        retryView.setRetryCallback(this, statsTag);

        listView.setOnItemClickListener(new DiscoverItemClickListener(this));
        listView.setOnRefreshListener(new DiscoverRefreshListener(this));
        
        filterButton.setOnClickListener(this);

        tabAdapter = new DiscoverCategoryAdapter(this, activity, categories);

        return contentView;
    }

    /**
     * statsTag is set before the base initialization runs, so any use of it there sees "DR".
     */
    @Override
    public void initialize(Bundle savedInstanceState) {
        statsTag = "DR";
        super.initialize(savedInstanceState);
    }
    
    /**
     * When a request is cleared, the list's refresh state is reset, and a waiting PositionListener
     * is still answered with the current item count.
     */
    @Override
    public void clearListener(ShareTask task) {
        super.clearListener(task);
        listView.setRefreshState(false, 1);
        finishPendingRefresh();
    }
    
    /**
     * One-shot callback set by setPositionListener. finishPendingRefresh answers it and clears it,
     * and attachToBar drops it without answering.
     */
    PositionListener refreshCallback = null;
    /**
     * Registers the callback, then asks for the next page. If loadMore sends nothing, the callback
     * stays pending until a later reply, a clear or attachToBar.
     */
    @Override
    public void setPositionListener(PositionListener callback) {
        this.refreshCallback = callback;
        loadMore(activity.getString(R.string.please_wait));
    }

    /**
     * Runs when the filter selection changes. It rebuilds the filter buttons, then re-runs the
     * previous query for the same city and poi from offset 0 with the new "flt" value, aimed at
     * this page. With no previous query, the popup is only dismissed.
     */
    @Override
    public void onTextSelected(String actionType) {
        FilterListView.setupButtons(filterContainer, filterOptions, activity, this);

        final DataQuery query = this.query;
        if (query == null) {
            postDismiss();
        } else {
            DataQuery dataQuery = new DataQuery(query);
            Poi childPoi = query.getPoi();
            // getCityId() fills the first setup argument, the same slot that loadMore fills from
            // the query's city id.
            int page = query.getCityId();
            dataQuery.addParameter("i", "0");
            dataQuery.addParameter("flt", DataQuery.buildFilterParameter(filterOptions));
            dataQuery.setup(page, this.getId(), this.getId(), null, false, false, childPoi);

            activity.executeRequest(dataQuery);

            // applyQuery then puts the page back into the querying state until the reply arrives.
            applyQuery();
            postDismiss();
        }
    }

    /**
     * Receives a finished request. A stopped request, or an error handled by BaseActivity, leaves
     * the list untouched. Code 200 with items appends them and sets state 3; 200 with no items
     * sets state 2 unless it was a page turn; 701 changes nothing. Other codes, or a null
     * response, show the retry view unless it was a page turn. Every path ends in
     * finishPendingRefresh, so a waiting PositionListener is always answered.
     */
    @Override
    public void unsetListener(ShareTask task) {
        super.unsetListener(task);
        DataQuery dataQuery = (DataQuery) task.getFirstItem();
        
        // The refresh indicator is stopped before any early return below.
        listView.completeRefresh(false);
        
        if (dataQuery.isStop()) {
            finishPendingRefresh();
            return;
        }
        
        // When the shared error handler deals with the reply, the page is marked dirty and the
        // held list and state are left as they were.
        if (BaseActivity.handleResponseError(dataQuery, activity, activity.isPageInStack(R.id.page_user_center), this.getId(), this.getId(), this.getId(), this.negativeListener)) {
            dirty = true;
            finishPendingRefresh();
            return;
        }
        
        FilterData filterData = dataQuery.getResponse();

        if (filterData != null) {
            switch(filterData.getResponseCode()) {
            case 200:
                // Footer loading is switched off first. It is switched back on below only when
                // fewer items are held than pageInfo.getTimestamp().
                listView.setFooterLoading(false);
                FilterData data = dataQuery.getResponse();
                // Each of the first four branches needs a non-empty item list of its response
                // type. An empty response of any of these types reaches the last branch instead.
                if (data instanceof ThemeSection
                        && ((ThemeSection) dataQuery.getResponse()).getContent() != null
                        && ((ThemeSection) dataQuery.getResponse()).getContent().getItems() != null
                        && ((ThemeSection) dataQuery.getResponse()).getContent().getItems().size() > 0) {
                    state = 3;
                    ThemeSection section = (ThemeSection) dataQuery.getResponse();

                    // this.query is replaced only by a reply with items, so loadMore and the back
                    // key keep building on the last request that returned items.
                    this.query = dataQuery;
                    pageInfo = ((ThemeSection) dataQuery.getResponse()).getContent();
                    // A first page replaces the list. The posted scroll runs only after this
                    // handler task, so it comes after the adapter refresh further down.
                    if (!dataQuery.isTurnPage()) {
                        currentList().clear();
                        
                        activity.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                listView.setSelectionFromTop(0, 0);
                            }
                        });
                    }

                    // This local shadows the field. In this branch only a non-empty filter list
                    // replaces the held options, unlike the other branches.
                    List filterOptions = this.query.getFilterList();
                    if (filterOptions != null && filterOptions.size() > 0) {
                        setFilterOptions(filterOptions);
                    }
                    
                    // applyFilter stores the current filters on this query as "flt", so later page
                    // requests copied from it carry them. It also refreshes filterText before that
                    // text is set on the items below.
                    applyFilter(dataQuery);

                    List<PoiInfo2> itemsList = ((ThemeSection) dataQuery.getResponse()).getContent().getItems();

                    for(PoiInfo2 poiInfo : itemsList) {
                        poiInfo.setSourceTag(filterText);
                    }

                    categoryItems.addAll(itemsList);

                    filterButton.setVisibility(View.VISIBLE);
                    
                    // Example: with 20 items held and getTimestamp() returning 45, the footer
                    // keeps loading; once 45 are held it stays off.
                    if (currentList().size() < pageInfo.getTimestamp()) {
                        listView.setFooterLoading(true);
                    }
                } else if (data instanceof DianyingListResponse
                        && ((DianyingListResponse) dataQuery.getResponse()).getDianyingList() != null
                        && ((DianyingListResponse) dataQuery.getResponse()).getDianyingList().getItems() != null
                        && ((DianyingListResponse) dataQuery.getResponse()).getDianyingList().getItems().size() > 0) {
                    state = 3;
                    DianyingListResponse response = (DianyingListResponse) dataQuery.getResponse();

                    this.query = dataQuery;
                    pageInfo = ((DianyingListResponse) dataQuery.getResponse()).getDianyingList();
                    if (!dataQuery.isTurnPage()) {
                        currentList().clear();
                        activity.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                listView.setSelectionFromTop(0, 0);
                            }
                        });
                    }

                    setFilterOptions(this.query.getFilterList());
                    
                    applyFilter(dataQuery);
                    
                    List<Dianying> itemsList = ((DianyingListResponse) dataQuery.getResponse()).getDianyingList().getItems();

                    // coming starts at 1. It becomes 2 or 4 when the selected option of the
                    // type-18 filter contains the coming or presale string, and every film on this
                    // page gets that value as its changci option.
                    int coming = 1;
                    for (FilterNode filterNode : (List<FilterNode>) filterOptions) {
                        if (filterNode.getType() == 18) {
                            String selectedText = null;
                            FilterNode node = filterNode;
                            if (node != null) {
                                int index = 0;
                                // The first child's name is the fallback. A selected child ends
                                // the search, and a child with a selected grandchild supplies its
                                // own name, but the outer loop goes on, so a later match replaces
                                // it.
                                for(FilterNode childNode : (List<FilterNode>) node.getChildren()) {
                                    if (index++ == 0) {
                                        selectedText = childNode.getFilter().getName();
                                    }
                                    
                                    if (childNode.isSelected()) {
                                        selectedText = childNode.getFilter().getName();
                                        break;
                                    }
                                    for(FilterNode grandsonNode : (List<FilterNode>) childNode.getChildren()) {
                                        if (grandsonNode.isSelected()) {
                                            selectedText = childNode.getFilter().getName();
                                            break;
                                        }
                                    }
                                }
                            }

                            // The coming string is tested before the presale string, so a name
                            // that contains both gives 2.
                            if (selectedText.contains(activity.getString(R.string.dianying_filter_coming))) {
                                coming = 2;
                            } else if (selectedText.contains(activity.getString(R.string.dianying_filter_presale))) {
                                coming = 4;
                            }
                        }
                    }
                    
                    int size = itemsList.size();
                    for(int i = 0; i < size; i++) {
                        Dianying dianying = itemsList.get(i);
                        dianying.getYingxun().setChangciOption(coming);
                    }

                    for(Dianying dianying : itemsList) {
                        dianying.setSourceTag(filterText);
                    }
                    
                    dianyingItems.addAll(itemsList);

                    // Film results hide the filter button; of these branches, only theme results
                    // show it.
                    filterButton.setVisibility(View.INVISIBLE);
                    
                    if (currentList().size() < pageInfo.getTimestamp()) {
                        listView.setFooterLoading(true);
                    }
                } else if (data instanceof DishSection
                        && ((DishSection) dataQuery.getResponse()).getContent() != null
                        && ((DishSection) dataQuery.getResponse()).getContent().getItems() != null
                        && ((DishSection) dataQuery.getResponse()).getContent().getItems().size() > 0) {
                    state = 3;
                    DishSection section = (DishSection) dataQuery.getResponse();

                    this.query = dataQuery;
                    pageInfo = ((DishSection) dataQuery.getResponse()).getContent();
                    if (!dataQuery.isTurnPage()) {
                        currentList().clear();
                        activity.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                listView.setSelectionFromTop(0, 0);
                            }
                        });
                    }
                    
                    // Items are appended before the footer check, so the held count includes this
                    // page.
                    yanchuItems.addAll(((DishSection) dataQuery.getResponse()).getContent().getItems());

                    filterButton.setVisibility(View.INVISIBLE);
                    
                    if (currentList().size() < pageInfo.getTimestamp()) {
                        listView.setFooterLoading(true);
                    }
                    
                    // Unlike the theme branch, the options are replaced even by an empty or null
                    // list, which clears the filter buttons.
                    setFilterOptions(this.query.getFilterList());
                    
                    applyFilter(dataQuery);
                } else if (data instanceof ZhanlanSection
                        && ((ZhanlanSection) dataQuery.getResponse()).getContent() != null
                        && ((ZhanlanSection) dataQuery.getResponse()).getContent().getItems() != null
                        && ((ZhanlanSection) dataQuery.getResponse()).getContent().getItems().size() > 0) {
                    state = 3;
                    ZhanlanSection section = (ZhanlanSection) dataQuery.getResponse();

                    this.query = dataQuery;
                    pageInfo = ((ZhanlanSection) dataQuery.getResponse()).getContent();
                    if (!dataQuery.isTurnPage()) {
                        currentList().clear();
                        // ScrollToTopRunnable performs the same posted scroll as the inline
                        // runnables in the other branches.
                        activity.getHandler().post(new ScrollToTopRunnable(this));
                    }
                    
                    zhanlanItems.addAll(((ZhanlanSection) dataQuery.getResponse()).getContent().getItems());

                    filterButton.setVisibility(View.INVISIBLE);
                    
                    if (currentList().size() < pageInfo.getTimestamp()) {
                        listView.setFooterLoading(true);
                    }
                    
                    setFilterOptions(this.query.getFilterList());
                    
                    applyFilter(dataQuery);
                } else if (data instanceof ThemeSection
                        || data instanceof DianyingListResponse
                        || data instanceof DishSection
                        || data instanceof ZhanlanSection) {
                    if (dataQuery.isTurnPage()) {
                        finishPendingRefresh();
                        return;
                    }

                    state = 2;
                }

                // pageInfo is not updated by an empty reply, so the title of an earlier response
                // can still appear here. An empty or missing title falls back to the default
                // discover hint.
                String hintText = null;
                if (dataQuery != null && pageInfo != null) {
                    hintText = pageInfo.getTitle();
                }

                if (TextUtils.isEmpty(hintText)) {
                    hintText = context.getString(R.string.discover_default_hint);
                }
                this.hintText.setText(hintText);

                updateViewState();

                // currentAdapter() is null until applyQuery has built an adapter for the current
                // key.
                ArrayAdapter adapter = this.currentAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                // While more pages remain, a check one second later taps the footer if the whole
                // list fits on screen.
                if (listView.isFooterEnabled()) {
                    activity.getHandler().postDelayed(loadMoreCheckRunnable, 1000);
                }

                finishPendingRefresh();
                break;
            // 701 only answers the pending callback; the views and state stay as they were.
            case 701:
                finishPendingRefresh();
                break;
            default:
                // A failed page turn keeps the list as it is. Only a failed first page shows the
                // retry view with the error message.
                if (dataQuery.isTurnPage()) {
                    finishPendingRefresh();
                    return;
                }

                int messageId = BaseActivity.getErrorStringId(dataQuery);
                retryView.setMessage(messageId, true);
                state = 1;
                updateViewState();
                finishPendingRefresh();
                return;
            }
        } else if (dataQuery.isTurnPage()) {
            listView.startRefreshing();
            finishPendingRefresh();
        } else {
            retryView.setMessage(R.string.discover_load_failed, true);
            state = 1;
            updateViewState();
            finishPendingRefresh();
        }
    }

    /**
     * Reports the current item count to refreshCallback and clears it, so each registered callback
     * is answered at most once. Returns whether a callback was waiting.
     */
    private boolean finishPendingRefresh() {
        if (refreshCallback != null) {
            refreshCallback.onPositionChanged(currentList().size());
            refreshCallback = null;
            return true;
        }
        return false;
    }

    /**
     * Maps categoryKey to its item list. An unknown or null key gives a new empty list, so
     * clearing or counting it leaves the stored items alone.
     */
    private List currentList() {
        if ("2".equals(categoryKey)) {
            return categoryItems;
        } else if ("4".equals(categoryKey)) {
            return dianyingItems;
        } else if ("13".equals(categoryKey)) {
            return yanchuItems;
        } else if ("14".equals(categoryKey)) {
            return zhanlanItems;
        }
        return new ArrayList();
    }

    /**
     * Uses the same key mapping as currentList but returns adapters. It gives null for an unknown
     * key or for an adapter that has not been created yet.
     */
    final ArrayAdapter currentAdapter() {
        if ("2".equals(categoryKey)) {
            return categoryAdapter;
        } else if ("4".equals(categoryKey)) {
            return dianyingAdapter;
        } else if ("13".equals(categoryKey)) {
            return yanchuAdapter;
        } else if ("14".equals(categoryKey)) {
            return zhanlanAdapter;
        }
        return null;
    }
    
    /**
     * Leaving the page empties the current category's items and forgets the query, so the next
     * visit starts from a new request. Items held for other categories are kept.
     */
    @Override
    public void hide() {
        super.hide();
        
        List currentList = currentList();
        if (currentList != null) {
            currentList.clear();
            ArrayAdapter adapter = currentAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        query = null;
    }

    /**
     * Every request in items has its response reset to null before executeTasks runs them again,
     * and the page then returns to the querying state.
     */
    @Override
    public void onRetry() {
        if (items != null) {
            int size = items.size();
            for(int i = 0; i < size; i++) {
                ((ResponseData) items.get(i)).setResponse((FilterData) null);
            }
            activity.executeTasks(items);
        }
        applyQuery();
    }

    @Override
    public void dismissPopup() {
        super.dismissPopup();
    }

    /**
     * Sets the title text and right button for the category and rebuilds the popup's category
     * list. If commitChanges() returns false, it redraws the held list itself.
     */
    @Override
    public void attachToBar() {
        super.attachToBar();
        // A callback registered before the page was attached is dropped without being answered.
        refreshCallback = null;
        
        if ("2".equals(categoryKey)) {
            titleView.setText(R.string.discover_title_tuangou);
            rightButton.setVisibility(View.VISIBLE);
        } else if ("4".equals(categoryKey)) {
            titleView.setText(R.string.discover_title_dianying);
            rightButton.setVisibility(View.GONE);
        } else if ("13".equals(categoryKey)) {
            titleView.setText(R.string.discover_title_yanchu);
            rightButton.setVisibility(View.VISIBLE);
        } else if ("14".equals(categoryKey)) {
            titleView.setText(R.string.discover_title_zhanlan);
            rightButton.setVisibility(View.VISIBLE);
        }
        // Every category gets the map background, and the tap is handled by this fragment, whose
        // onClick sends right_btn to the map page.
        rightButton.setBackgroundResource(R.drawable.btn_view_map);
        rightButton.setOnClickListener(this);

        List cateList = activity.getDiscoverHomeFragment().getCategories();
        // categories is cleared and refilled on each attach, so the popup follows the home
        // fragment's current list.
        categories.clear();
        int size = cateList.size();
        for (int i = 0; i < size; i++) {
            DiscoverCategory cate = (DiscoverCategory) cateList.get(i);
            // 值返回大于0的category
            if (cate.getNewCount() > 0 || cate.getTotalCount() > 0) {
                // contains() keeps a category from being listed twice when the discover page
                // holds it more than once (its gallery pads short lists).
                if (!categories.contains(cate)) {
                    categories.add(cate);
                }
            }
        }

        titleView.setBackgroundResource(R.drawable.btn_title_popup);
        titleView.setOnClickListener(this);
        
        // When commitChanges() returns false, the held list is shown again: the auto-load check is
        // posted after 500 ms, and the adapter and views are refreshed.
        if (!commitChanges()) {
            if (listView.isFooterEnabled()) {
                activity.getHandler().postDelayed(loadMoreCheckRunnable, 500);
            }
            
            ArrayAdapter adapter = currentAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            updateViewState();
        }
    }

    /**
     * Replaces the held options with copies of data and rebuilds the filter buttons; null just
     * clears them. Passing the held list itself does nothing, because clearing it first would
     * leave nothing to copy.
     */
    private void setFilterOptions(List data) {
        synchronized(filterOptions) {
            if (filterOptions == data) {
                return;
            }
            filterOptions.clear();
            if (data != null) {
                for(Object node : data) {
                    filterOptions.add(((FilterNode) node).copy());
                }
            }
            FilterListView.setupButtons(filterContainer, filterOptions, activity, this);
        }
    }

    /**
     * Prepares the page for the request the listener now holds, and returns early when there is
     * none. If that request targets another page or carries a different "dty", the old query and
     * filters are dropped and the filter bar is hidden. categoryKey, adapter, filter button and
     * stats tag then follow the new "dty".
     */
    public final void applyQuery() {
        DataQuery dataQuery = (DataQuery) listener.getFirstItem();
        if (dataQuery == null) {
            return;
        }
        
        // This compares against the old categoryKey, so it must run before categoryKey is
        // reassigned below.
        if (dataQuery.getTargetViewId() != getId()
                || !dataQuery.getParameter("dty").equals(categoryKey)) {
            query = null;
            // 切换分类需要隐藏筛选布局
            filterContainer.setVisibility(View.GONE);
            filterOptions.clear();
        }
        
        String title = context.getString(R.string.discover_title);
        titleText.setText(title);

        categoryKey = dataQuery.getParameter("dty");

        if ("2".equals(categoryKey)) {
            if (categoryAdapter == null) {
                categoryAdapter = new MerchantAdapter(this, activity, categoryItems);
            }
            // Example: a query with "dty" "4" gets dianyingAdapter and tag "DR". An unlisted value
            // keeps the previous adapter and tag, while currentList() then returns an empty list.
            listView.setAdapter(categoryAdapter);
            filterButton.setVisibility(View.INVISIBLE);
            statsTag = "DB";
        } else if ("4".equals(categoryKey)) {
            if (dianyingAdapter == null) {
                dianyingAdapter = new DianyingAdapter(this, activity, dianyingItems);
            }
            listView.setAdapter(dianyingAdapter);
            filterButton.setVisibility(View.INVISIBLE);
            statsTag = "DR";
        } else if ("13".equals(categoryKey)) {
            if (yanchuAdapter == null) {
                yanchuAdapter = new PerformanceAdapter(this, activity, yanchuItems);
            }
            listView.setAdapter(yanchuAdapter);
            filterButton.setVisibility(View.INVISIBLE);
            statsTag = "DJ";
        } else if ("14".equals(categoryKey)) {
            if (zhanlanAdapter == null) {
                zhanlanAdapter = new ExhibitionAdapter(this, activity, zhanlanItems);
            }
            listView.setAdapter(zhanlanAdapter);
            filterButton.setVisibility(View.INVISIBLE);
            statsTag = "DN";
        }

        // Always ends in the querying state until unsetListener sets the result state.
        state = 0;
        updateViewState();
    }

    /**
     * For a first page, it stores the held filters on the query as "flt" and takes filterText from
     * the first filter node. Page turns keep the parameter they copied.
     */
    private void applyFilter(DataQuery query) {
        if (!query.isTurnPage() ){
            query.addParameter("flt", DataQuery.buildFilterParameter(filterOptions));
            if (filterOptions.size() > 0 ) {
                filterText = FilterListView.getSelectedText(activity, (FilterNode) filterOptions.get(0));
            }
        }
    }
    
    /**
     * Shows exactly one of the querying, retry, empty and list views for the current state, then
     * sets the title's popup look and the right button.
     */
    private void updateViewState() {
        if (titleView != null) {
            // The title popup can't be tapped while querying, and the title is changed only when
            // this fragment is the current page.
            if (activity.getCurrentPageId() == this.getId()) {
                if (state == 0) {
                    titleView.setClickable(false);
                    titleView.setBackgroundResource(R.color.transparent);
                } else {
                    titleView.setClickable(true);
                    titleView.setBackgroundResource(R.drawable.btn_title_popup);
                }
            }
        }
        if (state == 0) {
            queryingView.setVisibility(View.VISIBLE);
            retryView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            // Each branch returns early when rightButton is null. Every state except a non-empty
            // list then falls through and hides the button.
            if (rightButton == null) {
                return;
            }
        } else if (state == 1) {
            queryingView.setVisibility(View.GONE);
            retryView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            if (rightButton == null) {
                return;
            }
        } else if (state == 2) {
            queryingView.setVisibility(View.GONE);
            retryView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            if (rightButton == null) {
                return;
            }
        } else {
            queryingView.setVisibility(View.GONE);
            retryView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            if (rightButton == null) {
                return;
            }
            if (currentList().size() > 0) {
                // Films on the main discover page keep the map button hidden even when items are
                // shown.
                if ("4".equals(categoryKey) && activity.getCurrentPageId() == R.id.page_discover) {
                    rightButton.setVisibility(View.GONE);
                } else {
                    rightButton.setVisibility(View.VISIBLE);
                }
                // In launch mode 0, the "2" list shows its hint while that preference key is still
                // unset.
                if (activity.getLaunchMode() == 0) {
                    if ("2".equals(categoryKey) && Preferences.getString(activity, "prefs_hint_discover_tuangou_dingdan") == null) {
                        activity.showHint("prefs_hint_discover_tuangou_dingdan", R.layout.hint_discover_tuangou_dingdan);
                    }
                }
                return;
            }
        }
        rightButton.setVisibility(View.GONE);
    }

    /**
     * Dismisses the filter popup. With more pages pending and a multi-select filter list, it also
     * loads the next page.
     */
    @Override
    public final void onClear() {
        postDismiss();
        if (listView.isFooterEnabled() && filterListView.isMultiSelect()) {
            loadMore(null);
        }
    }

    /**
     * 加载更多
     */
    void loadMore(String actionTag) {
        // Sends a request only while the list is shown, the footer is on, a query and pageInfo
        // exist and fewer items are held than pageInfo.getTimestamp(). Otherwise it resets the
        // refresh state and sends nothing.
        synchronized(this) {
            final DataQuery dataQuery = this.query;
            if (state != 3 
                    || !listView.isFooterEnabled()
                    || dataQuery == null
                    || pageInfo == null
                    || pageInfo.getTimestamp() <= currentList().size()) {
                listView.setRefreshState(false, 3);
                return;
            }
            listView.setRefreshState(false, 2);
            stats.logArgs(statsTag + "ZK");
            DataQuery mDataQuery = new DataQuery(dataQuery);
            // The offset is the held item count: with 20 items held, "i" is "20", where a first
            // page sends "0".
            mDataQuery.addParameter("i", String.valueOf(currentList().size()));
            // For films, the uid of the last held film is also sent as "mvuid".
            int size = dianyingItems.size();
            if ("4".equals(categoryKey) && size > 0) {
                mDataQuery.addParameter("mvuid", ((Dianying) dianyingItems.get(size - 1)).getUid());
            }
            // Unlike the first-page requests built elsewhere, this setup passes true and carries
            // actionTag.
            mDataQuery.setup(dataQuery.getCityId(), this.getId(), this.getId(), actionTag, true, false, dataQuery.getPoi());
            activity.executeRequest(mDataQuery);
        }
    }
    
    public final DataQuery getQuery() {
        return query;
    }
    
    /**
     * Uses the same conditions as loadMore, so it returns true only when a next page could be
     * requested.
     */
    @Override
    public final boolean isScrollable() {
        final DataQuery query = this.query;
        final BaseRecord pageInfo = this.pageInfo;
        if (state == 3 
                && listView.isFooterEnabled()
                && query != null
                && pageInfo != null
                && pageInfo.getTimestamp() > currentList().size()) {
            return true;
        }
        return false;
    }

    /**
     * Taps the footer when the list fits on screen; imageHelper reposts notifyRunnable.
     */
    private Runnable loadMoreCheckRunnable = new LoadMoreRunnable(this);

    Runnable imageHelper = new ReloadRunnable(this);

    /**
     * Refreshes whichever adapter currentAdapter() returns when the task runs, not the one current
     * when it was posted.
     */
    Runnable notifyRunnable = new NotifyAdapterRunnable(this);

    /**
     * Gets start, stop and page size from DialogUtil.getPageRange for the given position and
     * collects the current category's items in that range. It gives the whole list to that
     * category's pager, and when any items were collected it shows them on the map and opens the
     * select-list page.
     */
    private void prefetchAround(int firstPosition) {
        if (pageInfo != null) {
            int totalItemCount = currentList().size();
            int[] bounds = DialogUtil.getPageRange(totalItemCount, firstPosition);
            List selected = new ArrayList();

            if ("2".equals(categoryKey)) {
                int start = bounds[0];
                int stop = bounds[1];
                int pageSize = bounds[2];
                int index = start;
                // The loop stops at the end of the held list or on a negative start, so a range
                // that runs past the held items yields fewer items or none.
                while (index >= 0 && index <= stop && index < categoryItems.size()) {
                    selected.add((PoiInfo2) categoryItems.get(index));
                    index++;
                }
                activity.getDiscoverPagerFragment().setItems(categoryItems, pageSize, this);
            } else if ("4".equals(categoryKey)) {
                // 电影无此操作
            } else if ("13".equals(categoryKey)) {
                int start = bounds[0];
                int stop = bounds[1];
                int pageSize = bounds[2];
                int index = start;
                while (index >= 0 && index <= stop && index < yanchuItems.size()) {
                    selected.add((Yanchu) yanchuItems.get(index));
                    index++;
                }
                activity.getYanchuPagerView().setItems(yanchuItems, pageSize, this);
            } else if ("14".equals(categoryKey)) {
                int start = bounds[0];
                int stop = bounds[1];
                int pageSize = bounds[2];
                int index = start;
                while (index >= 0 && index <= stop && index < zhanlanItems.size()) {
                    selected.add((Zhanlan) zhanlanItems.get(index));
                    index++;
                }
                activity.getZhanlanPagerView().setItems(zhanlanItems, pageSize, this);
            }
            
            // "4" and unlisted keys collect nothing, so for them no map page is opened.
            if (!selected.isEmpty()) {
                // The default title and "DD" tag apply to "2"; "13" and "14" replace both.
                int tagId = R.string.discover_map_title_default;
                String tag = "DD";
                if ("13".equals(categoryKey)) {
                    tagId = R.string.discover_map_title_yanchu;
                    tag = "DK";
                } else if ("14".equals(categoryKey)) {
                    tagId = R.string.discover_map_title_zhanlan;
                    tag = "DO";
                }
                
                activity.showMapItems(selected, bounds[2]);
                activity.getSelectListFragment().setup(context.getString(tagId), tag);
                activity.openPage(R.id.page_select_list);
            }
        }
    }

    @Override
    public final void onClick(View view) {
        // right_btn maps the visible page, title_view opens the category popup, and filter_btn
        // opens the merchant page. Any other view is treated as a filter column button whose tag
        // holds a Byte column id.
        switch(view.getId()) {
        case R.id.right_btn:
            if (query != null && state == 3) {
                stats.logArgs(statsTag + "ZB");
                int firstVisiblePosition = listView.getFirstVisiblePosition();
                int lastVisiblePosition = listView.getLastVisiblePosition();
                prefetchAround(firstVisiblePosition);
            }
            break;
        case R.id.title_view:
            if (categories.size() > 0) {
                // The current category is marked as selected before the popup is shown.
                tabAdapter.selectedCategoryId = categoryKey;
                this.titleBar.showListPopup(tabAdapter, itemClickListener, statsTag);
                tabAdapter.notifyDataSetChanged();
            }
            break;
        case R.id.filter_btn:
            stats.logArgs(statsTag + "BA");
            activity.getMerchantFragment().setClosed(true);
            activity.openPage(R.id.page_merchant);
            break;
        default:
            // While querying, the filter popup opens only if the footer reports state 2. Opening
            // it stops the running request and the refresh.
            boolean isLoading = listView.getFooterState() == 2;
            if (state == 0
                    && !isLoading) {
                return;
            }
            if (listener != null) {
                listener.stopSharing();
            }
            listView.completeRefresh(false);
            TitleBar titleBar = this.titleBar;
            stats.logArgs(statsTag + "ZC");
            // The popup and its FilterListView are built on first use and then reused, so
            // filterListView stays null until then.
            if (popupWindow == null) {
                filterListView = new FilterListView(activity);
                popupWindow = new PopupWindow(filterListView);
                popupWindow.setWindowLayoutMode(-1, -1);
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setAnimationStyle(-1);
                popupWindow.update();
                popupWindow.setOnDismissListener(new FilterDismissListener(this));
            }
            popupWindow.showAsDropDown(titleBar, 0, 0);

            byte columnId = ((Byte) view.getTag()).byteValue();
            filterListView.setData(filterOptions, columnId, this, isLoading, statsTag);
        }
    }

    /**
     * Back from the error or empty view, when a query exists, returns to the held list. It sets
     * state 3, restores that query's filters and consumes the key.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        final DataQuery dataQuery = this.query;
        if (keyCode == KeyEvent.KEYCODE_BACK
                && state != 0
                && state != 3
                && dataQuery != null) {
            stats.logArgs("ZA");
            state = 3;
            updateViewState();
            setFilterOptions(dataQuery.getFilterList());
            result = true;
        }
        return result;
    }


}
