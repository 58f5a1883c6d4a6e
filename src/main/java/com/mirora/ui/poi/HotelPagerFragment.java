/*
 * A banner pager of recommended hotels that pages through a list of PoiInfo using only three
 * HotelPagerItemView instances. On each page change, the current page and its neighbours are bound
 * to the view at their index modulo the view count, so each view is refilled as pages move.
 * poiList stays null until setItems supplies a list, and onPageChanged reads it.
 */
package com.mirora.ui.poi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.model.PoiInfo;
import com.mirora.ui.discover.DiscoverBannerFragment;
import com.mirora.ui.discover.DiscoverPagerAdapter;
import com.mirora.ui.discover.PageSelectListener;

import java.util.ArrayList;
import java.util.List;

public final class HotelPagerFragment extends DiscoverBannerFragment implements View.OnClickListener, PageSelectListener {
	
	private List poiList = null;

	public HotelPagerFragment(Sphinx sphinx) {
		super(sphinx);
	}
	
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Three views are enough because only the current page and its two neighbours are ever
		// bound at once.
		List views = new ArrayList();
		views.add(new HotelPagerItemView(activity, this));
		views.add(new HotelPagerItemView(activity, this));
		views.add(new HotelPagerItemView(activity, this));
		pageModel = new DiscoverPagerAdapter(views);
		return super.createView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onPageChanged(int newIndex) {
		super.onPageChanged(newIndex);
		// Page i maps to view i % 3, so pages 4, 5 and 6 use views 1, 2 and 0, and three adjacent
		// pages never share a view.
		int index = newIndex % pageModel.views.size();
		HotelPagerItemView view = (HotelPagerItemView) pageModel.views.get(index);
		view.setData((PoiInfo) poiList.get(newIndex), newIndex);
		view.scrollToTop();
		
		int prev = newIndex - 1;
		// Neighbours are bound too, so the pages next to the current one already show their data.
		// Neighbours outside the list at either end are skipped.
		if (prev >= 0) {
			index = prev % pageModel.views.size();
			view = (HotelPagerItemView) pageModel.views.get(index);
			view.setData((PoiInfo) poiList.get(prev), prev);
			view.scrollToTop();
		}
		
		int next = newIndex + 1;
		if (next < poiList.size()) {
			index = next % pageModel.views.size();
			view = (HotelPagerItemView) pageModel.views.get(index);
			view.setData((PoiInfo) poiList.get(next), next);
			view.scrollToTop();
		}
	}
	
	@Override
	public void initialize(Bundle bundle) {
		super.initialize(bundle);
		statsTag = "AN";
	}
	
	/**
     * 加载 POI 数据集合，刷新视图
     * @param items POI 数据集合，为 null 时沿用已有数据
     * @param pager ViewPager 的逻辑页索引，一般取当前页索引
     */
    public void setItems(List items, int pager) {
        // A null argument reuses the current list, which therefore must already have been set
        // once.
        final List poiInfos = items == null ? poiList : items;
        poiList = poiInfos;
    	// Sets the pager to the list's page count at the given page, then binds that page and its
    	// neighbours before making all items visible.
    	scrollToPage(poiInfos.size(), pager, null);
    	onPageChanged(pager);
    	setAllItemsVisibility(View.VISIBLE);
    }
    
    @Override
    public void attachToBar() {
    	super.attachToBar();
        titleView.setText(R.string.recommend_hotel);
    	// INVISIBLE hides the right button but keeps its space in the title bar.
    	rightButton.setVisibility(View.INVISIBLE);
    }
    
}
