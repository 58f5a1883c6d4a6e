/*
 * Shows the results of a POI query as a scrolling list with filter buttons, a map button and
 * paging. setKeyword puts the page into the querying state. The activity runs the request and
 * hands the finished task back to unsetListener, which fills poiList from the response's primary
 * and secondary option groups, chooses a state and calls updateViewState to show the matching
 * view. loadMore and onTextSelected each copy the stored query with a new start index "i" and a
 * filter parameter "flt" and send it again. The listeners and runnables in this package reach the
 * package-private listView, adapter and notifyTask fields to scroll the list, refresh it and page
 * it.
 */
package com.mirora.ui.poi;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.AppState;
import com.app.map.projection.Projection;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.android.b.ShareTask;
import com.mirora.map.MapEngine;
import com.mirora.model.BuslineRequest;
import com.mirora.model.BuslineResult;
import com.mirora.model.DataQuery;
import com.mirora.model.FilterDetailResponse;
import com.mirora.model.FilterData;
import com.mirora.model.FilterNode;
import com.mirora.model.OptionGroup;
import com.mirora.model.Poi;
import com.mirora.model.ResponseData;
import com.mirora.ui.BaseActivity;
import com.mirora.ui.BaseContentView;
import com.mirora.ui.TitleBar;
import com.mirora.ui.hotel.NavigationWidget;
import com.mirora.util.DialogUtil;
import com.mirora.widget.FilterCallback;
import com.mirora.widget.FilterListView;
import com.mirora.widget.QueryingView;
import com.mirora.widget.Retryable;
import com.mirora.widget.RetryView;
import com.mirora.widget.SpringbackListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示POI查询结果列表及筛选
 */
public final class PoiListFragment extends BaseContentView implements View.OnClickListener, FilterCallback, Retryable {

    /**
     * Created together with the popup on the first filter-button click in onClick, and reused
     * after that; it stays null until then.
     */
    private FilterListView filterView = null;

    /**
     * Holds the buttons that FilterListView.setupButtons builds from filters; setKeyword hides it
     * when the attached query came from another page.
     */
    private ViewGroup filterContainer = null;

    /**
     * Package-private so the listeners and runnables in this package can scroll it, read its
     * positions and click its footer.
     */
    SpringbackListView listView = null;

    private QueryingView queryingView = null;

    private RetryView retryView;

    /**
     * Attached in createView and recorded in footerView; updateViewState swaps it with endFooter.
     */
    private View loadingFooter = null;

    /**
     * Only inflated in createView; it is attached only by updateViewState, in view mode "0" once
     * paging has ended.
     */
    private View endFooter = null;

    /**
     * Visible only in the EMPTY state with adapter view mode "0".
     */
    private View hintView = null;

    /**
     * Tracks which of loadingFooter or endFooter is attached, so updateViewState only swaps
     * footers when the one it wants is not already in place.
     */
    private View footerView;

    private View bottomBar = null;

    private TextView emptyTextView = null;

    private View emptyView = null;

    private TextView statusText = null;

    /**
     * Wraps poiList. Its view mode, taken from the query's "subty" parameter in unsetListener, is
     * checked here to pick texts, footers and the select-list mode.
     */
    HotelListAdapter adapter = null;

    private NavigationWidget navigationWidget;

    /**
     * Backing list shared with adapter, so it is cleared and filled in place and not reassigned;
     * getPoiList returns this same instance.
     */
    private List<Poi> poiList = new ArrayList<Poi>();

    private TextView tipView;

    /**
     * A lone primary result shown in the list header through tipView and kept out of poiList.
     * showPoiPage puts it first on the map.
     */
    private Poi selectedPoi = null;

    private String keyword;

    /**
     * The page's own copies of the last query's filter nodes. It is also the lock in updateFilter,
     * and it is read to build the "flt" parameter.
     */
    private List<FilterNode> filters = new ArrayList<FilterNode>();
    
    /**
     * Count from the primary option group's timestamp field, or 1 when the query's own POI is used
     * as the result; canLoadMore uses it as the bound when it is above 1.
     */
    private long totalCount;

