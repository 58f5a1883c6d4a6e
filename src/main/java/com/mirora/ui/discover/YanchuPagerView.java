/*
 * Pager host for Yanchu items. It keeps the list in yanchuList and three YanchuItemView pages that
 * are reused by index modulo three. Each page change reports the item and binds the current page
 * and its neighbours. setItems replaces or keeps the list, scrolls, rebinds and shows the pages,
 * and a pulled message goes to the page at index 0.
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
import com.mirora.model.Yanchu;
import com.mirora.widget.SpringbackCallback;

import java.util.ArrayList;
import java.util.List;

public final class YanchuPagerView extends DiscoverBannerFragment implements PulledPoiReceiver {
    List yanchuList;

    public YanchuPagerView(Sphinx paramSphinx) {
        super(paramSphinx);
    }
    
    /**
     * Three views are enough because only pages p-1, p and p+1 are bound, and these map to
     * distinct views: for page 4 they are 3, 4 and 5 modulo 3, which gives views 0, 1 and 2.
     */
    @Override
    public final View createView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        ArrayList localArrayList = new ArrayList();
        localArrayList.add(new YanchuItemView(this.activity, this));
        localArrayList.add(new YanchuItemView(this.activity, this));
        localArrayList.add(new YanchuItemView(this.activity, this));
        this.pageModel = new DiscoverPagerAdapter(localArrayList);
        return super.createView(paramLayoutInflater, paramViewGroup, paramBundle);
    }
    
    /**
     * Neighbours are bound only when they exist, so page 0 has no previous page and the last page
     * has no next page.
     */
    @Override
    public final void onPageChanged(int paramInt) {
        super.onPageChanged(paramInt);
        
        // paramInt must be a valid index into yanchuList; the report runs before any view is bound.
        ReportRequest.report(this.activity, null, this.statsTag, paramInt, ((Yanchu)this.yanchuList.get(paramInt)).getUid(), MapEngine.getCityId(((Yanchu)this.yanchuList.get(paramInt)).getPosition()));
        
        YanchuItemView localYanchuItemView1 = (YanchuItemView)this.pageModel.views.get(paramInt % this.pageModel.views.size());
        localYanchuItemView1.setData((StoreItem)this.yanchuList.get(paramInt), paramInt);
        localYanchuItemView1.scrollToTop();
        
        if (paramInt - 1 >= 0) {
            YanchuItemView localYanchuItemView2 = (YanchuItemView)this.pageModel.views.get((paramInt - 1) % this.pageModel.views.size());
            localYanchuItemView2.setData((StoreItem)this.yanchuList.get(paramInt - 1), paramInt);
            localYanchuItemView2.scrollToTop();
        }
        if (paramInt + 1 < this.yanchuList.size()) {
            YanchuItemView localYanchuItemView3 = (YanchuItemView)this.pageModel.views.get((paramInt + 1) % this.pageModel.views.size());
            localYanchuItemView3.setData((StoreItem)this.yanchuList.get(paramInt + 1), paramInt);
            localYanchuItemView3.scrollToTop();
        }
    }

    @Override
    public final void initialize(Bundle paramBundle) {
        // statsTag is set before the base initialize runs, and it is also the tag reported on each
        // page change.
        this.statsTag = "DL";
        super.initialize(paramBundle);
    }
    
    @Override
    public final void onPulledDynamicPoi(PullMessage.Message.PulledDynamicPOI pulledDynamicPOI) {
        // The pulled item is later shown on this page 0 by the item view's onTaskResult.
        this.currentPage = 0;
        YanchuItemView currentView = (YanchuItemView) this.pageModel.views.get(this.currentPage % this.pageModel.views.size());
        currentView.onPulledPoi(pulledDynamicPOI);
    }

    /**
     * Matching is by reference, so an equal but distinct object is not found. With five items and
     * the target at index 2 the loop stops at 2; with no match it reaches -1 and uses 0.
     */
    public final void showYanchu(Yanchu paramYanchu) {
        // Look for the item from the end of the list; fall back to the first page
        int i = this.yanchuList.size() - 1;
        while (true) {
            if (i < 0) {
                i = 0;
                break;
            }
            if (paramYanchu == this.yanchuList.get(i)) {
                break;
            }
            --i;
        }
        setItems(null, i, (SpringbackCallback)null);
    }
    
    /**
     * A null list keeps the current one, which showYanchu relies on. scrollToPage runs before
     * onPageChanged binds the views, and setAllItemsVisibility(0), which is View.VISIBLE, undoes
     * the INVISIBLE set by onPulledPoi.
     */
    public final void setItems(List paramList, int paramInt, SpringbackCallback paramSpringbackCallback) {
        if (paramList == null)
            paramList = this.yanchuList;
        this.yanchuList = paramList;
        scrollToPage(this.yanchuList.size(), paramInt, paramSpringbackCallback);
        onPageChanged(paramInt);
        setAllItemsVisibility(0);
    }

    @Override
    public final void attachToBar() {
        super.attachToBar();
        this.titleView.setText(R.string.yanchu_detail_title);
    }

    /**
     * Shows the pager's current item on the map as a Poi named after its place and noted with its
     * address, and sets the select list title with tag DM before the base showToast runs.
     */
    @Override
    public final void showToast() {

        Yanchu item = (Yanchu)this.yanchuList.get(this.viewPager.getCurrentItem());
        List toastItems = new ArrayList();
        Poi toastPoi = item.getPoi();
        toastPoi.setName(item.getPlaceName());
        toastPoi.setNote(item.getAddress());
        toastItems.add(toastPoi);
        this.activity.showMapItems(toastItems, 0);
        this.activity.getSelectListFragment().setup(this.context.getString(R.string.yanchu_map_title), "DM");
        
        super.showToast();
    }
    
}
