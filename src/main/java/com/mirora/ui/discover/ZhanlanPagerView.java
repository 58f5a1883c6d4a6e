/*
 * Pager host for Zhanlan items. It holds zhanlanList and three ZhanlanItemView pages reused by
 * index modulo three. A page change reports the item and binds it with its neighbours. setItems
 * swaps or keeps the list, scrolls, rebinds and makes the pages visible, and a pushed message goes
 * to the page at index 0.
 */
package com.mirora.ui.discover;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.map.MapEngine;
import com.mirora.model.Poi;
import com.mirora.model.PullMessage;
import com.mirora.model.ReportRequest;
import com.mirora.model.StoreItem;
import com.mirora.model.Zhanlan;
import com.mirora.widget.SpringbackCallback;

import java.util.ArrayList;
import java.util.List;

public final class ZhanlanPagerView extends DiscoverBannerFragment implements PulledPoiReceiver {
    List zhanlanList;

    public ZhanlanPagerView(Sphinx paramSphinx) {
        super(paramSphinx);
        
    }
    
    /**
     * Three pages are enough since only p-1, p and p+1 are bound and they never share a view: for
     * page 7 these are 6, 7 and 8 modulo 3, which gives views 0, 1 and 2.
     */
    @Override
    public final View createView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        ArrayList localArrayList = new ArrayList();
        localArrayList.add(new ZhanlanItemView(this.activity, this));
        localArrayList.add(new ZhanlanItemView(this.activity, this));
        localArrayList.add(new ZhanlanItemView(this.activity, this));
        this.pageModel = new DiscoverPagerAdapter(localArrayList);
        return super.createView(paramLayoutInflater, paramViewGroup, paramBundle);
    }
    
    /**
     * Only neighbours that exist are bound, so page 0 has no previous page and the last index has
     * no next page.
     */
    @Override
    public final void onPageChanged(int paramInt) {
        super.onPageChanged(paramInt);
        
        // paramInt must index into zhanlanList; the page is reported before any view is bound.
        ReportRequest.report(this.activity, null, this.statsTag, paramInt, ((Zhanlan)this.zhanlanList.get(paramInt)).getUid(), MapEngine.getCityId(((Zhanlan)this.zhanlanList.get(paramInt)).getPosition()));
        
        ZhanlanItemView localZhanlanItemView1 = (ZhanlanItemView)this.pageModel.views.get(paramInt % this.pageModel.views.size());
        localZhanlanItemView1.setData((StoreItem)this.zhanlanList.get(paramInt), paramInt);
        localZhanlanItemView1.scrollToTop();
        if (paramInt - 1 >= 0) {
            ZhanlanItemView localZhanlanItemView2 = (ZhanlanItemView)this.pageModel.views.get((paramInt - 1) % this.pageModel.views.size());
            localZhanlanItemView2.setData((StoreItem)this.zhanlanList.get(paramInt - 1), paramInt);
            localZhanlanItemView2.scrollToTop();
        }
        if (paramInt + 1 < this.zhanlanList.size()) {
            ZhanlanItemView localZhanlanItemView3 = (ZhanlanItemView)this.pageModel.views.get((paramInt + 1) % this.pageModel.views.size());
            localZhanlanItemView3.setData((StoreItem)this.zhanlanList.get(paramInt + 1), paramInt);
            localZhanlanItemView3.scrollToTop();
        }
    }

    @Override
    public final void initialize(Bundle paramBundle) {
        // statsTag is assigned before the base initialize runs, and it is the tag each page-change
        // report carries.
        this.statsTag = "DP";
        super.initialize(paramBundle);
    }
    
    @Override
    public final void onPulledDynamicPoi(PullMessage.Message.PulledDynamicPOI pulledDynamicPOI) {
        // The pulled item returns through the item view's onTaskResult, which shows it at this
        // page 0.
        this.currentPage = 0;
        ZhanlanItemView currentView = (ZhanlanItemView) this.pageModel.views.get(this.currentPage % this.pageModel.views.size());
        currentView.onPulledPoi(pulledDynamicPOI);
    }

    /**
     * The comparison is by reference, so a distinct but equal object counts as absent. With four
     * items and the target at index 1 the loop stops at 1; with no match it ends at -1 and falls
     * back to 0.
     */
    public final void showZhanlan(Zhanlan paramZhanlan) {
        // Look for the item from the end of the list; fall back to the first page
        int i = this.zhanlanList.size() - 1;
        while (true) {
            if (i < 0) {
                i = 0;
                break;
            }
            if (paramZhanlan == this.zhanlanList.get(i)) {
                break;
            }
            --i;
        }
        setItems(null, i, (SpringbackCallback)null);
    }

    /**
     * A null list keeps the current one, as showZhanlan uses. scrollToPage runs first, then
     * onPageChanged binds the views, and setAllItemsVisibility(0), which is View.VISIBLE, reverses
     * the INVISIBLE set by onPulledPoi.
     */
    public final void setItems(List paramList, int paramInt, SpringbackCallback paramSpringbackCallback) {
        if (paramList == null)
            paramList = this.zhanlanList;
        this.zhanlanList = paramList;
        scrollToPage(this.zhanlanList.size(), paramInt, paramSpringbackCallback);
        onPageChanged(paramInt);
        setAllItemsVisibility(0);
    }

    @Override
    public final void attachToBar() {
        super.attachToBar();
        this.titleView.setText(R.string.zhanlan_detail_title);
    }

    /**
     * Puts the current pager item on the map as a Poi named after its place with its address as
     * note, and sets the select list title with tag DQ before the base showToast runs.
     */
    @Override
    public final void showToast() {

        Zhanlan item = (Zhanlan)this.zhanlanList.get(this.viewPager.getCurrentItem());
        List toastItems = new ArrayList();
        Poi toastPoi = item.getPoi();
        toastPoi.setName(item.getPlaceName());
        toastPoi.setNote(item.getAddress());
        toastItems.add(toastPoi);
        this.activity.showMapItems(toastItems, 0);
        this.activity.getSelectListFragment().setup(this.context.getString(R.string.zhanlan_map_title), "DQ");
        
        super.showToast();
    }
}