    /**
     * Count from the secondary option group's timestamp field, or 0 when that group is missing;
     * canLoadMore uses it when totalCount is 1 or less.
     */
    private long resultLimit;

    /**
     * Reset to the plain list title in setKeyword and rebuilt from the option groups in
     * refreshTitle.
     */
    private String title;
    
    /**
     * View states. Any value other than QUERYING, RETRY and EMPTY, HOTEL_LIST included, shows the
     * result list.
     */
    private static final int HOTEL_LIST = 3;
    private static final int QUERYING = 0;
    private static final int RETRY = 1;
    private static final int EMPTY = 2;

    /**
     * The last query whose response produced results. It stays null until then and is cleared by
     * hide and by a keyword query from another page; paging, filter changes and back navigation
     * all start from it.
     */
    private DataQuery query;

    /**
     * 当前ListView的显示状态
     */
    private int state = QUERYING;

    public PoiListFragment(Sphinx sphinx) {
        super(sphinx);
    }

    /**
     * 跳转到Poi大头针页面
     */
    private void showPoiPage(int pos) {
        // Nothing happens for a negative pos or an empty list. A positive pos is reduced by one
        // before indexing, so list positions 0 and 1 both start at the first item.
        if (pos >= 0 && poiList.size() >= pos && (!poiList.isEmpty())) {
        	if(pos > 0){
        		pos--;
        	}
            final int count = poiList.size();
            // This local list shadows the field, so this.poiList below refers to the full result
            // list.
            ArrayList<Poi> poiList = new ArrayList<Poi>();
            final SpringbackListView springbackListView = (SpringbackListView)listView;
            // args[0] and args[1] bound an inclusive index range of poiList, clipped to count in
            // the loop below, and args[2] is the focus index handed to showMapItems.
            int[] args = DialogUtil.getPageRange(count, pos);
            if (selectedPoi != null) {
                poiList.add(selectedPoi);
            }

            int startPosition = args[0];
            int endPosition = args[1];
            for(int i = startPosition; i <= endPosition && i < count; i++ ){
                poiList.add(this.poiList.get(i));
            }
            
            int pos1 = args[2];
            // selectedPoi sits in front of the range, so the focus index moves up by one to keep
            // pointing at the same item.
            if (selectedPoi != null) {
                pos1++;
            }
            activity.showMapItems(poiList, pos1);
            activity.getSelectListFragment().setup(context.getString(R.string.table_head_result), "1".equals(adapter.getViewMode()) ? "AU" : "AK");
            activity.openPage(R.id.page_select_list);
        }
    }

    /**
     * 刷新标题
     */
    private void refreshTitle(DataQuery query) {
        String hint = context.getString(R.string.table_footer_has_more);
        if (query != null) {
            FilterDetailResponse filterDetailResponse = (FilterDetailResponse) query.getResponse();
            if (filterDetailResponse != null) {
                OptionGroup optionGroup = filterDetailResponse.getPrimaryOptions();
                if (optionGroup != null) {
                    title = DialogUtil.formatTitle(optionGroup.getTitle2()) + activity.getString(R.string.count_format, optionGroup.getTimestamp());
                }
                // The secondary group is applied last, so its title wins when both groups exist.
                // With a null query, title keeps its previous value.
                optionGroup = filterDetailResponse.getSecondaryOptions();
                if (optionGroup != null) {
                    title = DialogUtil.formatTitle(optionGroup.getTitle2()) + activity.getString(R.string.count_format, optionGroup.getTimestamp());
                }
            }
        }
        // The title bar is written only while this page is the current one; otherwise only the
        // title field changes.
        if (titleView != null && this.getId() == activity.getCurrentPageId()) {
            titleView.setText(title);
        }
        // The empty view's status line shows busline_section_section in view mode "1" and the
        // has-more footer text in every other mode.
        if ("1".equals(adapter.getViewMode())) {
            statusText.setText(R.string.busline_section_section);
        } else {
            statusText.setText(hint);
        }
    }

