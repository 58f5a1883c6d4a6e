/*
 * Opens the detail pager that matches the clicked discover item's class. The item is taken from
 * the adapter at the clicked position. The matching branch logs a stats event, opens the page and
 * passes the fragment's list for that type with the same position. That list must therefore hold
 * the items in the adapter's order.
 */
package com.mirora.ui.discover;

import android.view.View;
import android.widget.AdapterView;

import com.mirora.R;
import com.mirora.model.Dianying;
import com.mirora.model.PoiInfo2;
import com.mirora.model.Yanchu;
import com.mirora.model.Zhanlan;

final class DiscoverItemClickListener implements AdapterView.OnItemClickListener {
    final DiscoverFragment fragment;

    DiscoverItemClickListener(DiscoverFragment discoverfragment) {
        fragment = discoverfragment;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        // Positions at or beyond the adapter's count are ignored, as are null items and items of
        // any other class.
        if (i < adapterview.getCount()) {
            Object obj = adapterview.getAdapter().getItem(i);
            if (obj != null) {
                if (obj instanceof PoiInfo2) {
                    PoiInfo2 poiinfo2 = (PoiInfo2) obj;
                    // Logged under the fragment's stats tag plus ZG, with the position and the
                    // item's name. The other branches log the uid instead.
                    fragment.stats.logArgs(fragment.statsTag + "ZG", Integer.valueOf(i), poiinfo2.getName());
                    fragment.activity.openPage(R.id.page_discover_pager);
                    // The fragment itself goes in as the third argument, which is the
                    // SpringbackCallback slot of setItems.
                    fragment.activity.getDiscoverPagerFragment().setItems(fragment.categoryItems, i, fragment);
                } else if (obj instanceof Yanchu) {
                    Yanchu yanchu = (Yanchu) obj;
                    fragment.stats.logArgs(fragment.statsTag + "ZG", Integer.valueOf(i), yanchu.getUid());
                    fragment.activity.openPage(R.id.page_yanchu_pager);
                    fragment.activity.getYanchuPagerView().setItems(fragment.yanchuItems, i, fragment);
                } else if (obj instanceof Dianying) {
                    Dianying dianying = (Dianying) obj;
                    fragment.stats.logArgs(fragment.statsTag + "ZG", Integer.valueOf(i), dianying.getUid());
                    fragment.activity.openPage(R.id.page_dianying_discover);
                    fragment.activity.getDianyingDiscoverFragment().setFilms(fragment.dianyingItems, i, fragment);
                } else if (obj instanceof Zhanlan) {
                    Zhanlan zhanlan = (Zhanlan) obj;
                    fragment.stats.logArgs(fragment.statsTag + "ZG", Integer.valueOf(i), zhanlan.getUid());
                    fragment.activity.openPage(R.id.page_zhanlan_pager);
                    fragment.activity.getZhanlanPagerView().setItems(fragment.zhanlanItems, i, fragment);
                }
            }
        }
    }
}
