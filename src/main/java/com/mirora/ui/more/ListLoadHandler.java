/*
 * Applies a finished background load on the handler's thread. Message what 0 carries a list of Poi
 * for the shop list, and what 1 carries a list of Favorite for the ticket list. In both cases arg1
 * holds the total count. New items replace equal ones, the list is re-sorted by the owner's
 * comparator and redrawn, and the footer keeps loading while fewer items than the total are held.
 */
package com.mirora.ui.more;

import android.os.Handler;
import android.os.Message;

import com.mirora.model.Poi;

import java.util.Collections;
import java.util.List;

final class ListLoadHandler extends Handler{
	
	ListLoadHandler(RecordListActivity recordListActivity) {
	    this.owner = recordListActivity;
    }
	
	@Override
	public void handleMessage(Message msg){
		if (msg.what == 0) {
			owner.shopListView.completeRefresh(false);
			List<Poi> es = (List<Poi>)msg.obj;
			if (es.size() > 0) {
				owner.rightButton.setEnabled(true);
				for (Poi e : es) {
                    // Removing before adding keeps a single copy of an item that arrives again, as
                    // judged by equals.
                    if (owner.shopItems.contains(e)) {
	                    owner.shopItems.remove(e);
                    }
					owner.shopItems.add(e);
				}
				Collections.sort(owner.shopItems, owner.comparator);
				owner.shopAdapter.notifyDataSetChanged();
				// Example: arg1 20 with 15 items held keeps the footer loading, and 20 held turns
				// it off; while loading, the refresh task is posted one second later.
				owner.shopListView.setFooterLoading(msg.arg1 > owner.shopItems.size());
				if (owner.shopListView.isFooterEnabled()) {
					owner.activity.getHandler().postDelayed(owner.shopRefresh, 1000L);
				}
			} else {
				owner.shopListView.setFooterLoading(false);
			}
			owner.updateEmptyState();
		} else if (1 == msg.what) {
			owner.ticketListView.completeRefresh(false);
			List<com.mirora.model.Favorite> es = (List<com.mirora.model.Favorite>)msg.obj;
			if (es.size() > 0) {
				owner.rightButton.setEnabled(true);
				for (com.mirora.model.Favorite e : es) {
                    if (owner.ticketItems.contains(e)) {
	                    owner.ticketItems.remove(e);
                    }
					owner.ticketItems.add(e);
				}
				Collections.sort(owner.ticketItems, owner.comparator);
				owner.ticketAdapter.notifyDataSetChanged();
				owner.ticketListView.setFooterLoading(msg.arg1 > owner.ticketItems.size());
				if (owner.ticketListView.isFooterEnabled()) {
					owner.activity.getHandler().postDelayed(owner.ticketRefresh, 1000L);
				}
			} else {
				owner.ticketListView.setFooterLoading(false);
			}
			owner.updateEmptyState();
		}
	}
	
	private final RecordListActivity owner;
};