    private void navigateAfterQuery(DataQuery mQuery) {
        // Runs only for queries started from page_poi_search2. The set of page ids passed to
        // clearPageStack depends on whether the route list panel, the traffic result panel, or
        // neither of them is in the stack.
        if (mQuery.getSourceViewId() == R.id.page_poi_search2) {
            if (activity.isPageInStack(R.id.page_route_list_panel)) {
                activity.clearPageStack(new int[]{R.id.page_select_list, R.id.page_route_list_panel, this.getId()});
            } else if (activity.isPageInStack(R.id.page_traffic_result_panel)) {
                activity.clearPageStack(new int[]{R.id.page_select_list, R.id.page_traffic_result_panel, this.getId()});
            } else {
                activity.clearPageStack(new int[]{R.id.page_more, R.id.page_route_search, this.getId()});
                if (!activity.isPageInStack(R.id.page_more)) {
                    // In the third case the home page is inserted when page_more is not in the
                    // stack.
                    activity.insertHomePage();
                }
            }
        }
    }
    
    /**
     * 从给定的List中创建筛选策略的按钮 
     */
    private void updateFilter(List<FilterNode> newFilters) {
        // Stores copies made by copy(), not the query's own nodes, and then rebuilds the buttons.
        // The identity check matches only when passed filters itself, and a null list leaves no
        // filters and no buttons.
        synchronized(filters) {
            if (filters == newFilters) {
                return;
            } else {
                filters.clear();
                if (newFilters != null) {
                    for (FilterNode fltItem:newFilters) {
                        filters.add(fltItem.copy());
                    }
                }
                FilterListView.setupButtons(filterContainer, filters, activity, this);
            }
        }
    }

    /**
     * 根据不同的状态，显示不同的ListView样式
     */
    private void updateViewState() {
        if (state == QUERYING) {
            queryingView.setVisibility(View.VISIBLE);
            retryView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            navigationWidget.setVisibility(View.GONE);
            if (rightButton != null) {
                rightButton.setVisibility(View.GONE);
            }
            hintView.setVisibility(View.GONE);
        } else if (state == RETRY) {
            queryingView.setVisibility(View.GONE);
            retryView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            if (rightButton != null) {
                rightButton.setVisibility(View.GONE);
            }
            hintView.setVisibility(View.GONE);
        } else if (state == EMPTY) {
            queryingView.setVisibility(View.GONE);
            retryView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            if (rightButton != null) {
                rightButton.setVisibility(View.GONE);
            }
            if("0".equals(adapter.getViewMode())){
            	hintView.setVisibility(View.VISIBLE);
            }else{
            	hintView.setVisibility(View.GONE);
            }
        } else {
            // The navigation widget and a 32dp bottom padding appear only for a "subty" of "1"
            // with results; in other cases the padding is reset to zero so the last row is not
            // left short.
            if (query != null && "1".equals(query.getParameter("subty")) && poiList.size() > 0) {
                int bottom = Projection.dipToPixels(AppState.displayMetrics.density, 32f);
                listView.setPadding(0, 0, 0, bottom);
                navigationWidget.setVisibility(View.VISIBLE);
            } else {
                listView.setPadding(0, 0, 0, 0);
                navigationWidget.setVisibility(View.GONE);
            }
            queryingView.setVisibility(View.GONE);
            retryView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            if (rightButton != null) {
                rightButton.setVisibility(poiList.size() > 0 ? View.VISIBLE : View.GONE);
            }
            // In view mode "0" with the footer disabled, endFooter replaces the loading footer. In
            // every other case loadingFooter is attached with its loading flag taken from
            // isFooterEnabled, and the previous footer state is passed back to setRefreshState.
            boolean needSetting = true;
            final boolean isFooterEnabled = listView.isFooterEnabled();
            if ("0".equals(adapter.getViewMode()) && !isFooterEnabled) {
                if (footerView != endFooter) {
                    listView.removeFooterView(endFooter);
                    listView.removeFooterView(loadingFooter);
                    listView.setFooter(endFooter, false);
                    footerView = endFooter;
                }
                needSetting = false;
            }
            if (needSetting && footerView != loadingFooter) {
                int oldState = listView.getFooterState();
                listView.removeFooterView(endFooter);
                listView.removeFooterView(loadingFooter);
                listView.addFooterView(loadingFooter);
                listView.setFooterLoading(isFooterEnabled);
                listView.setRefreshState(false, oldState);
                footerView = loadingFooter;
            }
            hintView.setVisibility(View.GONE);
            // The header refresh state is 1 while tipView shows a selected POI, and 3 when the
            // header has none.
            if (selectedPoi != null) {
                listView.setRefreshState(true, 1);
                tipView.setText(selectedPoi.getName());
            } else {
                listView.setRefreshState(true, 3);
                tipView.setText(null);
            }
        }
        // With a null query, refreshTitle keeps the stored title and only pushes it to the title
        // bar and the status text.
        this.refreshTitle(null);
    }

