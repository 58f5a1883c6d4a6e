/*
 * Handles taps on a place row's two icons. The text1 icon logs statsTag plus "ZX" and opens
 * actions for the place's detail 7. The text2 icon logs "ZY" and opens the telephone dialog with
 * the row's text2 view. Clicks on any other view do nothing.
 */
package com.mirora.ui.discover;

import android.view.View;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.model.PlaceInfo;
import com.mirora.model.Poi;
import com.mirora.util.DialogUtil;

final class PoiClickListener
  implements View.OnClickListener
{

    PoiClickListener(PoiAdapter poiAdapter, PlaceInfo placeInfo, TextView textView)
    {
        adapter = poiAdapter;
        item = placeInfo;
        countView = textView;
    }

    @Override
    public final void onClick(View view)
    {
        int i = view.getId();
        if (i != R.id.text1_icon) {
            if (i == R.id.text2_icon) {
                adapter.page.stats.logArgs(new StringBuilder().append(adapter.page.statsTag).append("ZY").toString());
                DialogUtil.showTelephoneDialog(adapter.page.activity, countView);
            }
        } else {
            adapter.page.stats.logArgs(new StringBuilder().append(adapter.page.statsTag).append("ZX").toString());
            Poi poi = item.getDetailAt(7);
            DialogUtil.showPoiActions(adapter.page.activity, poi, adapter.page.statsTag);
        }
    }

    final PoiAdapter adapter;
    final PlaceInfo item;
    final TextView countView;
}
