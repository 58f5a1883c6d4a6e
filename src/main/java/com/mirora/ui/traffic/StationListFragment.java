/*
 * Lists the POI rows with store_type 1, loaded in the background and shown newest first. show
 * clears the list and starts a LoadThread, which fills loadedStations and messages LoadHandler.
 * LoadHandler merges the batch, sorts it with StationComparator and refreshes the StationAdapter.
 * Reaching the list end through StationScrollListener starts another load while hasMore is set.
 * createView must run before show, because show and loadStations use the views it looks up.
 */
package com.mirora.ui.traffic;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.ui.BaseContentView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class StationListFragment extends BaseContentView {

    private final int storeType = 1;
    
    private ListView listView = null;
    
    StationAdapter adapter = null;
    
    /**
     * Rows shown by the adapter, kept sorted by descending row id; the adapter is built on this
     * same list.
     */
    List stations = new ArrayList();
    
    /**
     * Batch from the latest LoadThread run; it is filled on that thread and read by LoadHandler.
     */
    List loadedStations = new ArrayList();
    
    /**
     * Cleared when scrolling starts a load and set again only when a load returns rows, so
     * repeated scroll events at the end start one load.
     */
    boolean hasMore = true;
    
    View loadingView = null;
    
    TextView emptyView;
    
    Comparator sorter = new StationComparator(this);
    
    /**
     * Created along with the fragment, so its messages are handled on the looper of the thread
     * that constructed the fragment.
     */
    Handler handler = new LoadHandler(this);
    
    public StationListFragment(Sphinx sphinx) {
        super(sphinx);
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = this.inflater.inflate(R.layout.traffic_station_list_fragment, container, false);
        listView = (ListView) contentView.findViewById(R.id.list_view);
        loadingView = (LinearLayout) contentView.findViewById(R.id.loading);
        emptyView = (TextView) contentView.findViewById(R.id.empty_view);
        
        listView.setOnItemClickListener(new StationClickListener(this));
        listView.setOnScrollListener(new StationScrollListener(this));
        adapter = new StationAdapter(this, context, stations);
        listView.setAdapter(adapter);
        return contentView;
    }

    @Override
    public final void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        statsTag = "BE";
    }

    @Override
    public final void show() {
        super.show();
        emptyView.setVisibility(View.GONE);
        // Each show starts from an empty list, so the first load uses the Long.MAX_VALUE bound and
        // fetches every matching row again.
        stations.clear();
        adapter.notifyDataSetChanged();
        
        loadStations();
    }
    
    @Override
    public final void dismissPopup() {
        super.dismissPopup();
    }
    
    @Override
    public final void attachToBar() {
        super.attachToBar();
        titleView.setText(context.getString(R.string.traffic_station_store));
    }
    
    protected final void loadStations() {
        // LoadHandler hides the loading view again once the batch has been merged.
        new LoadThread(this).start();
        loadingView.setVisibility(View.VISIBLE);
    }
}