    /**
     * 继续加载更多
     */
    final void loadMore() {
        // Called from the list's refresh callback and from the footer click. Paging needs results
        // on screen, rows still to load, a stored query and an enabled footer; otherwise the
        // footer refresh state is set back to 3.
        synchronized(this) {
            DataQuery mQuery = query;
            if (state == HOTEL_LIST
                    && canLoadMore()
                    && mQuery != null && listView.isFooterEnabled()) {
                listView.setRefreshState(false, 2);
                stats.logArgs(statsTag+"ZK");
                DataQuery newQuery = new DataQuery(mQuery);
                Poi poi = mQuery.getPoi();
                int index = mQuery.getCityId();
                // The copy starts at the number of rows already loaded; for example, 20 loaded
                // rows give "i"=20. An existing "flt" is kept, and one is built from filters only
                // when it is missing.
                newQuery.addParameter("i", String.valueOf(poiList.size()));
                if (!newQuery.hasParameter("flt")) {
                    newQuery.addParameter("flt", DataQuery.buildFilterParameter(filters));
                }
                // The fifth argument is true here and false in onTextSelected, which is the only
                // difference between the two setup calls.
                newQuery.setup(index, this.getId(), this.getId(), null, true, false, poi);
                activity.executeRequest(newQuery);
            } else {
                listView.setRefreshState(false, 3);
            }
        }
    }

    /**
     * 是否能继续加载更多
     */
    private boolean canLoadMore() {
        // When totalCount is above 1 it is the bound; otherwise resultLimit is. For example,
        // totalCount 45 with 40 rows loaded gives true, while totalCount 1 with resultLimit 0
        // gives false for any list.
        return totalCount > 1 ? poiList.size() < totalCount : poiList.size() < resultLimit;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = this.inflater.inflate(R.layout.view_poi, container, false);
        filterContainer = (ViewGroup) contentView.findViewById(R.id.filter_container);
        listView = (SpringbackListView)contentView.findViewById(R.id.poi_item_listview);
        // The header row holds tipView, which shows selectedPoi's name and opens that POI on
        // click.
        View headView = this.inflater.inflate(R.layout.springback_header, null);
        listView.setHeader(headView, false);
        tipView = (TextView) headView.findViewById(R.id.tip_view);
        
        loadingFooter = this.inflater.inflate(R.layout.loading_footer, null);
        listView.addFooterView(loadingFooter);
        footerView = loadingFooter;
        endFooter = this.inflater.inflate(R.layout.end_footer, null);
        
        hintView = contentView.findViewById(R.id.hint_view);
        bottomBar = contentView.findViewById(R.id.bottom_bar);
        queryingView = (QueryingView) contentView.findViewById(R.id.querying_view);
        emptyView = contentView.findViewById(R.id.empty_view);
        statusText = (TextView) emptyView.findViewById(R.id.status_text);
        emptyTextView = (TextView)emptyView.findViewById(R.id.empty_text);
        retryView = (RetryView)contentView.findViewById(R.id.retry_view);
        navigationWidget = (NavigationWidget)contentView.findViewById(R.id.navigation_widget);
        // Retry clicks come back to onRetry.
        retryView.setRetryCallback(this,statsTag);
        
        listView.setOnItemClickListener(new PoiItemClickListener(this));
        // Refresh callbacks go to PoiScrollListener, which calls loadMore when it gets false.
        listView.setOnRefreshListener(new PoiScrollListener(this));

        bottomBar.setOnClickListener(this);
        tipView.setOnClickListener(this);

        // refreshTask is a field initializer, so it is already set here. It reposts notifyTask, so
        // repeated refresh requests collapse into one pending notifyDataSetChanged.
        adapter = new HotelListAdapter(activity, poiList, refreshTask, this.toString());
        listView.setAdapter(adapter);

        return contentView;
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        // This tag prefixes the stats event names logged by this page and its helper listeners,
        // and it is passed to retryView and filterView.
        statsTag = "AC";

        super.initialize(savedInstanceState);
    }

