/*
 * Handles taps in the flat city list. It reads the CityInfo stored as the row's tag and ignores a
 * tap on the current city. Any other city is logged and selected.
 */
package com.mirora.ui.more;

import android.view.View;
import android.widget.AdapterView;

import com.mirora.map.MapEngine.CityInfo;

final class CityItemClickListener implements AdapterView.OnItemClickListener {
    
    ChangeCityActivity activity;

    CityItemClickListener(ChangeCityActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tag is set by CityListAdapter.getView, so the rows must come from that adapter.
        CityInfo cityInfo = (CityInfo) view.getTag();
        if (activity.currentCityName.equals(cityInfo.getName())) {
            return;
        }
        activity.statsManager.logArgs(activity.logTag + "BD", position, cityInfo.getName());
        activity.selectCity(cityInfo);

    }
    
}
