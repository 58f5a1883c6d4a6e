/*
 * Fills one bus line row with the line's name and attaches a click listener that carries that
 * line.
 */
package com.mirora.ui.poi;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.model.Busline;
import com.mirora.widget.ViewListContainer;

final class RelatedItemAdapter extends ViewListContainer {
    final PoiRelatedSection section;

    RelatedItemAdapter(PoiRelatedSection porrelatedsection, Sphinx sphinx, LinearLayout viewgroup)
    {
        super(sphinx, viewgroup, R.layout.poi_dynamic_busline_item);
        section = porrelatedsection;
    }

    @Override
    public final View getItemView(Object obj, View rowView, int i)
    {
        Busline busline = (Busline)obj;
        TextView nameView = (TextView)rowView.findViewById(R.id.name_textview);
        nameView.setText(busline.getName());
        // Each row gets its own listener holding its Busline, so a tap opens the line bound to
        // that row.
        rowView.setOnClickListener(new RelatedItemClickListener(this, busline));
        return null;
    }
}
