/*
 * Shows detail pages for a list of PoiInfo2 items in a view pager. setItems stores the list,
 * scrolls to the wanted page and calls onPageChanged, which logs a report and binds the current
 * page and its neighbours to the shared views. selectItem reuses setItems with the stored list.
 * commitChanges reruns pending queries when the dirty flag is set, attachToBar resets the current
 * view after a pending refresh, and showToast puts the current item's place on the map.
 */
package com.mirora.ui.discover;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.AppState;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.map.MapEngine;
import com.mirora.model.FilterData;
import com.mirora.model.PlaceInfo;
import com.mirora.model.PoiInfo2;
import com.mirora.model.ReportRequest;
import com.mirora.model.ResponseData;
import com.mirora.model.StoreItem;
import com.mirora.widget.SpringbackCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager for PoiInfo2 detail pages. It is backed by three recycled DiscoverItemView pages.
 */
public final class DiscoverPagerFragment extends DiscoverBannerFragment
    implements View.OnClickListener, PageSelectListener {

    private List poiInfoList;
    boolean refreshPending;

    public DiscoverPagerFragment(Sphinx sphinx1) {
        super(sphinx1);
        poiInfoList = null;
        refreshPending = false;
    }

    @Override
    public final View createView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        ArrayList arraylist = new ArrayList();
        // Exactly three views are created. onPageChanged and attachToBar both find a page's view
        // by taking its index modulo this count.
        arraylist.add(new DiscoverItemView(activity, this));
        arraylist.add(new DiscoverItemView(activity, this));
        arraylist.add(new DiscoverItemView(activity, this));
        pageModel = new DiscoverPagerAdapter(arraylist);
        return super.createView(layoutinflater, viewgroup, bundle);
    }

    @Override
    public final void onPageChanged(int i) {
        super.onPageChanged(i);
        // i must index poiInfoList. With three views, pages i-1, i and i+1 land on distinct views. For
        // example, i = 4 binds view 1, page 3 goes to view 0 and page 5 to view 2.
        PlaceInfo placeinfo = ((PoiInfo2)poiInfoList.get(i)).getExtra();
        // The report is sent only when the item has place info, and its city id comes from that
        // place's position.
        if (placeinfo != null) {
            ReportRequest.report(activity, null, statsTag, i, ((PoiInfo2)poiInfoList.get(i)).getName(), MapEngine.getCityId(placeinfo.getPosition()));
        }
        // Bind the current page and its neighbours to the recycled views
        DiscoverItemView viewitem = (DiscoverItemView)pageModel.views.get(i % pageModel.views.size());
        viewitem.setData((StoreItem)poiInfoList.get(i), i);
        // Each bound view is scrolled to its top, so a reused view does not keep the offset of the
        // page it showed before.
        viewitem.scrollToTop();
        if (i - 1 >= 0) {
            viewitem = (DiscoverItemView)pageModel.views.get((i - 1) % pageModel.views.size());
            viewitem.setData((StoreItem)poiInfoList.get(i - 1), i - 1);
            viewitem.scrollToTop();
        }
        if (i + 1 < poiInfoList.size()) {
            viewitem = (DiscoverItemView)pageModel.views.get((i + 1) % pageModel.views.size());
            viewitem.setData((StoreItem)poiInfoList.get(i + 1), i + 1);
            viewitem.scrollToTop();
        }
    }

    @Override
    public final void initialize(Bundle bundle) {
        statsTag = "DE";
        // statsTag is assigned before the base initialize runs, so anything the base does there
        // already sees DE.
        super.initialize(bundle);
    }

    /**
     * Matches by identity (==). An item not in poiInfoList selects page 0.
     */
    public final void selectItem(PoiInfo2 poiinfo2) {
        // Scans from the end, so with duplicates the last match wins: an item at indexes 1 and 3
        // selects page 3.
        int j = poiInfoList.size() - 1;
        do {
            if (j < 0) {
                j = 0;
                break;
            }
            if (poiinfo2 == poiInfoList.get(j)) {
                break;
            }
            j--;
        } while (true);
        setItems(null, j, null);
    }

    /**
     * A null list keeps the current poiInfoList. The list is stored before onPageChanged reads it.
     */
    public final void setItems(List list, int i, SpringbackCallback springbackcallback) {
        if(list == null) {
        	list = poiInfoList;
        }
        
        poiInfoList = list;
        scrollToPage(list.size(), i, springbackcallback);
        onPageChanged(i);
        // 0 is the value of View.VISIBLE.
        setAllItemsVisibility(0);
    }

    @Override
    public final void hide() {
        super.hide();
        activity.getMapView().getInfoWindow().setVisible(false);
    }

    @Override
    public final boolean commitChanges() {
        // Reading and clearing dirty together means a second call with no new change returns false
        // and runs nothing.
        boolean flag1 = dirty;
        dirty = false;
        if (flag1 && items != null) {
            // Only the first query decides whether the whole batch is dropped.
            ResponseData responsedata = (ResponseData)items.get(0);
            // Without user settings, "dty" 8 queries are dropped
            if ("d".equals(responsedata.getType()) && responsedata.hasParameter("dty") && "8".equals(responsedata.getParameter("dty")) && AppState.userSettings == null) {
                items = null;
            }
            if (items != null) {
                // Every query's stored response is cleared before the batch is passed to
                // executeTasks.
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    ((ResponseData)items.get(i)).setResponse((FilterData) null);
                }
                activity.executeTasks(items);
            }
        }
        // The result reports the dirty flag even when the batch was dropped.
        return flag1;
    }

    @Override
    public final void attachToBar() {
        super.attachToBar();
        titleView.setText(R.string.tuangou_detail_title);
        boolean flag = refreshPending;
        // The pending flag is cleared whether or not a reset happens, so without user settings the
        // refresh is lost.
        refreshPending = false;
        if (flag && AppState.userSettings != null) {
            ((DiscoverItemView)pageModel.views.get(viewPager.getCurrentItem() % pageModel.views.size())).resetState();
        }
    }

    @Override
    public final void showToast() {
        PoiInfo2 poiinfo2 = (PoiInfo2)poiInfoList.get(viewPager.getCurrentItem());
        PlaceInfo placeinfo = poiinfo2.getExtra();
        // Without place info nothing happens, not even the base showToast.
        if (placeinfo != null) {
            ArrayList arraylist = new ArrayList();
            arraylist.add(placeinfo.getDetailAt(6));
            activity.showMapItems(arraylist, 0);
            activity.getSelectListFragment().setup(context.getString(R.string.tuangou_map_title), "DF");
            super.showToast();
        }
    }
}
