package com.mirora.ui.more;

import java.util.Comparator;

import com.mirora.model.StoreItem;

final class TimeDescComparator implements Comparator {

    final FavoriteFragment fragment;

    TimeDescComparator(FavoriteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(Object object1, Object object2) {
        StoreItem storeItem1 = (StoreItem)object1;
        StoreItem storeItem2 = (StoreItem)object2;
        // Newer items come first. With times 1000 and 2000 and the older item first, the result is
        // positive, so the older item sorts after.
        return storeItem2.getCreatedTime() > storeItem1.getCreatedTime() ? 1 : (storeItem2.getCreatedTime() < storeItem1.getCreatedTime() ? -1 : 0);
    }
}
