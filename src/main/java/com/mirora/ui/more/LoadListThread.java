package com.mirora.ui.more;

import android.os.Message;

import com.mirora.model.Favorite;
import com.mirora.model.Poi;

import java.util.ArrayList;
import java.util.List;

final class LoadListThread extends Thread {
	
	LoadListThread(FavoriteFragment2 favoriteFragment2) {
	    this.owner = favoriteFragment2;
    }

	/**
	 * Runs on this thread and hands the result to owner.handler. kind and since must be set before
	 * start().
	 */
	public void run() {
		Message msg = Message.obtain();
		// Any kind other than com.a.render.ContentType.POI loads tickets.
		if (kind.equals(com.a.render.ContentType.POI)) {
			msg.what = 0;
			List<Poi> polls = new ArrayList<Poi>();
			int count = owner.fetchShops(polls, since);
			msg.obj = polls;
			msg.arg1 = count;
		} else {	
			msg.what = 1;
			List<Favorite> polls = new ArrayList<Favorite>();
			int count = owner.fetchTickets(polls, since);
			msg.obj = polls;
			msg.arg1 = count;
		}
		owner.handler.sendMessage(msg);
	}
	
	private final FavoriteFragment2 owner;
	String kind;
	
	long since;
}
