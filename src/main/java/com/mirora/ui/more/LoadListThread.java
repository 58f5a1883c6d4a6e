package com.mirora.ui.more;

import android.os.Message;

import com.mirora.model.Favorite;
import com.mirora.model.Poi;

import java.util.ArrayList;
import java.util.List;

final class LoadListThread extends Thread {
	
	LoadListThread(RecordListActivity recordListActivity) {
	    this.owner = recordListActivity;
    }

	/**
	 * Runs on this thread and hands the result to owner.handler. tab and maxId must be set before
	 * start().
	 */
	public void run() {
		Message msg = Message.obtain();
		// Any tab other than com.a.render.ContentType.POI loads tickets.
		if (tab.equals(com.a.render.ContentType.POI)) {
			msg.what = 0;
			List<Poi> polls = new ArrayList<Poi>();
			int count = owner.loadFirstShops(polls, maxId);
			msg.obj = polls;
			msg.arg1 = count;
		} else {	
			msg.what = 1;
			List<Favorite> polls = new ArrayList<Favorite>();
			int count = owner.loadFirstTickets(polls, maxId);
			msg.obj = polls;
			msg.arg1 = count;
		}
		owner.handler.sendMessage(msg);
	}
	
	private final RecordListActivity owner;
	String tab;
	
	long maxId;
}
