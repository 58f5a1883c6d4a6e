/*
 * Page that lists the buslines found for a keyword, loaded one page at a time. loadResult replaces
 * the list, or appends to it for a turn-page request, then compares the loaded count with the
 * result's total. While more remain, it keeps the loading footer and posts ResultLoadMoreRunnable
 * after 1 s. Once all are loaded, it swaps in an end footer if a follow-up DataQuery was given.
 * The helpers created in createView read and write buslines, selectedView, selectedPosition,
 * request, result and query directly. createView must run before loadResult and attachToBar, both
 * of which use listView.
 */
package com.mirora.ui.traffic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.android.b.ShareTask;
import com.mirora.model.BuslineRequest;
import com.mirora.model.BuslineResult;
import com.mirora.model.DataQuery;
import com.mirora.ui.BaseContentView;
import com.mirora.widget.SpringbackListView;

import java.util.ArrayList;
import java.util.List;

public final class TrafficResultFragment extends BaseContentView {

    SpringbackListView listView;
    private View loadingFooter;
    private TextView countView;
    private View endFooter;
    private ResultAdapter adapter = null;
    private Runnable loadMore;
    /**
     * Live list shared with ResultAdapter and the click and load-more helpers. It is cleared by
     * hide and by a load that is not a turn page.
     */
    List buslines = new ArrayList();
    /**
     * The row last touched, set by SelectableItemView on touch-down.
     */
    SelectableItemView selectedView;
    BuslineRequest request;
    BuslineResult result;
    /**
     * Tracks which of the two footers is attached, so loadResult swaps footers only when the one
     * it needs differs.
     */
    private View currentFooter;
    /**
     * Integer.MAX_VALUE matches no list position and so means no row is chosen.
     * BuslineItemClickListener sets it, and a fresh load resets it.
     */
    int selectedPosition = Integer.MAX_VALUE;
    /**
     * Follow-up place query. When it is non-null, a fully loaded list gets the end footer, and
     * BuslineItemClickListener reruns the query on a footer tap.
     */
    DataQuery query;

    public TrafficResultFragment(Sphinx sphinx) {
        super(sphinx);
        loadingFooter = null;
        endFooter = null;
        // One runnable instance is reused, so every post schedules the same check.
        loadMore = new ResultLoadMoreRunnable(this);
    }
    
    @Override
    public final View createView(LayoutInflater layoutinflater, ViewGroup container, Bundle bundle) {
        contentView = inflater.inflate(R.layout.traffic_result, container, false);
        listView = (SpringbackListView)contentView.findViewById(R.id.list_view);
        loadingFooter = inflater.inflate(R.layout.spring_back_list_footer, null);
        listView.addFooterView(loadingFooter);
        // The loading footer starts out attached; the end footer is only inflated here and stays
        // detached until loadResult needs it.
        currentFooter = loadingFooter;
        endFooter = inflater.inflate(R.layout.traffic_result_footer, null);
        countView = (TextView)contentView.findViewById(R.id.content_txv);
        listView.setOnItemClickListener(new BuslineItemClickListener(this));
        listView.setOnRefreshListener(new ResultSpringbackListener(this));
        listView.setOnScrollListener(new ScrollListener(this));
        listView.setOnTouchListener(new TouchListener(this));
        adapter = new ResultAdapter(this);
        listView.setAdapter(adapter);
        return contentView;
    }
    
    @Override
    public final void initialize(Bundle bundle) {
        super.initialize(bundle);
        // statsTag is the prefix of every stats key this page and its helpers log.
        statsTag = "BI";
    }
    
    @Override
    public final void clearListener(ShareTask sharetask) {
        super.clearListener(sharetask);
    }
    
    public final void load(BuslineRequest traffictransferrequest) {
        // Loads with no follow-up query, so this path never shows the end footer.
        loadResult(traffictransferrequest, null);
    }

