/*
 * Page that lists the bus stops matching a keyword, loaded one page at a time. load replaces the
 * stop list for a new search or appends to it for a turn-page request. While fewer stops than the
 * server total are loaded, it keeps the footer loading and posts SuggestLoadMoreRunnable after 1
 * s. When a request finishes, unsetListener sends a line result to the busline result page and a
 * stop result back into this page's load. The helpers created in createView share listView,
 * request, result, stops and the selection fields through package access.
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
import com.mirora.ui.BaseContentView;
import com.mirora.widget.SpringbackListView;

import java.util.ArrayList;
import java.util.List;

public final class TrafficSuggestFragment extends BaseContentView {

    SpringbackListView listView;
    TrafficListAdapter adapter;
    private TextView emptyView;
    BuslineRequest request;
    BuslineResult result;
    private Runnable loadMore;
    /**
     * Live list read by the adapter and the helpers. A new search replaces it and a turn-page
     * request adds to it.
     */
    List stops = new ArrayList();
    TrafficItemView selectedView;
    /**
     * Integer.MAX_VALUE matches no position, meaning no row is selected; a fresh load resets it.
     */
    int selectedPosition = Integer.MAX_VALUE;

    public TrafficSuggestFragment(Sphinx sphinx) {
        super(sphinx);
        emptyView = null;
        // One runnable instance is reused, so every post schedules the same check.
        loadMore = new SuggestLoadMoreRunnable(this);
    }
    
    @Override
    public final View createView(LayoutInflater layoutinflater, ViewGroup container, Bundle bundle) {
        contentView = inflater.inflate(R.layout.traffic_result, container, false);
        listView = (SpringbackListView)contentView.findViewById(R.id.list_view);
        // This page has only the loading footer; it never swaps in an end footer.
        View view = inflater.inflate(R.layout.spring_back_list_footer, null);
        listView.addFooterView(view);
        emptyView = (TextView)contentView.findViewById(R.id.content_txv);
        listView.setOnRefreshListener(new SuggestSpringbackListener(this));
        listView.setOnItemClickListener(new TrafficItemClickListener(this));
        listView.setOnScrollListener(new TrafficScrollListener(this));
        listView.setOnTouchListener(new TrafficTouchListener(this));
        adapter = new TrafficListAdapter(this);
        listView.setAdapter(adapter);
        return contentView;
    }
    
    @Override
    public final void initialize(Bundle bundle) {
        super.initialize(bundle);
        // statsTag is the prefix of every stats key this page's helpers log.
        statsTag = "BJ";
    }
    
    @Override
    public final void clearListener(ShareTask sharetask) {
        super.clearListener(sharetask);
    }

    public final void load(BuslineRequest request) {
        // Any refresh in progress and the footer's loading state are ended before new data is
        // applied.
        listView.completeRefresh(false);
        listView.setFooterLoading(false);
        this.request = request;
        result = this.request.getResult();
        // A turn-page request without a result restarts refreshing and leaves the list unchanged.
        if (this.request.isTurnPage()) {
            if (this.request.getResult() == null) {
                listView.startRefreshing();
                return;
            }
            List list = result.getStops();
            if (list != null) {
                stops.addAll(list);
                adapter.notifyDataSetChanged();
            }
        } else {
            // A new search replaces the stops and clears the selection.
            stops.clear();
            List list = result.getStops();
            if (list != null) {
                stops.addAll(list);
            }
            selectedPosition = Integer.MAX_VALUE;
        }
        // The adapter is notified even when the new result has no stops, so a cleared list redraws
        // empty.
        adapter.notifyDataSetChanged();
        // getTotalCount is the number on the server. E.g. with 20 of 45 stops loaded, the footer stays loading
        // and a poll runs after 1 s.
        if (stops.size() >= result.getTotalCount()) {
            listView.setFooterLoading(false);
        } else {
            listView.setFooterLoading(true);
            activity.getHandler().postDelayed(loadMore, 1000L);
        }
    }
    
    /**
     * Starts a new stop search in the current request's city, so request must already be set. It
     * passes 0 and false, where the springback listener passes the loaded count and true.
     */
    protected final void search(String s) {
        BuslineRequest buslinerequest = new BuslineRequest(context);
        buslinerequest.setup(request.getCityId(), s, 0, false, getId(), context.getString(R.string.busline_stop_station));
        activity.executeRequest(buslinerequest);
    }
    
    @Override
    public final void unsetListener(ShareTask sharetask) {
        super.unsetListener(sharetask);
        // The task's first item must be a BuslineRequest.
        BuslineRequest buslinerequest = (BuslineRequest)sharetask.getFirstItem();
        BuslineResult buslineresult = buslinerequest.getResult();
        // A turn-page request without a result restarts refreshing. Any other request without a
        // result shows the no-stop toast below.
        if (buslinerequest.isTurnPage() && buslineresult == null) {
            listView.startRefreshing();
            return;
        }
        if (buslineresult == null) {
            activity.showToast(R.string.traffic_task_error_no_stop_result, Toast.LENGTH_SHORT);
            return;
        }
        // A line result (type 1) opens the busline result page and a stop result (2) hands the
        // request to the stop list. Both need a non-empty list; other types do nothing.
        if (buslineresult.getType() == 1 || buslineresult.getType() == 2) {
            // The toast appears only when both the busline list and the stop list are null or
            // empty.
            if ((buslineresult.getBuslines() == null || buslineresult.getBuslines().size() <= 0) && (buslineresult.getStops() == null || buslineresult.getStops().size() <= 0)) {
                activity.showToast(R.string.service_exception_no_results, Toast.LENGTH_SHORT);
                return;
            }
            if (buslineresult.getType() == 1) {
                // The result page is loaded before it is opened.
                activity.getTrafficResultFragment().load(buslinerequest);
                activity.openPage(R.id.page_traffic_result);
                return;
            }
            if (buslineresult.getType() == 2) {
                // The request goes through the activity's suggest fragment, which replaces or
                // extends this page's stops.
                activity.getTrafficSuggestFragment().load(buslinerequest);
                return;
            }
        }
    }
    
    @Override
    public final void attachToBar() {
        super.attachToBar();
        rightButton.setVisibility(View.GONE);
        // The header shows the keyword and the server total and reads request and result, so load
        // must have run first.
        emptyView.setText(context.getString(R.string.query_result_count_no_location, new Object[] {
            request.getKeyword(), Integer.valueOf(result.getTotalCount())
        }));
        titleView.setText(context.getString(R.string.traffic_suggeest_title));
        // While the footer is enabled, more stops remain, so showing the page again starts another
        // delayed check.
        if (listView.isFooterEnabled()) {
            activity.getHandler().postDelayed(loadMore, 1000L);
        }
        if (active) {
            listView.setSelectionFromTop(0, 0);
        }
    }
}
