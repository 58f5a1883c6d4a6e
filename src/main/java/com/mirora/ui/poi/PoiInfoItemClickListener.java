package com.mirora.ui.poi;

import android.view.View;
import android.widget.AdapterView;

import com.mirora.R;
import com.mirora.model.PoiInfo;

final class PoiInfoItemClickListener implements AdapterView.OnItemClickListener {

    final PoiInfoFragment fragment;
    
    PoiInfoItemClickListener(PoiInfoFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Positions at or past getCount are ignored.
        if (position < parent.getCount()) {
            fragment.stats.logArgs(fragment.statsTag + "ZG", position);
            
            PoiInfo poiInfo = (PoiInfo)parent.getAdapter().getItem(position);
            if (poiInfo != null) {
                fragment.activity.openPage(R.id.page_hotel_pager);
                // The pager page gets the shared list and the clicked index. Position also
                // indexes poiList, because the adapter is backed by that list.
                fragment.activity.getHotelPagerFragment().setItems(fragment.poiList, position);
            }
        }
    }
}
