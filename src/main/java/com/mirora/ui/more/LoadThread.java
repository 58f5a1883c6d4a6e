/*
 * Runs one favourites query on its own thread and hands the result to fragment.handler. storeType
 * and startTime must be set before start, since run reads both. endTime is always 0 and
 * isLoadNextPage false, so only rows between time 0 and startTime are read, in one call.
 */
package com.mirora.ui.more;

import android.os.Message;

import com.a.render.ContentType;

import java.util.ArrayList;
import java.util.List;

final class LoadThread extends Thread {

    final FavoriteFragment fragment;

    String storeType;
    long startTime;

    LoadThread(FavoriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Message msg = Message.obtain();
        // A what of 0 carries places and 1 carries trips; obj is a new list of the rows read and
        // arg1 the count-query result, as ResultHandler expects.
        if (storeType.equals(ContentType.POI)) {
            List storeList = new ArrayList();
            int dataCount = fragment.queryStores(storeList, startTime, 0, false);
            msg.what = 0;
            msg.obj = storeList;
            msg.arg1 = dataCount;
        } else {
            List itemList = new ArrayList();
            int bounds = fragment.queryItems(itemList, startTime, 0, false);
            msg.what = 1;
            msg.obj = itemList;
            msg.arg1 = bounds;
        }
        fragment.handler.sendMessage(msg);
    }
}
