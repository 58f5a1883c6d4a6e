/*
 * Acts on a tapped suggestion row according to its type. Type 0 clears the stored history for the
 * selected city and the current mode, then rebinds the suggestions. Types 1 and 2 become the
 * suggestion adapter's location. Each of these types logs its own stats tag, and any other type
 * does nothing.
 */
package com.mirora.ui.traffic;

import android.view.View;
import android.widget.AdapterView;

import com.app.map.projection.Projection;
import com.mirora.android.location.Position;
import com.mirora.model.Poi;
import com.mirora.model.PlaceItem;
import com.mirora.provider.SuggestProvider;
import com.mirora.widget.ListItemAdapter;

public final class SuggestionItemClickListener implements AdapterView.OnItemClickListener {
    
    final RouteFormController owner;
    
    protected SuggestionItemClickListener(RouteFormController owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter must be a ListItemAdapter holding PlaceItem rows; anything else throws a
        // ClassCastException.
        ListItemAdapter adapter = (ListItemAdapter) parent.getAdapter();
        PlaceItem suggest = (PlaceItem) adapter.getItem(position);
        RoutePointField field = owner.page.currentField;
        if (field != owner.page.endField) {
            field = owner.page.currentField;
            field = owner.page.searchField;
        }

        if (suggest.type == 0) {
        	
            owner.page.stats.logArgs(owner.page.statsTag + "ZJ");
            // History is cleared only for mode 1 or 2, and the rebind uses the same number as
            // kind. Any other mode only logs the tag.
            if (owner.page.mode == 1) {
                SuggestProvider.clearHistory(owner.page.activity, owner.page.cityHelper.getSelectedCity().getId(), 1);
                owner.page.suggestionAdapter.bindInput(owner.page.currentField.getEditText(), 1);
            } else if (owner.page.mode == 2) {
                SuggestProvider.clearHistory(owner.page.activity, owner.page.cityHelper.getSelectedCity().getId(), 2);
                owner.page.suggestionAdapter.bindInput(owner.page.currentField.getEditText(), 2);
            }
            
        } else if (suggest.type == 2) {
        	
            Poi poi = suggest.toPoi();
            // A position looked up from the row's text replaces the one from toPoi only when it is
            // non-null and valid for the projection; otherwise toPoi's location stays.
            Position historyPosition = owner.page.activity.getMapEngine().lookupPosition(suggest.text);
            if (historyPosition != null && Projection.isValid(historyPosition)) {
                poi.setLocation(historyPosition);
            }
            // The logged index comes from optionsBar.adjustPosition for the current field, not
            // from the raw list position.
            owner.page.stats.logArgs(owner.page.statsTag + "ZI", Integer.valueOf(owner.page.optionsBar.adjustPosition(owner.page.currentField, position)), suggest.text);
            owner.page.suggestionAdapter.setLocation(poi);
            
        } else if (suggest.type == 1) {
        	
            owner.page.stats.logArgs(owner.page.statsTag + "ZH", Integer.valueOf(owner.page.optionsBar.adjustPosition(owner.page.currentField, position)), suggest.text);
            owner.page.suggestionAdapter.setLocation(suggest.toPoi());
            
        }
    }

}
