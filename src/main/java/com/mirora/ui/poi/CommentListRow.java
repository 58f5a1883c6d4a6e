/*
 * Rebuilds the shop section's lists from its poiModel each time refresh runs. It keeps only
 * services whose data type is "2" and hides itself when there are none. Otherwise it shows at most
 * three entries, plus a more button whose label carries the full count.
 */
package com.mirora.ui.poi;

import android.view.View;
import android.widget.LinearLayout;

import com.mirora.R;
import com.mirora.model.CommentTag;

import java.util.ArrayList;
import java.util.List;

final class CommentListRow extends PoiPanel {
    final ShopCommentSection section;

    CommentListRow(ShopCommentSection shopCommentSection, LinearLayout layout, View tabContent) {
        super(layout, tabContent);
        section = shopCommentSection;
    }

    @Override
    public final void refresh() {
        // With no model loaded, the row hides and both lists keep their previous contents.
        if (section.poiModel == null) {
            hide();
        } else {

            // Both lists are emptied before refilling, so repeated refreshes never duplicate
            // entries.
            section.allComments.clear();
            section.visibleComments.clear();

            List list = section.poiModel.getServices();
            List shopComments = new ArrayList();
            for (int i = 0; i < list.size(); i++) {
                CommentTag commentTag = (CommentTag) list.get(i);
                if ("2".equals(commentTag.getDataType())) {
                    shopComments.add((CommentTag) list.get(i));
                }
            }

            int count = shopComments.size();
            if (count == 0) {
                hide();
            } else {
                section.allComments.addAll(shopComments);
                section.moreText.setText(section.activity.getString(R.string.poi_deals_more_format, Integer.valueOf(section.allComments.size())));
                // Example: five matching entries put the first three into visibleComments and show
                // the more button labelled with 5. Three or fewer are all shown and the button is
                // hidden.
                if (count > 3) {
                    for (int i = 0; i < 3; i++) {
                        section.visibleComments.add(section.allComments.get(i));
                    }

                    section.moreButton.setVisibility(View.VISIBLE);
                } else {
                    section.visibleComments.addAll(section.allComments);
                    section.moreButton.setVisibility(View.GONE);
                }
                section.adapter.setItems(section.visibleComments);
                // This runs after setItems and after the more button's visibility is set, because
                // updateItemBackgrounds reads both the container's children and that visibility.
                section.updateItemBackgrounds(section.visibleComments.size());
                show();
            }
        }
    }
}