    @Override
    public void clearListener(ShareTask shareTask) {
        super.clearListener(shareTask);
        // After the base class handles the task, the list's refresh indicator is ended.
        listView.completeRefresh(false);
    }

    @Override
    public void onTextSelected(String text) {
        // Rebuilds the buttons from filters, then re-sends a copy of the stored query from index 0
        // with a new "flt" built from the current filters, replacing any earlier value. With no
        // stored query, only the popup is dismissed.
        FilterListView.setupButtons(filterContainer, filters, activity, this);

        final DataQuery mQuery = this.query;
        if (mQuery == null) {
            postDismiss();
        } else {
            DataQuery newQuery = new DataQuery(mQuery);
            Poi poi = mQuery.getPoi();
            int index = mQuery.getCityId();
            newQuery.addParameter("i", "0");
            newQuery.addParameter("flt", DataQuery.buildFilterParameter(filters));
            newQuery.setup(index, this.getId(), this.getId(), null, false, false, poi);
            activity.executeRequest(newQuery);
            // Calling setKeyword with the unchanged keyword resets the title and, when a task is
            // attached, shows the QUERYING state while the request runs.
            this.setKeyword(keyword);
            postDismiss();
        }
    }

    /**
     * 执行查询后，处理返回结果，填充到ListView里；或者处理错误码
     */
    @Override
    public void unsetListener(ShareTask shareTask) {
        super.unsetListener(shareTask);
        // The task's first item is the finished query. Its "subty" value sets the adapter view
        // mode, which this render and later ones depend on.
        DataQuery mQuery = (DataQuery) shareTask.getFirstItem();
        final String subty = mQuery.getParameter("subty");
        adapter.setViewMode(subty);
        if("1".equals(subty)){
        	retryView.setMessage(R.string.busline_section_section, false);
        }
        listView.completeRefresh(false);
        // A stopped query changes nothing beyond ending the refresh.
        if (!mQuery.isStop()) {
            listView.setFooterLoading(false);

            // When handleResponseError takes the response, the page is only marked dirty and the
            // shown list stays as it was.
            if(BaseActivity.handleResponseError(mQuery, activity, activity.isPageInStack(R.id.page_user_center), this.getId(), this.getId(), this.getId(), negativeListener)){
                dirty = true;
                return;
            }
            
            FilterData filterData = mQuery.getResponse();
            if (filterData != null) {
                if (filterData.getResponseCode() == 200) {
                    // flt_s is removed once a 200 response arrives; this same query may become the
                    // stored base for paging and filtering.
                    if (mQuery.hasParameter("flt_s")) {
                        mQuery.removeParameter("flt_s");
                    }
                    
                    FilterDetailResponse filterDetailResponse = (FilterDetailResponse) mQuery.getResponse();
                    
                    BuslineResult buslineResult = filterDetailResponse.getDetail();
                    if (buslineResult != null) {
                        BuslineRequest request = new BuslineRequest(activity);
                        request.setup(mQuery.getCityId(), mQuery.getParameter("k"), 0, false, R.id.page_traffic_result, context.getString(R.string.stats_query));
                        request.setResult(buslineResult);
                        // A busline result (type 1) skips this list and opens the busline result
                        // page. This page is taken out of the back stack.
                        if (buslineResult.getType() == 1) {
                            filterDetailResponse.clearDetail();
                            this.navigateAfterQuery(mQuery);
                            activity.removePage(this.getId());
                            activity.getTrafficResultFragment().loadResult(request, mQuery);
                            activity.openPage(R.id.page_traffic_result);
                            return;
                        }
                    }
                    
                    // Results exist when either option group has a non-empty option list.
                    // Otherwise a first page shows EMPTY and a turn-page response is dropped
                    // without any change.
                    if ((filterDetailResponse.getPrimaryOptions() != null && filterDetailResponse.getPrimaryOptions().getOptions() != null && filterDetailResponse.getPrimaryOptions().getOptions().size() > 0)
                          || (filterDetailResponse.getSecondaryOptions() != null && filterDetailResponse.getSecondaryOptions().getOptions() != null && filterDetailResponse.getSecondaryOptions().getOptions().size() > 0)) {
                        query = mQuery;
                        state = HOTEL_LIST;

                        List<Poi> newPoiList = null;
                        List<Poi> options = null;
                        OptionGroup secondOptions = filterDetailResponse.getSecondaryOptions();
                        if (secondOptions != null) {
                            // resultLimit and the rows to append come from the secondary group on
                            // every response, whether first page or later page.
                            resultLimit = secondOptions.getTimestamp();
                            options = secondOptions.getOptions();
                        } else {
                            resultLimit = 0;
                        }
                        OptionGroup firstOptions = filterDetailResponse.getPrimaryOptions();
                        // A first-page response resets the counts, the selection and the list, and
                        // scrolls to the top. A turn-page response skips this block and only
                        // appends the secondary options below.
                        if (!mQuery.isTurnPage()) {
                            totalCount = 0;
                            selectedPoi = null;
                            poiList.clear();
                            // Posted rather than run now, so the scroll happens after
                            // notifyDataSetChanged below.
                            activity.getHandler().post(new ScrollToTopTask(this));

                            if (firstOptions != null) {
                                totalCount = firstOptions.getTimestamp();
                                newPoiList = firstOptions.getOptions();
                            }

                            Poi poi = mQuery.getPoi();
                            // With no primary results but a uuid on the query's POI, that POI
                            // becomes the single primary result with type code 2.
                            if (totalCount ==0 && !TextUtils.isEmpty(poi.getUuid())) {
                                totalCount = 1;
                                poi.setTypeCode(2);
                                poi.markDirty();
                                newPoiList = new ArrayList<Poi>();
                                newPoiList.add(poi);
                            }

                            // A single primary result with a secondary group present goes to the
                            // header as selectedPoi instead of into the list. For example,
                            // totalCount 1 and resultLimit 12 put the lone POI in tipView, and
                            // poiList then holds only secondary options.
                            if (totalCount == 1 && resultLimit > 0) {
                                selectedPoi = newPoiList.get(0);
                                newPoiList.get(0).markDirty();
                            } else if (newPoiList != null) {
                                poiList.addAll(newPoiList);
                            }
                        }

                        if (options != null) {
                        	if("1".equals(subty)){
                        		// With a "subty" of "1", each secondary option gets sort index 14
                        		// before it is appended.
                        		for(int i = options.size() - 1; i >= 0 ; i--){
                        			options.get(i).setSortIndex(14);
                        		}
                        	}
                            poiList.addAll(options);
                        }

                        navigateAfterQuery(mQuery);

                        // The footer's loading flag follows canLoadMore, which now sees the
                        // updated poiList and counts.
                        listView.setFooterLoading(canLoadMore());

                        // query was just set to mQuery, so these are the response's filters; a
                        // missing or empty list keeps the current buttons.
                        List<FilterNode> newFilters = query.getFilterList();
                        if (newFilters != null && newFilters.size() > 0) {
                            updateFilter(newFilters);
                        }
                    } else { // 处理没有得到任何结果的情况
                        if (mQuery.isTurnPage()) {
                            return;
                        }

                        state = EMPTY;
                    }

                    // Both the results case and the first-page empty case reach this point.
                    refreshTitle(mQuery);
                    updateViewState();
                    adapter.notifyDataSetChanged();

                    // When more pages can load, loadMoreCheck runs a second later and clicks the
                    // footer if the whole list fits from the first row, so a short first page
                    // keeps paging.
                    if (listView.isFooterEnabled()) {
                        activity.getHandler().postDelayed(loadMoreCheck, 1000);
                    }
                } else {
                    if (!mQuery.isTurnPage()) {
                        // R.id.page_none 表示使用默认的错误提示
                        int messageId = R.id.page_none;
                        // Only a "subty" of "1" maps codes 702 and 703 to date messages. Any other
                        // code or mode uses the query's generic error string.
                        if ("1".equals(subty)) {
                            int responseCode = filterData.getResponseCode();
                            if (responseCode == 702) {
                                messageId = R.string.err_date_invalid;
                            } else if (responseCode == 703) {
                                messageId = R.string.err_date_too_far;
                            }
                        }
                        if (messageId == R.id.page_none) {
                            retryView.setMessage(BaseActivity.getErrorStringId(mQuery), true);
                        } else {
                            retryView.setMessage(messageId, false);
                        }
                        state = RETRY;
                        updateViewState();
                    }
                }
            } else {
                // No response data at all: a turn-page request restarts the list's refreshing,
                // while a first page shows the no-internet retry view.
                if (mQuery.isTurnPage()) {
                    listView.startRefreshing();
                } else {
                    retryView.setMessage(R.string.error_no_internet, true);
                    state = RETRY;
                    updateViewState();
                }
            }
        }
    }

