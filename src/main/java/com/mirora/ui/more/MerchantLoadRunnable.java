/*
 * Runs on the thread started by attachToBar. If active2 is set, it reloads the Shangjia cache,
 * copies it under the cache's lock and posts the copy in a MerchantListUpdateRunnable, so the
 * fragment's list is only changed by that posted task.
 */
package com.mirora.ui.more;

import com.mirora.model.Shangjia;

import java.util.ArrayList;
import java.util.List;

final class MerchantLoadRunnable implements Runnable {
    
    final MerchantFragment fragment;
    
    MerchantLoadRunnable(MerchantFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void run() {
        if (fragment.active2) {   
            Shangjia.loadShangjiaList(fragment.context);
            
            List newList = new ArrayList();
            List cacheList = Shangjia.getShangjiaList();
            synchronized(cacheList) {
                newList.addAll(cacheList);
            }

            fragment.activity.getHandler().post(new MerchantListUpdateRunnable(this, newList));
        }
    }
}
