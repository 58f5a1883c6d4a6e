/*
 * Runs on the handler's looper after LoadThread has filled loadedStations. It merges that batch
 * into the fragment's station list and updates the empty and loading views; the message contents
 * are not read.
 */
package com.mirora.ui.traffic;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.mirora.R;

import java.util.Collections;

final class LoadHandler extends Handler {
    final StationListFragment owner;
    
    LoadHandler(StationListFragment instance) {
        this.owner = instance;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        // A non-empty batch is appended and the whole list is re-sorted newest first. hasMore is
        // set again, so reaching the list end can start another load.
        if (owner.loadedStations.size() > 0) {
            owner.stations.addAll(owner.loadedStations);
            Collections.sort(owner.stations, owner.sorter);
            owner.adapter.notifyDataSetChanged();
            owner.hasMore = true;
            owner.emptyView.setVisibility(View.GONE);
        } else if (owner.stations.isEmpty()) {
            owner.emptyView.setText(R.string.result_no_used_word);
            owner.emptyView.setVisibility(View.VISIBLE);
        } else {
            owner.emptyView.setVisibility(View.GONE);
        }
        // The loading indicator hides in every branch.
        owner.loadingView.setVisibility(View.GONE);
    }
}
