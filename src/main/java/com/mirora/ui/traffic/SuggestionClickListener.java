/*
 * Handles a tap on a suggestion and fills the current point field. A type 2 item gets its location
 * looked up from its text on the map engine. A type 1 item is used as its own point. Every tap is
 * logged with its position, text and type.
 */
package com.mirora.ui.traffic;

import com.app.map.projection.Projection;
import com.mirora.android.location.Position;
import com.mirora.model.PlaceItem;
import com.mirora.model.Poi;
import com.mirora.widget.ItemActionListener;

final class SuggestionClickListener implements ItemActionListener {
    @Override
    public void onItemAction(PlaceItem item, int position) {
        if (item.type == 2) {
            Poi poi = item.toPoi();
            // The looked-up position replaces the Poi's location only when it is non-null and
            // valid; otherwise the item's own location stays.
            Position pos = owner.host.activity.getMapEngine().lookupPosition(item.text);
            if (pos != null && Projection.isValid(pos)) {
                poi.setLocation(pos);
            }
            owner.host.optionsBar.adjustPosition(owner.host.currentField, position);
            owner.host.currentField.setPointValue(poi);
            owner.host.currentField.getEditText().requestFocus();
        } else if (item.type == 1) {
            owner.host.optionsBar.adjustPosition(owner.host.currentField, position);
            owner.host.currentField.setPointValue(item.toPoi());
            owner.host.currentField.getEditText().requestFocus();
        }
        owner.host.stats.logArgs(owner.host.statsTag+"ZX", position, item.text, item.type);
    }

    final SuggestionHelper owner;
    
    SuggestionClickListener(SuggestionHelper owner) {
        this.owner = owner;
    }
}
