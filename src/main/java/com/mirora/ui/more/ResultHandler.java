/*
 * Receives LoadThread results on the fragment's handler thread and merges them into the lists the
 * adapters show. A what of 0 means places and 1 means trips, obj is the list of rows read and arg1
 * the stored total. Any other value of what is ignored.
 */
package com.mirora.ui.more;

import android.os.Handler;
import android.os.Message;

import com.mirora.model.Poi;
import com.mirora.model.TripRecord;

import java.util.Iterator;
import java.util.List;

final class ResultHandler extends Handler {

    final FavoriteFragment fragment;

    ResultHandler(FavoriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            // The pull-to-load state is ended first, whether or not any rows came back.
            fragment.storeListView.completeRefresh(false);
            List storeList = (List) msg.obj;
            if (storeList.size() > 0) {
                fragment.rightButton.setEnabled(true);
                Iterator it = storeList.iterator();
                // A row already held, compared by equals, is removed and added again at the end,
                // so a repeat is moved rather than shown twice.
                while(it.hasNext()) {
                    Poi poi = (Poi) it.next();
                    if (fragment.storeList.contains(poi))
                        fragment.storeList.remove(poi);
                    fragment.storeList.add(poi);
                }
                fragment.storeAdapter.notifyDataSetChanged();
                // The footer stays on while the stored total is above the held count, for example
                // 25 against 20.
                fragment.storeListView.setFooterLoading(msg.arg1 > fragment.storeList.size());
                // While more rows remain, storeLoadMore is posted on the activity handler after
                // 1000 ms to keep loading if the list still fits on screen.
                if (fragment.storeListView.isFooterEnabled())
                    fragment.activity.getHandler().postDelayed(fragment.storeLoadMore, 1000);
            } else {
                // An empty page means nothing older is left, so the footer is turned off and
                // updateEmptyState can show the empty view.
                fragment.storeListView.setFooterLoading(false);
            }
            fragment.updateEmptyState();
        } else if (1 == msg.what) {
            fragment.itemListView.completeRefresh(false);
            List itemList = (List) msg.obj;
            if (itemList.size() > 0) {
                fragment.rightButton.setEnabled(true);
                Iterator it = itemList.iterator();
                while (it.hasNext()) {
                    TripRecord tripDomain = (TripRecord) it.next();
                    if (fragment.itemList.contains(tripDomain))
                        fragment.itemList.remove(tripDomain);
                    fragment.itemList.add(tripDomain);
                }
                fragment.itemAdapter.notifyDataSetChanged();
                fragment.itemListView.setFooterLoading(msg.arg1 > fragment.itemList.size());
                if (fragment.itemListView.isFooterEnabled())
                    fragment.activity.getHandler().postDelayed(fragment.itemLoadMore, 1000);
            } else {
                fragment.itemListView.setFooterLoading(false);
            }
            fragment.updateEmptyState();
        }
    }

}