    public void setKeyword(final String keyWord) {
        this.keyword = keyWord;

        // Works on the task attached as listener; with no attached query, only the keyword is
        // stored.
        final DataQuery mQuery = (DataQuery)listener.getFirstItem();
        if (mQuery != null) {
            // A query from another page drops the stored query, filters, selection and filter bar,
            // so results from an earlier search are not mixed in.
            if (mQuery.getSourceViewId() != getId()) {
                query = null;
                filterContainer.setVisibility(View.GONE);
                selectedPoi = null;
                filters.clear();
            }
            String noContentLongMessage;
            // The empty text depends on the query POI's sort index: 1 and 4 each pick their own
            // message, 4 with the city name, and any other value uses the generic one.
            int orderBy = mQuery.getPoi().getSortIndex();
            if (orderBy == 1) {
                noContentLongMessage = context.getString(R.string.no_content_long_message_navigation);
            } else if(orderBy == 4){
                noContentLongMessage = context.getString(R.string.no_content_long_message_operating, MapEngine.getCityInfo(mQuery.getCityId()).getName());
            } else {
                noContentLongMessage = context.getString(R.string.no_content_long_message);
            }
            emptyTextView.setText(noContentLongMessage);
            
            title = activity.getString(R.string.title_poi_list);

            state = QUERYING;
            this.updateViewState();
        }
    }

