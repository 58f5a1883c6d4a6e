/*
 * Opens the detail page for a tapped Poi. The position must be below the list's count and the item
 * must not be null. It then logs the position, opens the detail page and passes the Poi and its
 * position to the detail fragment.
 */
package com.mirora.ui.more;

import android.view.View;
import android.widget.AdapterView;

import com.mirora.R;
import com.mirora.model.Poi;

final class PoiItemClickListener implements AdapterView.OnItemClickListener {
	PoiItemClickListener(RecordListActivity recordListActivity) {
	    this.owner = recordListActivity;
    }

	public void onItemClick(AdapterView parent, View view, int position, long id) {
            if(position < parent.getCount()){
                Poi poi = (Poi) parent.getAdapter().getItem(position);
                if(poi != null){
                    owner.stats.logArgs(owner.statsTag + "ZGBC", position);
                    owner.activity.openPage(R.id.page_poi_detail);
                    owner.activity.getPoiDetailFragment().showPoi(poi, position);
                }
            }
        }
	private final RecordListActivity owner;
}
