/*
 * Fills one row of the POI list-item layout for a Poi that PoiCommentSection supplies to its item
 * container. It writes the name, then a content line that depends on the section's last query, and
 * a rating. It also attaches a click listener carrying the POI and its row index.
 */
package com.mirora.ui.poi;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.model.Poi;
import com.mirora.widget.ViewListContainer;

final class PoiCommentAdapter extends ViewListContainer {
    final PoiCommentSection section;

    PoiCommentAdapter(PoiCommentSection poicommentsection, Sphinx sphinx, LinearLayout viewgroup)
    {
        super(sphinx, viewgroup, R.layout.poi_dynamic_poi_list_item);
        section = poicommentsection;
    }

    @Override
    public final View getItemView(Object obj, View rowView, int i)
    {
        Poi poi = (Poi)obj;
        TextView nameView = (TextView)rowView.findViewById(R.id.name_textview);
        TextView contentView = (TextView)rowView.findViewById(R.id.content_textview);
        RatingBar ratingView = (RatingBar)rowView.findViewById(R.id.rating_bar);
        nameView.setText(poi.getName());
        // The "subty" parameter of the section's last query chooses the content line. When it is
        // "1", the row shows the description. Otherwise it shows the distance through
        // per_capita_format, and any value of -1 or less leaves the line blank.
        if("1".equals(section.lastQuery.getParameter("subty")))
        {
            String text = poi.getDescription();
            if(!TextUtils.isEmpty(text))
                contentView.setText(text);
            else
                contentView.setText("");
        } else
        {
            long distance = poi.getDistance();
            if(distance > -1L)
                contentView.setText(section.activity.getString(R.string.per_capita_format, new Object[] {
                    Long.valueOf(distance)
                }));
            else
                contentView.setText("");
        }
        // The score is halved for the star bar, so a score of 7 shows 3.5 stars.
        ratingView.setRating((float)poi.getScore() / 2.0F);
        rowView.setOnClickListener(new PoiCommentClickListener(this, poi, i));
        return null;
    }
}