    @Override
    public void hide() {
        super.hide();

        // poiList is shared with the adapter, so it is cleared and the adapter notified.
        // Forgetting the query also stops loadMore and onKeyDown from acting on old results.
        if (poiList != null) {
            poiList.clear();
            adapter.notifyDataSetChanged();
        }
        query = null;
    }

    @Override
    public void onRetry() {
        // Every task item has its stored response cleared and is run again. setKeyword then shows
        // QUERYING.
        if (items != null) {
            for(int i = 0; i < items.size(); i++) {
                ResponseData data = (ResponseData) items.get(i);
                data.setResponse((FilterData)null);
            }
            activity.executeTasks(items);
        }
        this.setKeyword(keyword);
    }

    @Override
    public void dismissPopup() {
        super.dismissPopup();
    }

    @Override
    public void attachToBar() {
        // The right title-bar button goes to onClick's right_btn case, which shows the visible
        // results on the map.
        super.attachToBar();
        rightButton.setBackgroundResource(R.drawable.btn_map);
        rightButton.setOnClickListener(this);

        // When commitChanges returns false, the adapter and view state are refreshed and the
        // delayed footer check is scheduled again.
        if (!this.commitChanges()) {
            refreshAdapter();
    
            if (listView.isFooterEnabled()) {
                activity.getHandler().postDelayed(loadMoreCheck, 1000);
            }
            
            this.updateViewState();
        }
    }

    public List<Poi> getPoiList() {
        return poiList;
    }

    @Override
    public void onClear() {
        postDismiss();
        // Paging continues only when the footer is enabled and the filter view is in multi-select;
        // filterView is set by the first filter-button click.
        if (listView.isFooterEnabled() && filterView.isMultiSelect()) {
            loadMore();
        }
    }

