/*
 * Fills DishInfoPanel's intro row from the POI model. With scrolling set, it joins the summaries
 * of the dishes in the cached detail query's response and makes the row clickable. Without
 * scrolling, it shows one string attribute of the POI and keeps the row unclickable. Either path
 * falls back to a fixed empty-intro text, and the whole panel is hidden when there is no POI
 * model.
 */
package com.mirora.ui.poi;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.mirora.R;
import com.mirora.model.DataQuery;
import com.mirora.model.DishData;
import com.mirora.model.SiftSection;

import java.util.List;

final class DishNamesUpdater extends PoiPanel {
    final DishInfoPanel owner;

    DishNamesUpdater(DishInfoPanel infoPanel, LinearLayout parentLayout, View content) {
        super(parentLayout, content);
        owner = infoPanel;
    }

    @Override
    public final void refresh() {
        // With no model there is nothing to show, so the panel hides before any field of owner is
        // read.
        if (owner.poiModel == null) {
            hide();
            return;
        }
        DataQuery query;
        List dishes;
        SiftSection sift;
        show();
        if (owner.scrolling) {
            query = owner.poiModel.getDetailQuery();
            // Each link of the chain is null-checked in order; any null, or an empty dish list,
            // goes to the fallback text.
            if (query != null && (sift = (SiftSection) query.getResponse()) != null && sift.getSift() != null
                    && (dishes = sift.getSift().getDishes()) != null && dishes.size() > 0) {
                StringBuilder builder = new StringBuilder();
                int i = dishes.size();
                for (int j = 0; j < i; j++) {
                    builder.append(((DishData) dishes.get(j)).getSummary());
                    // Two spaces follow every summary, so dishes A and B give "A  B  " with a
                    // trailing separator.
                    builder.append("  ");
                }
                // The row is clickable only when dishes are listed, so a tap can reach the dish
                // page through DishInfoPanel.onClick.
                owner.itemContainer.setClickable(true);
                owner.introView.setText(builder.toString());
            } else {
                owner.itemContainer.setClickable(false);
                owner.introView.setText(R.string.dish_intro_empty);
            }
        } else {
            owner.itemContainer.setClickable(false);
            String dishCover = owner.poiModel.getAttribute((byte) 17);
            if (!TextUtils.isEmpty(dishCover)) {
                owner.introView.setText(dishCover);
            } else {
                owner.introView.setText(R.string.dish_intro_empty);
            }
        }
    }
}
