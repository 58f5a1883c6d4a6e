/*
 * Builds the list behind the popup title and handles taps on the title and buttons. setup fills
 * the label list and the adapter's selectedItem, and the adapter is created in createView, so
 * setup must run after createView. attachToBar sets the title and makes it open the list when
 * there is more than one label. ItemClickListener, which shares the adapter and statsTag, reacts
 * to picks. Tags "BO" and "BP" instead turn the right button into a confirm button. That button
 * saves the map data at the centre and passes the result to LocationPickCallback.
 */
package com.mirora.ui.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.app.map.projection.Projection;
import com.app.AppState;
import com.mirora.map.MapDataRequest;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.map.MapView;
import com.mirora.model.Busline;
import com.mirora.model.RouteRequest;
import com.mirora.model.RouteSegment;
import com.mirora.ui.BaseContentView;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup whose title opens a list of bus lines (tag "BM") or route segments (tag "BN") from the
 * current response. The tag passed to setup() picks the list and the title text.
 */
public final class SelectListFragment extends BaseContentView implements View.OnClickListener {

    private String title;
    private View hintView;
    private Button leftButton2;
    private Button rightButton2;

    /**
     * Shared with ItemClickListener, which writes the picked label into selectedItem.
     */
    SelectedItemAdapter adapter;
    /**
     * Labels shown by the adapter; the same list object is passed to the adapter, so editing it
     * changes what the popup shows.
     */
    private List<String> items2 = new ArrayList<String>();

    private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(SelectListFragment.this);

    public SelectListFragment(Sphinx sphinx) {
        super(sphinx);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView  = (View) this.inflater.inflate(R.layout.popup, container, false);
        hintView = contentView.findViewById(R.id.hint_view);
        leftButton2 = (Button) contentView.findViewById(R.id.left_btn);
        rightButton2 = (Button) contentView.findViewById(R.id.right_btn);
        leftButton2.setOnClickListener(this);
        rightButton2.setOnClickListener(this);

        adapter = new SelectedItemAdapter(activity, items2);

        return contentView;
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
        statsTag = "AK";
    }

    public void setup(String title, String statsTag) {
        this.title = title;
        this.statsTag = statsTag;
        activity.getMapView().getInfoWindow().setVisible(false);

        // When the map view page or this list page is already in the page stack, the labels are
        // left empty. The title is then neither replaced nor made clickable.
        boolean lastBatch = activity.isPageInStack(R.id.view_map_page);
        if (lastBatch == false) {
            lastBatch = activity.isPageInStack(R.id.page_select_list);
        }

        adapter.selectedItem = null;
        items2.clear();
        if (lastBatch == false) {
            if (this.statsTag.equals("BM")) {
                // Labels use the same format string, index and name as ItemClickListener uses for
                // matching, so this string is highlighted as the current bus line.
                adapter.selectedItem = activity.getString(R.string.format_title_index_numbertext, activity.getRouteListPanel().getSelectedIndex() + 1, activity.getRouteListPanel().getSelectedBusline().getName());
                List<Busline> buslines = (List<Busline>) activity.getTrafficResultFragment().getItems();
                int buslinessSize = buslines.size();
                for(int i = 0; i < buslinessSize; i++) {
                    items2.add(activity.getString(R.string.format_title_index_numbertext, i + 1, buslines.get(i).getName()));
                }
            } else if (this.statsTag.equals("BN")) {
                adapter.selectedItem = activity.getString(R.string.format_title_index_numbertext, activity.getTrafficResultPanel().getSelectedIndex() + 1, activity.getTrafficResultPanel().getCurrentItem().buildSummary(activity));
                List<RouteSegment> routes = (List<RouteSegment>) activity.getRouteResultFragment().getRouteItems();
                int routesSize = routes.size();
                for(int i = 0; i < routesSize; i++) {
                    items2.add(activity.getString(R.string.format_title_index_numbertext, i + 1, routes.get(i).buildSummary(activity)));
                }
            }
        }
    }

    @Override
    public void hide() {
        super.hide();
        activity.clearMap();
    }
    
    @Override
    public void dismissPopup() {
        super.dismissPopup();
        // On dismiss the visible map area's top is pushed below the top container by the minimum
        // padding plus 18 dip; attachToBar uses the same offset without the minimum padding.
        activity.getMapView().getVisibleRect().top = activity.getTopContainerHeight() + activity.getMinimumPadding() + Projection.dipToPixels(AppState.displayMetrics.density, 18);
    }

    @Override
    public void attachToBar() {
        super.attachToBar();
        
        activity.getMapView().setTouchEnabled(false);

        titleView.setText(title);
        rightButton.setVisibility(View.INVISIBLE);
        
        contentView.setOnTouchListener(null);
        
        int pageType = activity.getLaunchMode();
        // The hint view is shown only for launch modes 4 and 5.
        if (pageType != 4 && pageType != 5) {
            hintView.setVisibility(View.GONE);
        } else {
            hintView.setVisibility(View.VISIBLE);
        }

        activity.setTopPadding(Projection.dipToPixels(AppState.displayMetrics.density, 18));
        MapView mapView = activity.getMapView();
        // 地图有效区域的左上角点纵坐标向下偏移的量
        mapView.getVisibleRect().top = activity.getTopContainerHeight() + Projection.dipToPixels(AppState.displayMetrics.density, 18);

        if (items2.size() > 0) {
            if (statsTag.equals("BM")) {
                titleView.setText(activity.getString(R.string.select_list_title_buslien, RouteRequest.getNumberText(activity, activity.getRouteListPanel().getSelectedIndex() + 1)));
            } else if (statsTag.equals("BN")) {
                titleView.setText(activity.getString(R.string.select_list_title_transportation, RouteRequest.getNumberText(activity, activity.getTrafficResultPanel().getSelectedIndex() + 1)));
            }
            // A list with one entry has nothing to choose between, so the title gets the
            // list-button background and becomes clickable only for two or more labels.
            if (items2.size() > 1) {
                titleView.setBackgroundResource(R.drawable.popup_title_list_btn);
                titleView.setOnClickListener(this);
            }
        }
        
        if (statsTag == "BO" || statsTag == "BP") {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setBackgroundResource(R.drawable.icon_sure);
            rightButton.setOnClickListener(this);
            if (statsTag == "BO") {
                titleView.setText(activity.getString(R.string.popup_title_pick_start_location));
            } else {
                titleView.setText(activity.getString(R.string.popup_title_pick_end_location));
            }
        }
        
        // The hint shown here uses the "prefs_hint_location" key and the hint_location layout.
        activity.showHint("prefs_hint_location", R.layout.hint_location);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_btn:
                // Saves map data for the current view state at the map centre;
                // LocationPickCallback then returns the picked location and finishes the activity.
                activity.loadMapData(new MapDataRequest(null, activity.getMapView().getViewState(), true), activity.getMapView().getCenterPosition(), new LocationPickCallback(this));
                break;
            case R.id.title_view:
                if (items2.size() > 0) {
                    titleBar.showListPopup(adapter, itemClickListener, statsTag);
                    // The adapter is notified after the popup opens, so rows are redrawn with the
                    // current selectedItem highlighted.
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.title_right_btn:
                stats.logArgs(statsTag+"ZB");
                activity.openPage(R.id.view_page);
                break;
            default: 
                break;
        }
    }
}
