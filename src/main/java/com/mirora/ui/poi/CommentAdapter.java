/*
 * Binds each CommentTag from the shop section's list into a reused row view. The tag is stored on
 * the view and the section's click listener is attached. The tag's content is then parsed into a
 * PoiInfo2, whose values fill the name, location, price, source and new-marker views.
 */
package com.mirora.ui.poi;

import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.map.exception.MapException;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.model.CommentTag;
import com.mirora.model.PoiInfo2;
import com.mirora.model.Shangjia;
import com.mirora.widget.ViewListContainer;

final class CommentAdapter extends ViewListContainer {
    final ShopCommentSection section;

    CommentAdapter(ShopCommentSection viewgroup, Sphinx sphinx, LinearLayout layout) {
        super(sphinx, layout, R.layout.poi_dynamic_tuangou_list_item);
        section = viewgroup;
    }

    @Override
    public final View getItemView(Object item, View v, int position) {
        CommentTag comment = (CommentTag) item;
        try {
            // Tag and listener are set before parsing, so even a row whose content fails to parse
            // stays clickable and carries its CommentTag.
            v.setTag(comment);
            v.setOnClickListener(section.commentClickListener);
            // If parsing throws MapException, the rest of the binding is skipped and this view
            // keeps its earlier texts. The dead throw keeps the catch clause valid.
            if (false) {
                throw (MapException) null;
            }
            PoiInfo2 poi = new PoiInfo2(comment.getContent());
            TextView nameView = (TextView) v.findViewById(R.id.name);
            TextView locationView = (TextView) v.findViewById(R.id.location);
            TextView priceView = (TextView) v.findViewById(R.id.price);
            TextView tagView = (TextView) v.findViewById(R.id.tag);
            TextView textview = (TextView) v.findViewById(R.id.new_tag);
            // The source lookup is keyed by poi.getCount(), together with the activity and the
            // section's reloadTask. A null result clears the tag text, so a reused view shows no
            // stale source.
            Shangjia shangjia = Shangjia.getShangjia(poi.getCount(), section.activity, section.reloadTask);
            if (shangjia != null) {
                tagView.setText(section.activity.getString(R.string.deal_source_format, shangjia.getName()));
            } else {
                tagView.setText(null);
            }

            nameView.setText(poi.getLabel());
            locationView.setText(poi.getDistrict());
            // The price gets the section's countSuffix appended and is drawn struck through.
            // ANTI_ALIAS_FLAG is included because setFlags replaces every paint flag.
            priceView.setText(poi.getBusiness() + section.countSuffix);
            priceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            // Only a flags value of exactly 1 shows the new marker. Any other value, including
            // ones with other bits set, hides it.
            if (poi.getFlags() == 1L) {
                textview.setVisibility(View.VISIBLE);
            } else {
                textview.setVisibility(View.GONE);
            }
        } catch (MapException exception) {
        }
        return null;
    }

}
