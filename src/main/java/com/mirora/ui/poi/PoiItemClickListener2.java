package com.mirora.ui.poi;

import android.view.View;
import android.widget.AdapterView;

import com.mirora.R;
import com.mirora.model.PoiInfo;

final class PoiItemClickListener2 implements AdapterView.OnItemClickListener {

    final PoiListFragment2 fragment;
    
    PoiItemClickListener2(PoiListFragment2 fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Positions at or past getCount are ignored.
        if (position < parent.getCount()) {
            fragment.stats.log(fragment.statsTag + "ZG", position);
            
            PoiInfo poiInfo = (PoiInfo)parent.getAdapter().getItem(position);
            if (poiInfo != null) {
                fragment.activity.startPage(R.id.activity_poi_review);
                // The review page gets the shared list and the clicked index. Position also
                // indexes poiList, because the adapter is backed by that list.
                fragment.activity.getPoiReviewFragment().setData(fragment.poiList, position);
            }
        }
    }
}
