/*
 * Scrolls the POI page's category list back to its first row at the top edge;
 * CityChangeClickListener posts this task after switching city.
 */
package com.mirora;

import android.widget.ListView;

final class ScrollToTopTask implements Runnable {
    final CityChangeClickListener owner;

    ScrollToTopTask(CityChangeClickListener cityChangeClickListener) {
        owner = cityChangeClickListener;
    }

    @Override
    public final void run() {
        ListView listView = owner.sphinx.getPoiPage().getCategoryList();
        listView.setSelectionFromTop(0, 0);
    }

}
