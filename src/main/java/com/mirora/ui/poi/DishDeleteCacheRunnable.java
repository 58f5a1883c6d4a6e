package com.mirora.ui.poi;

import com.mirora.model.DishData;
import com.mirora.model.DiscoverRequest;

final class DishDeleteCacheRunnable implements Runnable {
    
    final DishActivity activity;
    
    final long dishId;
    
    final boolean onlyDelete;
    
    DishDeleteCacheRunnable(DishActivity activity, long dishId, boolean onlyDelete) {
        this.activity = activity;
        this.dishId = dishId;
        this.onlyDelete = onlyDelete;
    }

    @Override
    public final void run() {
        // Cache entries are keyed by the dish id as a string.
        String tag =  String.valueOf(dishId);
        
        // onlyDelete marks the dish (states 0 and 1) and sends the up request. Otherwise it takes
        // the mark out of states 0 and 1, puts the dish in state 2 and sends the down request.
        if (onlyDelete) {
            DishData.getCache().refreshCache(activity.context, tag, 0);
            DishData.getCache().refreshCache(activity.context, tag, 1);
            DiscoverRequest discoverAdd = DishData.getCache().createRequest(activity.context, tag, true);
            // createRequest may return null, and then nothing is sent.
            if (discoverAdd != null) {
                discoverAdd.query();
            }
        } else {
            String[] tags = new String[]{tag};
            DishData.getCache().deleteCaches(activity.context, tags, 0);
            DishData.getCache().deleteCaches(activity.context, tags, 1);
            DishData.getCache().refreshCache(activity.context, tag, 2);
            DiscoverRequest discoverDelete = DishData.getCache().createRequest(activity.context, tag, false);
            if (discoverDelete != null) {
                discoverDelete.query();
            }
        }

    }

}