    public void clearKeyword() {
        this.setKeyword(null);
    }

    /**
     * Returns to the search page, back down the stack when it is there, with the keyword passed as
     * "input_text" (only when it is non-empty) in its input.
     */
    final void returnWithKeyword() {
        stats.logArgs(statsTag+"BA");
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(keyword)) {
            intent.putExtra("input_text", keyword);
        }
        // The search box is filled from the extra, and getStringExtra gives null when no extra was
        // added, so an empty keyword clears the box.
        activity.getPoiSearchFragment().searchEditText.setText(intent.getStringExtra("input_text"));
        if (!activity.popToPage(R.id.page_poi_search)) {
            activity.openPage(R.id.page_poi_search, intent);
        }
    }
    
    /**
     * Package-private so PoiRefreshTask can remove and repost this same instance.
     */
    Runnable notifyTask = new PoiNotifyTask(this);

    private Runnable refreshTask = new PoiRefreshTask(this);

    /**
     * Posted with a one-second delay after results arrive and when the page attaches to the bar.
     */
    private Runnable loadMoreCheck = new PoiLoadMoreCheck(this);
    
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.tip_view:
                // The header POI is logged and opened as position 0.
                if (selectedPoi != null) {
                    stats.logArgs(statsTag+"ZG", 0, selectedPoi.getUuid(), selectedPoi.getName());
                    // A selected POI with sort index 15 and status 1 asks the detail page to
                    // refresh before it is shown.
                    if (selectedPoi.getSortIndex() == 15 && selectedPoi.getStatus() == 1) {
                        activity.getPoiDetailFragment().requestRefresh();
                    }
                    activity.openPage(R.id.page_poi_detail);
                    activity.getPoiDetailFragment().showPoi(selectedPoi, 0);
                }
                break;
            case R.id.right_btn:
                // The map opens only when results are on screen, starting from the first visible
                // row.
                if (!poiList.isEmpty() && state == HOTEL_LIST) {
                    stats.logArgs(statsTag+"ZB");
                    showPoiPage(listView.getFirstVisiblePosition());
                }
                break;
            case R.id.bottom_bar:
                returnWithKeyword();
                break;

            // Any other clicked view is taken as a filter button, and its tag must hold a Byte
            // giving the filter type.
            default:{
                // Footer state 2 counts as scrolling. While QUERYING, a filter click is ignored
                // unless the footer is in that state, and any running task is stopped before the
                // popup opens.
                boolean scrolling = listView.getFooterState() == 2;
                if (state == QUERYING && !scrolling) {
                    break;
                }
                if (listener != null) {
                    listener.stopSharing();
                }
                listView.completeRefresh(false);
                TitleBar titleBar = this.titleBar;
                stats.logArgs(statsTag + "ZC");
                // The popup and filterView are built once and reused; dismissing the popup logs a
                // stats event through FilterDismissListener.
                if (popupWindow == null) {
                    filterView = new FilterListView(activity);
                    popupWindow = new PopupWindow(filterView);
                    popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    popupWindow.setFocusable(true);
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    popupWindow.setAnimationStyle(-1);
                    popupWindow.update();
                    popupWindow.setOnDismissListener(new FilterDismissListener(this));
                }
                popupWindow.showAsDropDown(titleBar, 0, 0);
                byte type = (Byte) v.getTag();
                // filterView gets the page's own filters list, the same list onTextSelected builds
                // "flt" from.
                filterView.setData(filters, type, this, scrolling, statsTag);
            }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean value = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back from RETRY or EMPTY, with a stored query, shows the last results again and
            // restores the filters and title, and the key is consumed. In every other case false
            // is returned.
            if (state != HOTEL_LIST && state != QUERYING) {
                DataQuery mQuery = query;
                if (mQuery != null) {
                    stats.logArgs("ZA");
                    state = HOTEL_LIST;
                    updateViewState();
                    updateFilter(mQuery.getFilterList());
                    refreshTitle(mQuery);
                    value = true;
                }
            }
        }
        return value;
    }

    public void refreshAdapter() {
        // adapter stays null until createView runs.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
    
    public DataQuery getQuery(){
    	return query;
    }
	
}
