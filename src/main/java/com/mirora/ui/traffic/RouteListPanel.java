package com.mirora.ui.traffic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.map.MapBuslineHelper;
import com.mirora.model.Busline;
import com.mirora.model.RouteRequest;
import com.mirora.model.Stop;
import com.mirora.model.StoreItem;
import com.mirora.share.ShareHelper;
import com.mirora.ui.BaseContentView;
import com.mirora.ui.common.SelectedItemAdapter;
import com.mirora.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 公交线路详情: one bus line with its stops, numbered in order. A stop row focuses that stop on the
 * map. When the result list held several lines, the title opens them in a popup.
 */
public final class RouteListPanel extends BaseContentView implements View.OnClickListener {

    ListView listView;
    HighlightAdapter adapter;
    private TextView nameView;
    private TextView infoView;
    /**
     * The favourite button, kept in step with whether storeItem is stored.
     */
    Button dialogTag;

    /**
     * Stop names of the shown line, one row each.
     */
    List steps = new ArrayList();
    /**
     * The lines of the result list, for the title popup.
     */
    List routeItems = new ArrayList();
    private List<String> routeTitles = new ArrayList<String>();
    private SelectedItemAdapter titleAdapter;

    Busline selectedRoute;
    StoreItem storeItem;
    int selectedIndex = -1;
    /**
     * The highlighted stop row, or null when none is.
     */
    Integer routeState;
    String keyword;

    public RouteListPanel(Sphinx sphinx) {
        super(sphinx);
    }

    @Override
    public final View createView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle) {
        contentView = inflater.inflate(R.layout.traffic_busline_result_detail, container, false);
        nameView = (TextView) contentView.findViewById(R.id.name_txv);
        infoView = (TextView) contentView.findViewById(R.id.content_txv);
        listView = (ListView) contentView.findViewById(R.id.list_view);
        dialogTag = (Button) contentView.findViewById(R.id.delete_store);
        ClickHandler clickHandler = new ClickHandler(this, (byte) 0);
        contentView.findViewById(R.id.add_store).setOnClickListener(clickHandler);
        dialogTag.setOnClickListener(clickHandler);

        adapter = new HighlightAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ListItemClickListener(this));
        titleAdapter = new SelectedItemAdapter(activity, routeTitles);
        return contentView;
    }

    @Override
    public final void initialize(Bundle bundle) {
        super.initialize(bundle);
        statsTag = "BJ";
    }

    /**
     * Shows line index of the result list of keyword, draws it on the map and fits it on screen.
     */
    public final void setData(Busline busline, int index, String keyword) {
        this.keyword = keyword;
        routeItems.clear();
        routeTitles.clear();
        List lines = activity.getTrafficResultFragment().getItems();
        if (lines != null) {
            routeItems.addAll(lines);
        }
        for (int i = 0, size = routeItems.size(); i < size; i++) {
            routeTitles.add(activity.getString(R.string.format_title_index_numbertext, i + 1,
                    ((Busline) routeItems.get(i)).getName()));
        }
        routeState = null;
        showRoute(busline, index, null);
        selectRoute(0);
    }

    /**
     * Fills the rows from busline's stops, keeps state as the highlighted row, and draws the line.
     */
    final void showRoute(Busline busline, int index, Integer state) {
        if (busline == null) {
            return;
        }
        setRoute(busline, index, state);
        activity.clearMap();
        MapBuslineHelper.showBusline(activity, activity.getHandler(), activity.getMapView(), busline);
        MapBuslineHelper.focusBusline(busline, activity.getMapView(), activity);
    }

    private void setRoute(Busline busline, int index, Integer state) {
        selectedRoute = busline;
        storeItem = busline;
        selectedIndex = index;
        routeState = state;
        loadSteps();
        titleAdapter.selectedItem = index >= 0 && index < routeTitles.size() ? routeTitles.get(index) : null;
    }

    /**
     * Rebuilds the rows from the stops of the shown line.
     */
    final void loadSteps() {
        steps.clear();
        if (selectedRoute != null && selectedRoute.getStops() != null) {
            for (Stop stop : selectedRoute.getStops()) {
                steps.add(stop.getName());
            }
        }
        adapter.setSelectedIndex(routeState == null ? -1 : routeState.intValue());
        adapter.notifyDataSetChanged();
    }

    /**
     * Highlights stop row position and scrolls it to the top of the list.
     */
    final void selectRoute(int position) {
        if (position < 0 || position >= steps.size()) {
            return;
        }
        routeState = Integer.valueOf(position);
        adapter.setSelectedIndex(position);
        adapter.notifyDataSetChanged();
        listView.post(new ScrollToPositionTask(this, position));
    }

    /**
     * The share menu of the line, its map picture taken around its first stop as the map shows it.
     */
    final void share(StoreItem item) {
        if (!(item instanceof Busline)) {
            return;
        }
        List stops = ((Busline) item).getStops();
        ShareHelper.share(activity, item, stops == null || stops.isEmpty() ? null : ((Stop) stops.get(0)).getLocation(), statsTag);
    }

    @Override
    public final void attachToBar() {
        super.attachToBar();
        rightButton.setVisibility(View.INVISIBLE);
        if (selectedRoute == null) {
            return;
        }
        titleView.setText(selectedRoute.getName());
        nameView.setText(selectedRoute.getName());
        String remark = selectedRoute.getRemark();
        infoView.setText(remark == null || remark.length() == 0 ? selectedRoute.formatLength(context)
                : selectedRoute.formatLength(context) + "  " + remark);
        DialogUtil.updateFavoriteButton(activity, dialogTag, selectedRoute.exists(context));
        // More than one line in the result list: the title switches between them.
        if (routeItems.size() > 1) {
            titleView.setText(context.getString(R.string.select_list_title_buslien,
                    RouteRequest.getNumberText(activity, selectedIndex + 1)));
            titleView.setBackgroundResource(R.drawable.title_content_btn_selector);
            titleView.setOnClickListener(this);
        }
    }

    @Override
    public final void onClick(View view) {
        titleBar.showListPopup(titleAdapter, new RouteItemClickListener(this), statsTag);
        titleAdapter.notifyDataSetChanged();
    }

    public final Busline getSelectedBusline() {
        return selectedRoute;
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Takes busline, at position in the result list, as picked on the result map page, which
     * has already drawn it.
     */
    public final void selectBusline(Busline busline, int position) {
        setRoute(busline, position, null);
    }
}
