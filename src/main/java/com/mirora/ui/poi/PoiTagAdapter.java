/*
 * Fills one row for a TagGroup in the info section: its title, plus one content line per tag item.
 * A line holds the item's name and either its price range or a fallback string.
 */
package com.mirora.ui.poi;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.model.TagGroup;
import com.mirora.model.TagItem;
import com.mirora.widget.ViewListContainer;

import java.util.Iterator;

final class PoiTagAdapter extends ViewListContainer {
    final PoiInfoSection section;

    PoiTagAdapter(PoiInfoSection poiinfosection, Sphinx sphinx, LinearLayout viewgroup)
    {
        super(sphinx, viewgroup, R.layout.poi_dynamic_subway_time_item);
        section = poiinfosection;
    }

    @Override
    public final View getItemView(Object obj, View rowView, int i)
    {
        TagGroup taggroup = (TagGroup)obj;
        TextView titleView = (TextView)rowView.findViewById(R.id.title_textview);
        TextView contentView = (TextView)rowView.findViewById(R.id.content_textview);
        String s = "";
        TagItem tagitem;
        // One line per item: name, then the price range or a fallback text
        for(Iterator iterator = taggroup.getItems().iterator(); iterator.hasNext(); s = s + "\n")
        {
            tagitem = (TagItem)iterator.next();
            // An empty name is left out along with its two-space separator.
            if(!TextUtils.isEmpty(tagitem.getName()))
            {
                s = s + tagitem.getName();
                s = s + "  ";
            }
            // A range is shown only when both prices are present. With min "10" and max "20" the
            // line reads "Name  10-20". If either price is empty, the line ends with the
            // tag_price_unknown string.
            if(!TextUtils.isEmpty(tagitem.getMinPrice()) && !TextUtils.isEmpty(tagitem.getMaxPrice()))
            {
                s = s + tagitem.getMinPrice();
                s = s + "-";
                s = s + tagitem.getMaxPrice();
            } else
            {
                s = s + section.activity.getString(R.string.tag_price_unknown);
            }
        }

        // Drops the newline after the last item; a group with no items leaves s empty
        // and it is shown as is.
        contentView.setText(s.length() == 0 ? s : s.substring(0, s.length() - 1));
        titleView.setText(taggroup.getTitle());
        return null;
    }
}
