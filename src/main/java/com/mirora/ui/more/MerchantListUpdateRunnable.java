/*
 * Posted to the activity's handler by MerchantLoadRunnable. It replaces the fragment's merchant
 * list with the loader's copy and rebuilds the buttons while holding the same fragment lock that
 * attachToBar uses.
 */
package com.mirora.ui.more;

import java.util.List;

final class MerchantListUpdateRunnable implements Runnable {

    final MerchantLoadRunnable loader;
    final List list;
    
    MerchantListUpdateRunnable(MerchantLoadRunnable loader, List list) {
        this.loader = loader;
        this.list = list;
    }
    
    @Override
    public void run() {
        synchronized(loader.fragment) {
            loader.fragment.shangjiaList.clear();
            loader.fragment.shangjiaList.addAll(list);
            loader.fragment.refreshButtons();
        }
    }
}