    public final void loadResult(BuslineRequest request, DataQuery dataquery) {
        
        // Any refresh in progress and the footer's loading state are ended before the new data is
        // applied.
        listView.completeRefresh(false);
        listView.setFooterLoading(false);
        
        this.request = request;
        result = this.request.getResult();
        query = dataquery;
        
        // A turn-page request without a result restarts refreshing and returns, leaving the list
        // and footers as they are.
        if (this.request.isTurnPage()) {
            if (this.request.getResult() == null) {
                listView.startRefreshing();
                return;
            } else {
                List list = result.getBuslines();
                if (list != null) {
                    buslines.addAll(list);
                    adapter.notifyDataSetChanged();
                }
            }
        } else {
            // A new search replaces the list and clears the selection.
            buslines.clear();
            List list = result.getBuslines();
            if (list != null) {
                buslines.addAll(list);
                adapter.notifyDataSetChanged();
            }
            selectedPosition = Integer.MAX_VALUE;
        }
        
        // getTotalCount (the server's number) is compared with the loaded count. E.g. with 10 of
        // 25 loaded, the footer keeps loading and a poll runs after 1 s.
        if (buslines.size() >= result.getTotalCount()) {
            listView.setFooterLoading(false);
            // With a follow-up query, the end footer is shown. Clicks past the last busline are
            // handled by BuslineItemClickListener.
            if (query != null) {
                if (currentFooter != endFooter) {
                    // Both footers are removed before one is attached again, so at most one footer
                    // is on the list.
                    listView.removeFooterView(endFooter);
                    listView.removeFooterView(loadingFooter);
                    listView.setFooter(endFooter, false);
                    currentFooter = endFooter;
                }
            } else {
                if (currentFooter != loadingFooter) {
                    // The footer state is read before the swap and restored afterwards, so
                    // changing footers keeps the list's refresh state.
                    int i = listView.getFooterState();                   
                    listView.removeFooterView(endFooter);
                    listView.removeFooterView(loadingFooter);
                    listView.addFooterView(loadingFooter);
                    currentFooter = loadingFooter;                 
                    listView.setRefreshState(false, i);
                    listView.setFooterLoading(false);
                }
            }
        } else {
            listView.setFooterLoading(true);
            if (currentFooter != loadingFooter) {
                int i = listView.getFooterState();
                listView.removeFooterView(endFooter);
                listView.removeFooterView(loadingFooter);
                listView.addFooterView(loadingFooter);
                currentFooter = loadingFooter;
                listView.setRefreshState(false, i);
                listView.setFooterLoading(true);
            }
            // Schedules ResultLoadMoreRunnable. If the list by then fills more than the screen,
            // the runnable returns without loading.
            activity.getHandler().postDelayed(loadMore, 1000L);
        }
    }
    
    @Override
    public final void unsetListener(ShareTask sharetask) {
        super.unsetListener(sharetask);
        // The task's first item must be a BuslineRequest.
        BuslineRequest buslinerequest = (BuslineRequest)sharetask.getFirstItem();
        BuslineResult buslineresult = buslinerequest.getResult();
        // If the request is a turn page with no result, refreshing restarts. Otherwise getType is
        // called, so the result must not be null here.
        if (buslinerequest.isTurnPage() && buslineresult == null) {
            listView.startRefreshing();
        } else if (buslineresult.getType() == 1) {
            if (buslineresult.getBuslines() == null || buslineresult.getBuslines().size() <= 0) {
                activity.showToast(R.string.service_exception_no_results, Toast.LENGTH_SHORT);
                return;
            }
            // The current query is passed on, so the footer choice made from it stays the same
            // after the new page loads.
            activity.getTrafficResultFragment().loadResult(buslinerequest, query);
        }
    }
    
    @Override
    public final void hide() {
        super.hide();
        // Clearing on hide leaves the list empty until the next load.
        buslines.clear();
    }
    
    @Override
    public final void attachToBar() {
        super.attachToBar();
        rightButton.setVisibility(View.GONE);
        // countView shows the keyword and the server total and reads request and result, so a load
        // must have run before the page is attached.
        countView.setText(context.getString(R.string.query_result_count_no_location, new Object[] {
            request.getKeyword(), Integer.valueOf(result.getTotalCount())
        }));
        titleView.setText(context.getString(R.string.traffic_title));
        // While the footer is enabled, more pages remain, so showing the page again starts another
        // delayed check.
        if (listView.isFooterEnabled()) {
            activity.getHandler().postDelayed(loadMore, 1000L);
        }
        if (active) {
            listView.setSelectionFromTop(0, 0);
        }
    }

    /**
     * Returns the live list, the same object that getItemList returns.
     */
    public final List getItems() {
        return buslines;
    }

    public final List getItemList() {
        return buslines;
    }
}
