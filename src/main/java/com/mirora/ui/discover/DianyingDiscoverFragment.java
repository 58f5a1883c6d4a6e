/*
 * Shows a swipeable list of films on three reused DianyingItemView pages. A pager position maps to
 * a view by position modulo three, so each page change rebinds the current page and its two
 * neighbours. setFilms swaps or keeps the film list, scrolls, binds and makes the pages visible.
 * onPageChanged also reports each page viewed under the "DS" stats tag.
 */
package com.mirora.ui.discover;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.map.MapEngine;
import com.mirora.model.Dianying;
import com.mirora.model.PullMessage.Message.PulledDynamicPOI;
import com.mirora.model.ReportRequest;
import com.mirora.model.StoreItem;
import com.mirora.widget.SpringbackCallback;

import java.util.ArrayList;
import java.util.List;

public final class DianyingDiscoverFragment extends DiscoverBannerFragment implements PageSelectListener {
    /**
     * Dianying objects indexed by pager position. This stays null until setFilms is first called
     * with a non-null list.
     */
    List films;

    public final View createView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        List arrayList = new ArrayList();
        // Three views give the current page and each neighbour a view of its own. With positions
        // 4, 5 and 6 the views are 1, 2 and 0.
        arrayList.add(new DianyingItemView(this.activity, this));
        arrayList.add(new DianyingItemView(this.activity, this));
        arrayList.add(new DianyingItemView(this.activity, this));
        this.pageModel = new DiscoverPagerAdapter(arrayList);
        return super.createView(layoutInflater, container, savedInstanceState);
    }

    public final void initialize(Bundle savedInstanceState) {
        // The same tag prefixes the report made in onPageChanged.
        this.statsTag = "DS";
        super.initialize(savedInstanceState);
    }

    public final void onPageChanged(int position) {
        super.onPageChanged(position);
        // The city id comes from the map position of the film's cinema, so every film in the list
        // needs a Yingxun here.
        ReportRequest.report(this.activity, null, this.statsTag, position, ((Dianying) this.films.get(position)).getUid(), MapEngine.getCityId(((Dianying) this.films.get(position)).getYingxun().getPosition()));
        // Example: position 4 with three views binds view 4 % 3 = 1.
        DianyingItemView dianyingItemView = (DianyingItemView) this.pageModel.views.get(position % this.pageModel.views.size());
        dianyingItemView.setData((StoreItem) this.films.get(position), position);
        dianyingItemView.scrollToTop();
        // Also fill the neighbouring pages
        if (position - 1 >= 0) {
            // The guard above keeps the index from going negative, where Java's % would give a
            // negative view index.
            dianyingItemView = (DianyingItemView) this.pageModel.views.get((position - 1) % this.pageModel.views.size());
            dianyingItemView.setData((StoreItem) this.films.get(position - 1), position - 1);
            dianyingItemView.scrollToTop();
        }
        if (position + 1 < this.films.size()) {
            dianyingItemView = (DianyingItemView) this.pageModel.views.get((position + 1) % this.pageModel.views.size());
            dianyingItemView.setData((StoreItem) this.films.get(position + 1), position + 1);
            dianyingItemView.scrollToTop();
        }
    }

    /**
     * Looks the film up by identity, scanning from the end. A film that is not in the list falls
     * back to page 0. Passing a null list keeps the current films.
     */
    public final void selectFilm(Dianying dianying) {
        int i = 0;
        for (int size = this.films.size() - 1; size >= 0; size--) {
            if (dianying == this.films.get(size)) {
                i = size;
                break;
            }
        }
        setFilms(null, i, null);
    }

    public final void onPulledDynamicPoi(PulledDynamicPOI pulledDynamicPOI) {
        // Page 0's view fetches the film and cinema named in the message. Its batch result later
        // calls setFilms with that single film at currentPage.
        this.currentPage = 0;
        ((DianyingItemView) (BaseDiscoverItemView) this.pageModel.views.get(this.currentPage % this.pageModel.views.size())).showPoiMessage(pulledDynamicPOI);
    }

    /**
     * Order matters: scrollToPage sizes the pager before onPageChanged binds views.
     * setAllItemsVisibility(0) is View.VISIBLE, which undoes the INVISIBLE set by showPoiMessage.
     */
    public final void setFilms(List list, int currentPage, SpringbackCallback springbackCallback) {
        if (list == null) {
            list = this.films;
        }
        this.films = list;
        scrollToPage(this.films.size(), currentPage, springbackCallback);
        onPageChanged(currentPage);
        setAllItemsVisibility(0);
    }

    public final void showToast() {
        Dianying dianying = (Dianying) this.films.get(this.viewPager.getCurrentItem());
        List arrayList = new ArrayList();
        // Puts one detail of the current film's cinema into a one-item list for the map.
        arrayList.add(dianying.getYingxun().getDetailAt(8));
        this.activity.showMapItems(arrayList, 0);
        this.activity.getSelectListFragment().setup(this.context.getString(R.string.dianying_map_title), "DT");
        super.showToast();
    }

    public DianyingDiscoverFragment(Sphinx sphinx) {
        super(sphinx);
    }

    public final void attachToBar() {
        super.attachToBar();
        this.titleView.setText(R.string.dianying_detail_title);
    }
}
