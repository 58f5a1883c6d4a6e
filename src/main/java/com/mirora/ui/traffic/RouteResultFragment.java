/*
 * Shows the segments of one route result in a list with start and end labels. showResult stores
 * the request and route, clears the selection and refills segments. attachToBar reads route for
 * the labels, so showResult must have run since the last hide or back key, either of which sets
 * route to null. The row, scroll, touch and item-click listeners all share this fragment's
 * selectedRow, selectedIndex and route.
 */
package com.mirora.ui.traffic;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.model.Itinerary;
import com.mirora.model.RouteRequest;
import com.mirora.ui.BaseContentView;

import java.util.ArrayList;
import java.util.List;

/**
 * 公交查询结果页面
 * 
 */
public final class RouteResultFragment extends BaseContentView {

    private BaseAdapter adapter;
    private RouteRequest result;
    private TextView startLabel = null, endLabel = null, hintView = null;
    private ListView listView = null;
    private LinearLayout footerLayout = null;
    Itinerary route = null; //显示的路线详情
    /**
     * Integer.MAX_VALUE means no segment is selected. showResult resets it, and
     * SegmentItemClickListener sets it to the clicked position.
     */
    int selectedIndex = Integer.MAX_VALUE; 
    /**
     * Set by RouteRowView on ACTION_DOWN and read by the scroll and touch listeners; it stays null
     * until a row is pressed.
     */
    RouteRowView selectedRow;
    /**
     * Raw list cleared and refilled from the route's segments on every showResult.
     */
    List segments = new ArrayList();

    public RouteResultFragment(Sphinx sphinx) {
        super(sphinx);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The layout is inflated with the fragment's own inflater field, not the method's inflater
        // argument.
        contentView = this.inflater.inflate(R.layout.route_result_body, container, false);

        startLabel = (TextView) contentView.findViewById(R.id.start);
        endLabel= (TextView) contentView.findViewById(R.id.end);
        hintView = (TextView) contentView.findViewById(R.id.hint);
        listView = (ListView) contentView.findViewById(R.id.listview);
        footerLayout= (LinearLayout) contentView.findViewById(R.id.foot);
        // All four list collaborators receive this fragment, so they share route and the selection
        // fields.
        listView.setOnItemClickListener(new SegmentItemClickListener(this));
        listView.setOnScrollListener(new RouteScrollListener(this));
        listView.setOnTouchListener(new RouteTouchListener(this));
        adapter = new RouteAdapter(this);
        listView.setAdapter(adapter);
        
        return contentView;
    }

    @Override
    public void initialize(Bundle data) {
        super.initialize(data);
        statsTag = "BG";
    }
    
    /**
     * The request must carry a non-null route. The selection is cleared and segments is refilled
     * before the adapter is notified.
     */
    public void showResult(RouteRequest request) {
        this.result = request;
        this.route = result.getRoute();
        selectedIndex = Integer.MAX_VALUE;
        segments.clear();
        segments.addAll(route.getSegments());
        // The adapter is notified only after segments holds the new route's items.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void hide() {
        super.hide();
        this.route = null;
    }
    
    @Override
    public void dismissPopup() {
        super.dismissPopup();
    }
    
    @Override
    public void attachToBar() {
        super.attachToBar();
        
        rightButton.setVisibility(View.INVISIBLE);
        
        endLabel.setVisibility(View.VISIBLE);
        // route must be non-null here; otherwise this throws NullPointerException.
        startLabel.setText(activity.getString(R.string.start_is, route.getOrigin().getName()));
        endLabel.setText(activity.getString(R.string.end_is, route.getDestination().getName()));
        
        titleView.setText(context.getString(R.string.detail));
        hintView.setVisibility(View.GONE);
        footerLayout.setVisibility(View.GONE);
        
        // Only an active page is scrolled back to its first row.
        if (active) {
            listView.setSelectionFromTop(0, 0);
        }
        
        activity.getPageNavigator().select(R.id.nav_traffic_btn);
    }

    public RouteRequest getResult() {
        return result;
    }
    
    public List getRouteItems() {
        // Returns null once route has been cleared by hide or the back key.
        return route != null ? route.getSegments() : null;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key drops the shown route before the base class handles the key.
                this.route = null;
                break;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

}
