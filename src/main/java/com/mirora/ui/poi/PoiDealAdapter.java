/*
 * Fills one row for a PoiDeal in the info section's item container: title, optional subtitle, and
 * a link built from the deal's first label. Tapping the link hands its text to
 * PoiPhoneClickListener, which starts a place search.
 */
package com.mirora.ui.poi;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.model.PoiDeal;
import com.mirora.model.PoiLabel;
import com.mirora.widget.ViewListContainer;

import java.util.List;

final class PoiDealAdapter extends ViewListContainer {
    final PoiInfoSection section;

    PoiDealAdapter(PoiInfoSection poiinfosection, Sphinx sphinx, LinearLayout viewgroup)
    {
        super(sphinx, viewgroup, R.layout.poi_dynamic_subway_exit_item);
        section = poiinfosection;
    }

    @Override
    public final View getItemView(Object obj, View rowView, int i)
    {
        PoiDeal poideal = (PoiDeal)obj;
        TextView titleView = (TextView)rowView.findViewById(R.id.title_textview);
        TextView subtitleView = (TextView)rowView.findViewById(R.id.subtitle_textview);
        TextView linkView = (TextView)rowView.findViewById(R.id.deal_link_textview);
        View linkLayout = rowView.findViewById(R.id.deal_link_layout);
        titleView.setText(poideal.getTitle());
        // The subtitle is made visible first, so its final visibility depends only on this deal.
        // An empty subtitle ends as GONE, whatever an earlier bind of the row left.
        subtitleView.setVisibility(View.VISIBLE);
        if(TextUtils.isEmpty(poideal.getSubtitle()))
            subtitleView.setVisibility(View.GONE);
        else
            subtitleView.setText(poideal.getSubtitle());
        List<PoiLabel> links = poideal.getLabels();
        // Only the first label counts, and it must be non-empty. With labels ["", "B"], the link
        // layout is still hidden.
        if(links != null && links.size() > 0 && !TextUtils.isEmpty((CharSequence)((PoiLabel)links.get(0)).getLabel()))
        {
            linkLayout.setVisibility(View.VISIBLE);
            linkView.setText(((PoiLabel)links.get(0)).getLabel());
            // The listener keeps the TextView itself, so the click searches whatever text the link
            // shows.
            linkView.setOnClickListener(new PoiPhoneClickListener(this, linkView));
        } else
        {
            linkLayout.setVisibility(View.GONE);
        }
        return null;
    }
}
